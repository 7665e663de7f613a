/*
 * Runnable that calls the activity's _lambda$onClearBroadcasterError$38 when run. Its only state
 * is the activity captured through lambdaFactory$.
 */
package com.melrerio.activities;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$24 implements Runnable {
    private final LiveBroadcastActivity activity;

    private LiveBroadcastActivity$$Lambda$24(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    private static Runnable get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$24(activity);
    }

    public static Runnable lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$24(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // No arguments are passed, so the method works only from the activity's own fields.
        this.activity._lambda$onClearBroadcasterError$38();
    }
}
