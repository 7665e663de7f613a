/*
 * Runnable that calls the activity's _lambda$onShowBroadcasterError$37 when run. It holds only the
 * activity passed to lambdaFactory$.
 */
package com.melrerio.activities;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$23 implements Runnable {
    private final LiveBroadcastActivity activity;

    private LiveBroadcastActivity$$Lambda$23(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    private static Runnable get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$23(activity);
    }

    public static Runnable lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$23(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Each run repeats the call; nothing here stops the method from being called more than
        // once.
        this.activity._lambda$onShowBroadcasterError$37();
    }
}
