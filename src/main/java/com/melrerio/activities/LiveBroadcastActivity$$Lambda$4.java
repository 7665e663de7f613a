/*
 * Forwards a view click to _lambda$initComponent$4 on the LiveBroadcastActivity supplied at
 * construction.
 */
package com.melrerio.activities;

import android.view.View;

final class LiveBroadcastActivity$$Lambda$4 implements View.OnClickListener {
    private final LiveBroadcastActivity arg$1;

    private LiveBroadcastActivity$$Lambda$4(LiveBroadcastActivity activity) {
        this.arg$1 = activity;
    }

    private static View.OnClickListener get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$4(activity);
    }

    /**
     * Creates a fresh listener per call; holding it keeps the activity reachable, because the
     * reference is strong and final.
     */
    public static View.OnClickListener lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$4(activity);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$initComponent$4(view);
    }
}
