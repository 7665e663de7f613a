/*
 * Click listener that forwards each click, with the clicked view, to the activity's
 * _lambda$showLiveBroadcastFinishedDialog$45. The activity is fixed once through lambdaFactory$.
 */
package com.melrerio.activities;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$29 implements View.OnClickListener {
    private final LiveBroadcastActivity activity;

    private LiveBroadcastActivity$$Lambda$29(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    private static View.OnClickListener get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$29(activity);
    }

    public static View.OnClickListener lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$29(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // Every click reaches the activity method; the listener does not guard against repeated
        // clicks.
        this.activity._lambda$showLiveBroadcastFinishedDialog$45(view);
    }
}
