/*
 * Finishes a live broadcast when the ending animation completes. Unless the activity has flagged
 * the animation as canceled, it stops the streaming client, swaps the ending panel for the done
 * panel showing the recorded length, and makes the done button close the activity. The four views
 * are captured at construction; the activity's flag, client and time are read only when the
 * animation ends.
 */
package com.melrerio.activities;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

class LiveBroadcastActivity$4 implements Animation.AnimationListener {
    final LiveBroadcastActivity this$0;
    final RelativeLayout val$rlEndingLivestream;
    final RelativeLayout val$rlLiveBroadcastDone;
    final TextView val$tvLiveBroadcastVideoLength;
    final Button val$btnDoneLivestream;

    LiveBroadcastActivity$4(LiveBroadcastActivity this$0, RelativeLayout rlEndingLivestream, RelativeLayout rlLiveBroadcastDone, TextView tvLiveBroadcastVideoLength, Button btnDoneLivestream) {
        this.this$0 = this$0;
        this.val$rlEndingLivestream = rlEndingLivestream;
        this.val$rlLiveBroadcastDone = rlLiveBroadcastDone;
        this.val$tvLiveBroadcastVideoLength = tvLiveBroadcastVideoLength;
        this.val$btnDoneLivestream = btnDoneLivestream;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is read at end time, so a cancel recorded while the animation ran skips the
        // client stop and every view change.
        if (!this.this$0.isAnimationCanceled) {
            this.this$0.client.stop();
            this.val$rlEndingLivestream.setVisibility(View.GONE);
            this.val$rlLiveBroadcastDone.setVisibility(View.VISIBLE);
            this.val$tvLiveBroadcastVideoLength.setText("Video Length - " + this.this$0.time);
            this.val$btnDoneLivestream.setOnClickListener(v -> LiveBroadcastActivity$4.this.this$0.finish());
        }
    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
