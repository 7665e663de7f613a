/*
 * Passes a view click on to _lambda$initComponent$10 of the captured LiveBroadcastActivity.
 */
package com.melrerio.activities;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class LiveBroadcastActivity$$Lambda$8 implements View.OnClickListener {
    private final LiveBroadcastActivity arg$1;

    private LiveBroadcastActivity$$Lambda$8(LiveBroadcastActivity activity) {
        this.arg$1 = activity;
    }

    private static View.OnClickListener get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$8(activity);
    }

    /**
     * Creates a fresh instance per call; the activity is stored with no null check, so a null
     * argument shows up only as an exception on the first click.
     */
    public static View.OnClickListener lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$8(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initComponent$10(view);
    }
}
