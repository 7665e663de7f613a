/*
 * Runnable that captures a string at creation and passes it to the activity's
 * _lambda$onVideoReady$35 when run. Its state is the activity and that string, both fixed once
 * built.
 */
package com.melrerio.activities;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$21 implements Runnable {
    private final LiveBroadcastActivity activity;
    private final String str;

    private LiveBroadcastActivity$$Lambda$21(LiveBroadcastActivity activity, String str) {
        this.activity = activity;
        // The captured string is fixed for this Runnable; creating another instance is the only
        // way to send a different value.
        this.str = str;
    }

    private static Runnable get$Lambda(LiveBroadcastActivity activity, String str) {
        return new LiveBroadcastActivity$$Lambda$21(activity, str);
    }

    public static Runnable lambdaFactory$(LiveBroadcastActivity activity, String str) {
        return new LiveBroadcastActivity$$Lambda$21(activity, str);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.activity._lambda$onVideoReady$35(this.str);
    }
}
