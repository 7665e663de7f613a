/*
 * Runnable that calls the activity's _lambda$onBroadcastIdSet$36 when run. It holds only the
 * activity given to lambdaFactory$.
 */
package com.melrerio.activities;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$22 implements Runnable {
    private final LiveBroadcastActivity activity;

    private LiveBroadcastActivity$$Lambda$22(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    private static Runnable get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$22(activity);
    }

    public static Runnable lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$22(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // The method gets no arguments, so anything it needs must already be on the activity
        // before run() is called.
        this.activity._lambda$onBroadcastIdSet$36();
    }
}
