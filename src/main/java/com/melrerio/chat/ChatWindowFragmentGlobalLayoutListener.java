/*
 * On each global layout pass, calls ChatWindowFragment._lambda$checkKeyboardHeight$6 with the view
 * captured at creation, since onGlobalLayout itself receives no arguments.
 */
package com.melrerio.chat;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ChatWindowFragment fragment;
    /**
     * Kept because the layout callback carries no view; this is the one passed to create and
     * handed back on every pass.
     */
    private final View view;

    private ChatWindowFragmentGlobalLayoutListener(ChatWindowFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    private static ViewTreeObserver.OnGlobalLayoutListener newInstance(ChatWindowFragment fragment, View view) {
        return new ChatWindowFragmentGlobalLayoutListener(fragment, view);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener create(ChatWindowFragment fragment, View view) {
        return new ChatWindowFragmentGlobalLayoutListener(fragment, view);
    }

    @Override
    @LambdaForm$Hidden
    public void onGlobalLayout() {
        fragment._lambda$checkKeyboardHeight$6(view);
    }
}
