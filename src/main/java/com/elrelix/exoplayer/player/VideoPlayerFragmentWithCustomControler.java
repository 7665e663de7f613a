package com.elrelix.exoplayer.player;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * VideoPlayerFragment with a VideoControllerView instead of the platform controls, adding a
 * comments toggle and an optional close button. Touching the video shows or hides the controls.
 */
public class VideoPlayerFragmentWithCustomControler extends VideoPlayerFragment {
    private VideoControllerView controller;
    private int commentControlHeight;
    private VideoControllerView.CommentControlListener commentControlListener;

    public static VideoPlayerFragmentWithCustomControler newInstance(String url, boolean startImmediately, boolean canClose) {
        VideoPlayerFragmentWithCustomControler fragment = new VideoPlayerFragmentWithCustomControler();
        fragment.setArguments(arguments(url, startImmediately, canClose));
        return fragment;
    }

    @Override
    protected void addControls(FrameLayout root, boolean canClose) {
        controller = new VideoControllerView(getContext(), canClose);
        controller.setMediaPlayer(videoView);
        controller.setAnchorView(root);
        controller.setOnCommentControlClickListener(commentControlHeight, commentControlListener);
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    controller.toggle();
                }
                return true;
            }
        });
    }

    @Override
    protected void showControls() {
        controller.show();
    }

    /**
     * The listener is told when the comments toggle opens or closes the comments; height is the
     * screen height, whose bottom third the comments take.
     */
    public void setOnCommentControlClickListener(int height, VideoControllerView.CommentControlListener commentControlListener) {
        this.commentControlHeight = height;
        this.commentControlListener = commentControlListener;
        if (controller != null) {
            controller.setOnCommentControlClickListener(height, commentControlListener);
        }
    }
}
