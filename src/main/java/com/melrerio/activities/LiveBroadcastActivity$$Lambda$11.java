/*
 * Click listener that forwards each click, with the clicked view, to the activity's
 * _lambda$initComponent$13. The activity it targets is set once through lambdaFactory$ and cannot
 * be changed afterwards.
 */
package com.melrerio.activities;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$11 implements View.OnClickListener {
    private final LiveBroadcastActivity activity;

    private LiveBroadcastActivity$$Lambda$11(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    private static View.OnClickListener get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$11(activity);
    }

    public static View.OnClickListener lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$11(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // Keeps no state between clicks, so repeated clicks reach the activity method with only
        // the view differing.
        this.activity._lambda$initComponent$13(view);
    }
}
