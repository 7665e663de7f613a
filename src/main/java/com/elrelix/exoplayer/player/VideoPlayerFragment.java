package com.elrelix.exoplayer.player;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays one video, from a URL or a local file path, centred on a black background with the
 * platform media controls.
 */
public class VideoPlayerFragment extends Fragment {
    private static final String ARG_URL = "url";
    private static final String ARG_START_IMMEDIATELY = "start_immediately";
    private static final String ARG_CAN_CLOSE = "can_close";
    private static final String STATE_POSITION = "position";

    protected VideoView videoView;
    private MediaController mediaController;
    private int position = 0;

    /**
     * @param url              the video URL or file path
     * @param startImmediately start playing as soon as the video is ready, instead of waiting
     *                         for the play control
     * @param canClose         whether the controls offer closing the player
     */
    public static VideoPlayerFragment newInstance(String url, boolean startImmediately, boolean canClose) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(arguments(url, startImmediately, canClose));
        return fragment;
    }

    static Bundle arguments(String url, boolean startImmediately, boolean canClose) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_START_IMMEDIATELY, startImmediately);
        args.putBoolean(ARG_CAN_CLOSE, canClose);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(getContext());
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(STATE_POSITION);
        }
        final boolean startImmediately = getArguments().getBoolean(ARG_START_IMMEDIATELY);
        addControls(root, getArguments().getBoolean(ARG_CAN_CLOSE));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.seekTo(position);
                if (startImmediately) {
                    videoView.start();
                }
                showControls();
            }
        });
        videoView.setVideoURI(Uri.parse(getArguments().getString(ARG_URL)));
        return root;
    }

    /**
     * Puts the controls over the video. The platform controls have no close action.
     */
    protected void addControls(FrameLayout root, boolean canClose) {
        mediaController = new MediaController(getContext());
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
    }

    protected void showControls() {
        mediaController.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        position = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, position);
    }
}
