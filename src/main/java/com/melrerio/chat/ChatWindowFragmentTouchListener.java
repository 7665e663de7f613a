/*
 * Hands each touch event on a view to ChatWindowFragment._lambda$onCreateView$0 and returns its
 * boolean unchanged.
 */
package com.melrerio.chat;

import android.view.MotionEvent;
import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentTouchListener implements View.OnTouchListener {
    private final ChatWindowFragment fragment;

    private ChatWindowFragmentTouchListener(ChatWindowFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnTouchListener newInstance(ChatWindowFragment fragment) {
        return new ChatWindowFragmentTouchListener(fragment);
    }

    public static View.OnTouchListener create(ChatWindowFragment fragment) {
        return new ChatWindowFragmentTouchListener(fragment);
    }

    /**
     * Returning true marks the event as consumed, so the view's own onTouchEvent is skipped; the
     * fragment method alone makes that choice.
     */
    @Override
    @LambdaForm$Hidden
    public boolean onTouch(View v, MotionEvent event) {
        return fragment._lambda$onCreateView$0(v, event);
    }
}
