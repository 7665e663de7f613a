/*
 * Runnable that carries a count captured at creation and passes it to the activity's
 * _lambda$onViewersCount$43 when run.
 */
package com.melrerio.activities;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$27 implements Runnable {
    private final LiveBroadcastActivity activity;
    /**
     * Copied into a final int at creation, so a Runnable made for 5 viewers still passes 5 when it
     * runs, even if newer counts have arrived since.
     */
    private final int count;

    private LiveBroadcastActivity$$Lambda$27(LiveBroadcastActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    private static Runnable get$Lambda(LiveBroadcastActivity activity, int count) {
        return new LiveBroadcastActivity$$Lambda$27(activity, count);
    }

    public static Runnable lambdaFactory$(LiveBroadcastActivity activity, int count) {
        return new LiveBroadcastActivity$$Lambda$27(activity, count);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Each Runnable delivers only its own count, so when several are run, the one run last
        // decides what the activity receives last.
        this.activity._lambda$onViewersCount$43(this.count);
    }
}
