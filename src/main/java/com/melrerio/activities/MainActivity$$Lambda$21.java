/*
 * Routes touch events from a view to the activity's chat-component touch handler and returns that
 * handler's answer.
 */
package com.melrerio.activities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final /* synthetic */ class MainActivity$$Lambda$21 implements OnTouchListener {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$21(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static OnTouchListener get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$21(mainActivity);
    }

    public static OnTouchListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$21(mainActivity);
    }

    /**
     * Android treats a true result as the event being consumed, so the activity's return value
     * decides whether the view's own handling still runs.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.arg$1._lambda$initChatComponents$18(view, motionEvent);
    }
}
