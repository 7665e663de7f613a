/*
 * Plays the video at the "videoPath" extra full screen in a VideoView with a MediaController. A
 * GIF spinner shows until the player is prepared. Playback then starts from position, which is 0
 * on a fresh launch. After recreation it is the saved offset, and the player seeks there and stays
 * paused. The offset is saved and restored under the "Position" key.
 */
package com.melrerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;

import pl.droidsonroids.gif.GifImageView;

public class GalleryVideoActivity extends Activity {

	private VideoView myVideoView;
	private MediaController mediaControls;
	private int position = 0;
	private GifImageView pbLoadVideo;
	private String videoPath = "";

	protected MelrerioApplication globApp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_fullscreen_video);

		globApp = (MelrerioApplication) this.getApplication();

		Intent thisIntent = getIntent();
		videoPath = thisIntent.getExtras().getString("videoPath");

		if (mediaControls == null) {
			mediaControls = new MediaController(GalleryVideoActivity.this);
		}
		// A very long timeout keeps the controls on screen; it is applied again after prepare and
		// on completion so they stay visible.
		mediaControls.show(900000000);
		myVideoView = (VideoView) findViewById(R.id.video_view);
		pbLoadVideo = (GifImageView) findViewById(R.id.pbLoadVideo);

		if (videoPath != null) {
			try {
				myVideoView.setMediaController(mediaControls);
				myVideoView.setVideoURI(Uri.parse(videoPath));
			} catch (Exception e) {
				e.printStackTrace();
			}

			myVideoView.requestFocus();
			myVideoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mediaPlayer) {
							// Preparation can finish after onRestoreInstanceState, so seeking here
							// applies the restored offset once the player is ready.
							myVideoView.seekTo(position);
							pbLoadVideo.setVisibility(View.GONE);
							if (position == 0)
								myVideoView.start();
							else
								myVideoView.pause();

							mediaControls.show(900000000);
						}
					});

			myVideoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {

							mediaControls.show(900000000);

						}
					});
		}
		((MelrerioApplication) GalleryVideoActivity.this.getApplication()).GALogScreen("Video preview");
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saving also pauses playback, so after recreation the video waits at the saved offset.
		savedInstanceState.putInt("Position", myVideoView.getCurrentPosition());
		myVideoView.pause();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		position = savedInstanceState.getInt("Position");
		myVideoView.seekTo(position);
	}

}
