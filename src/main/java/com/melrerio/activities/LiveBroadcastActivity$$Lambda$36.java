/*
 * Passes a view click through to _lambda$null$27 on the LiveBroadcastActivity bound at creation.
 */
package com.melrerio.activities;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class LiveBroadcastActivity$$Lambda$36 implements View.OnClickListener {
    private final LiveBroadcastActivity arg$1;

    private LiveBroadcastActivity$$Lambda$36(LiveBroadcastActivity activity) {
        this.arg$1 = activity;
    }

    private static View.OnClickListener get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$36(activity);
    }

    /**
     * Returns a new listener each time, bound to the given activity; the listener keeps that
     * activity reachable while it is itself referenced, for example by a view.
     */
    public static View.OnClickListener lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$36(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$null$27(view);
    }
}
