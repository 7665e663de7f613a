/*
 * Defers a call to _lambda$null$3 on the captured LiveBroadcastActivity by wrapping it in a
 * Runnable.
 */
package com.melrerio.activities;

import java.lang.invoke.LambdaForm$Hidden;

final class LiveBroadcastActivity$$Lambda$48 implements Runnable {
    /**
     * The only state held; running the same instance twice calls the method twice on this
     * activity.
     */
    private final LiveBroadcastActivity arg$1;

    private LiveBroadcastActivity$$Lambda$48(LiveBroadcastActivity activity) {
        this.arg$1 = activity;
    }

    private static Runnable get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$48(activity);
    }

    public static Runnable lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$48(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$3();
    }
}
