/*
 * Listener for VideoControllerView's comment control that sends each toggleComments call, with its
 * boolean, to the activity's _lambda$showVideoPlayer$0. The only captured state is the activity.
 */
package com.melrerio.activities;

import com.elrelix.exoplayer.player.VideoControllerView;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$2 implements VideoControllerView.CommentControlListener {
    private final LiveBroadcastActivity activity;

    private LiveBroadcastActivity$$Lambda$2(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    private static VideoControllerView.CommentControlListener get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$2(activity);
    }

    public static VideoControllerView.CommentControlListener lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$2(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void toggleComments(boolean z) {
        // The flag is passed through unchanged, and nothing is remembered between calls, so each
        // toggle is handled by the activity alone.
        this.activity._lambda$showVideoPlayer$0(z);
    }
}
