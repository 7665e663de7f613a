/*
 * Click listener that captures an activity, a RelativeLayout and a Circle when it is made. On a
 * click it forwards the layout, the circle and the clicked view, in that order, to the activity's
 * _lambda$initComponent$17.
 */
package com.melrerio.activities;

import android.view.View;
import android.widget.RelativeLayout;

import com.elrelix.gallery.view.Circle;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$14 implements View.OnClickListener {
    private final LiveBroadcastActivity activity;
    private final Circle circle;
    private final RelativeLayout relativeLayout;

    private LiveBroadcastActivity$$Lambda$14(LiveBroadcastActivity activity, RelativeLayout relativeLayout, Circle circle) {
        this.activity = activity;
        this.relativeLayout = relativeLayout;
        this.circle = circle;
    }

    private static View.OnClickListener get$Lambda(LiveBroadcastActivity activity, RelativeLayout relativeLayout, Circle circle) {
        return new LiveBroadcastActivity$$Lambda$14(activity, relativeLayout, circle);
    }

    /**
     * The argument order is activity, layout, circle; the layout and circle have different types,
     * so passing them swapped fails to compile.
     */
    public static View.OnClickListener lambdaFactory$(LiveBroadcastActivity activity, RelativeLayout relativeLayout, Circle circle) {
        return new LiveBroadcastActivity$$Lambda$14(activity, relativeLayout, circle);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // The captured views come first and the clicked view last, so the activity method gets the
        // same layout and circle on every click.
        this.activity._lambda$initComponent$17(this.relativeLayout, this.circle, view);
    }
}
