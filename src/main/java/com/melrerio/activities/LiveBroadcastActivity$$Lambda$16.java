/*
 * Click listener that forwards each click, with the clicked view, to the activity's
 * _lambda$initComponent$21. The activity captured through lambdaFactory$ is its only state.
 */
package com.melrerio.activities;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$16 implements View.OnClickListener {
    private final LiveBroadcastActivity activity;

    private LiveBroadcastActivity$$Lambda$16(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    private static View.OnClickListener get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$16(activity);
    }

    public static View.OnClickListener lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$16(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // The clicked view is passed through untouched; the listener does no filtering of its own.
        this.activity._lambda$initComponent$21(view);
    }
}
