/*
 * Runnable that, when run, calls the activity's _lambda$onAddRemoteStream$34 with no arguments.
 * Its only state is the activity captured through lambdaFactory$.
 */
package com.melrerio.activities;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$20 implements Runnable {
    private final LiveBroadcastActivity activity;

    private LiveBroadcastActivity$$Lambda$20(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    private static Runnable get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$20(activity);
    }

    public static Runnable lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$20(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Runs on whichever thread invokes run(); no thread handoff happens here.
        this.activity._lambda$onAddRemoteStream$34();
    }
}
