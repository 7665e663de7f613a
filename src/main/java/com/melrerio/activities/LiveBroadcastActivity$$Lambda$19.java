/*
 * Runnable that carries a string captured at creation and, when run, passes it to the activity's
 * _lambda$onStatusChanged$33. This lets the string travel with the task to whatever thread
 * executes it.
 */
package com.melrerio.activities;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$19 implements Runnable {
    private final LiveBroadcastActivity activity;
    private final String str;

    private LiveBroadcastActivity$$Lambda$19(LiveBroadcastActivity activity, String str) {
        this.activity = activity;
        // Strings are immutable, so a later run() sees exactly the value given to lambdaFactory$,
        // even if the caller has moved on to a newer one.
        this.str = str;
    }

    private static Runnable get$Lambda(LiveBroadcastActivity activity, String str) {
        return new LiveBroadcastActivity$$Lambda$19(activity, str);
    }

    public static Runnable lambdaFactory$(LiveBroadcastActivity activity, String str) {
        return new LiveBroadcastActivity$$Lambda$19(activity, str);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.activity._lambda$onStatusChanged$33(this.str);
    }
}
