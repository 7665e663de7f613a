/*
 * Sends touch events on a view to ChatGroupWindowFragment by holding one fragment and passing the
 * view and MotionEvent to its _lambda$onCreateView$0.
 */
package com.melrerio.chat;

import android.view.MotionEvent;
import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class TouchListener implements View.OnTouchListener {
    private final ChatGroupWindowFragment fragment;

    private TouchListener(ChatGroupWindowFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnTouchListener $create$(ChatGroupWindowFragment fragment) {
        return new TouchListener(fragment);
    }

    /**
     * Each call creates a new listener bound to the given fragment.
     */
    public static View.OnTouchListener lambdaFactory$(ChatGroupWindowFragment fragment) {
        return $create$(fragment);
    }

    /**
     * The fragment's boolean is returned as is; true tells Android the touch was consumed, false
     * lets the view handle it normally.
     */
    @LambdaForm$Hidden
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.fragment._lambda$onCreateView$0(view, motionEvent);
    }
}
