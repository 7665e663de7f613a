/*
 * Click listener that passes each click on its View, together with the clicked view, to the
 * activity's _lambda$initComponent$16. The single captured activity is the listener's only state.
 */
package com.melrerio.activities;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$13 implements View.OnClickListener {
    private final LiveBroadcastActivity activity;

    private LiveBroadcastActivity$$Lambda$13(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    private static View.OnClickListener get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$13(activity);
    }

    public static View.OnClickListener lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$13(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // A listener made for one activity instance keeps calling that instance, even if it is
        // attached to views elsewhere.
        this.activity._lambda$initComponent$16(view);
    }
}
