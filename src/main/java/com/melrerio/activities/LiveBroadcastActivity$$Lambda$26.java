/*
 * Runnable that calls the activity's _lambda$onConnectionFailed$42 when run. It holds only the
 * activity captured through lambdaFactory$.
 */
package com.melrerio.activities;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$26 implements Runnable {
    private final LiveBroadcastActivity activity;

    private LiveBroadcastActivity$$Lambda$26(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    private static Runnable get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$26(activity);
    }

    public static Runnable lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$26(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // No thread switch happens here; the method runs on the thread that calls run().
        this.activity._lambda$onConnectionFailed$42();
    }
}
