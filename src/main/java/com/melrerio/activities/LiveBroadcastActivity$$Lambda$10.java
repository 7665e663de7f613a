/*
 * Click listener that turns a click on the View it is set on into a call to the activity's
 * _lambda$initComponent$12. The clicked view is passed along, and the activity reference is fixed
 * when the listener is built.
 */
package com.melrerio.activities;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$10 implements View.OnClickListener {
    private final LiveBroadcastActivity activity;

    private LiveBroadcastActivity$$Lambda$10(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    private static View.OnClickListener get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$10(activity);
    }

    /**
     * Each call returns a new listener, so two calls give two distinct objects that are not equal
     * under the inherited identity equals.
     */
    public static View.OnClickListener lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$10(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.activity._lambda$initComponent$12(view);
    }
}
