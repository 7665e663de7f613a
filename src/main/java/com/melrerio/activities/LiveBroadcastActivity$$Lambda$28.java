/*
 * Runnable that calls the activity's _lambda$onLiveStreamEnd$44 when run. Its only state is the
 * activity given to lambdaFactory$.
 */
package com.melrerio.activities;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$28 implements Runnable {
    private final LiveBroadcastActivity activity;

    private LiveBroadcastActivity$$Lambda$28(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    private static Runnable get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$28(activity);
    }

    public static Runnable lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$28(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // The method gets no arguments, so any end-of-stream data must already be on the activity.
        this.activity._lambda$onLiveStreamEnd$44();
    }
}
