/*
 * Click listener that passes each click on its View, together with the clicked view, to the
 * activity's _lambda$initComponent$1. Its only state is the captured activity.
 */
package com.melrerio.activities;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$3 implements View.OnClickListener {
    private final LiveBroadcastActivity activity;

    private LiveBroadcastActivity$$Lambda$3(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    private static View.OnClickListener get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$3(activity);
    }

    public static View.OnClickListener lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$3(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // The same activity instance is called on every click for as long as this listener is
        // attached.
        this.activity._lambda$initComponent$1(view);
    }
}
