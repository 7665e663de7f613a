/*
 * Wraps a StartLBTimerTask as a Runnable whose run calls the task's _lambda$run$0, so the task's
 * work can be handed to anything that accepts a Runnable.
 */
package com.melrerio.activities;

final class LiveBroadcastActivity$StartLBTimerTask$$Lambda$1 implements Runnable {
    private final LiveBroadcastActivity.StartLBTimerTask arg$1;

    private LiveBroadcastActivity$StartLBTimerTask$$Lambda$1(LiveBroadcastActivity.StartLBTimerTask startLBTimerTask) {
        this.arg$1 = startLBTimerTask;
    }

    private static Runnable get$Lambda(LiveBroadcastActivity.StartLBTimerTask startLBTimerTask) {
        return new LiveBroadcastActivity$StartLBTimerTask$$Lambda$1(startLBTimerTask);
    }

    /**
     * Each call builds a new wrapper; nothing is cached or shared between calls.
     */
    public static Runnable lambdaFactory$(LiveBroadcastActivity.StartLBTimerTask startLBTimerTask) {
        return new LiveBroadcastActivity$StartLBTimerTask$$Lambda$1(startLBTimerTask);
    }

    @Override
    public void run() {
        this.arg$1._lambda$run$0();
    }
}
