/*
 * Wraps a LiveBroadcastActivity as a Runnable whose run() calls that activity's init(). Callers
 * get instances through lambdaFactory$ and hand them to anything that accepts a Runnable.
 */
package com.melrerio.activities;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$1 implements Runnable {
    private final LiveBroadcastActivity activity;

    private LiveBroadcastActivity$$Lambda$1(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    private static Runnable get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$1(activity);
    }

    public static Runnable lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$1(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Nothing here changes threads, so init() runs on whichever thread calls run().
        this.activity.init();
    }
}
