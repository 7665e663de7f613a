/*
 * Click listener that captures an activity and five views: two RelativeLayouts, a Circle, a
 * TextView and a Button. On a click it forwards all five, then the clicked view, to the activity's
 * _lambda$initComponent$18. The references are fixed at creation, so every click works on the same
 * view objects.
 */
package com.melrerio.activities;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelix.gallery.view.Circle;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$15 implements View.OnClickListener {
    private final LiveBroadcastActivity activity;
    private final Button button;
    private final Circle circle;
    private final RelativeLayout relativeLayout;
    /**
     * Filled from the constructor's fourth argument; the first RelativeLayout argument goes to
     * relativeLayout.
     */
    private final RelativeLayout relativeLayout2;
    private final TextView textView;

    private LiveBroadcastActivity$$Lambda$15(LiveBroadcastActivity activity, RelativeLayout relativeLayout, Circle circle, RelativeLayout relativeLayout2, TextView textView, Button button) {
        this.activity = activity;
        this.relativeLayout = relativeLayout;
        this.circle = circle;
        this.relativeLayout2 = relativeLayout2;
        this.textView = textView;
        this.button = button;
    }

    private static View.OnClickListener get$Lambda(LiveBroadcastActivity activity, RelativeLayout relativeLayout, Circle circle, RelativeLayout relativeLayout2, TextView textView, Button button) {
        return new LiveBroadcastActivity$$Lambda$15(activity, relativeLayout, circle, relativeLayout2, textView, button);
    }

    /**
     * Both RelativeLayout arguments share a type, so passing them in the wrong order still
     * compiles and hands each layout to the activity method in the other's place.
     */
    public static View.OnClickListener lambdaFactory$(LiveBroadcastActivity activity, RelativeLayout relativeLayout, Circle circle, RelativeLayout relativeLayout2, TextView textView, Button button) {
        return new LiveBroadcastActivity$$Lambda$15(activity, relativeLayout, circle, relativeLayout2, textView, button);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // Argument order follows the constructor: layout, circle, second layout, text view,
        // button, then the clicked view.
        this.activity._lambda$initComponent$18(this.relativeLayout, this.circle, this.relativeLayout2, this.textView, this.button, view);
    }
}
