/*
 * A Runnable binding a LiveBroadcastActivity$12 task to a string, so running it calls that task's
 * _lambda$run$0 with the string.
 */
package com.melrerio.activities;

final class LiveBroadcastActivity$12$$Lambda$1 implements Runnable {
    private final LiveBroadcastActivity$12 arg$1;
    /**
     * Fixed at creation; LiveBroadcastActivity$12.run passes the task's own current value here, so
     * the string matches the one the task was built with.
     */
    private final String arg$2;

    private LiveBroadcastActivity$12$$Lambda$1(LiveBroadcastActivity$12 task, String current) {
        this.arg$1 = task;
        this.arg$2 = current;
    }

    private static Runnable get$Lambda(LiveBroadcastActivity$12 task, String current) {
        return new LiveBroadcastActivity$12$$Lambda$1(task, current);
    }

    public static Runnable lambdaFactory$(LiveBroadcastActivity$12 task, String current) {
        return new LiveBroadcastActivity$12$$Lambda$1(task, current);
    }

    @Override
    public void run() {
        this.arg$1._lambda$run$0(this.arg$2);
    }
}
