package com.elrelix.exoplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elrelix.solaboratechat.R;

/**
 * Full-screen player for the video at the intent's data Uri, with the platform media controls.
 * Callers also pass "content_id", "content_type" and "provider"; the platform player needs none
 * of them, as it picks the format from the stream itself.
 */
public class PlayerActivity extends Activity {

	private VideoView videoView;
	private MediaController mediaController;
	private View pbLoadVideo;
	private int position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_fullscreen_video);

		videoView = (VideoView) findViewById(R.id.video_view);
		pbLoadVideo = findViewById(R.id.pbLoadVideo);
		mediaController = new MediaController(this);

		Uri uri = getIntent().getData();
		if (uri != null) {
			videoView.setMediaController(mediaController);
			videoView.setVideoURI(uri);
			videoView.requestFocus();
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mediaPlayer) {
					if (pbLoadVideo != null)
						pbLoadVideo.setVisibility(View.GONE);
					videoView.seekTo(position);
					videoView.start();
					mediaController.show();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		position = videoView.getCurrentPosition();
		videoView.pause();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("Position", position);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		position = savedInstanceState.getInt("Position");
	}
}
