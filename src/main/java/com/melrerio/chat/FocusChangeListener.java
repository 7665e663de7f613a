/*
 * Routes focus changes of a view to ChatGroupWindowFragment by holding one fragment and passing
 * the view and its new focus state to its _lambda$onCreateView$1.
 */
package com.melrerio.chat;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class FocusChangeListener implements View.OnFocusChangeListener {
    private final ChatGroupWindowFragment fragment;

    private FocusChangeListener(ChatGroupWindowFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnFocusChangeListener $create$(ChatGroupWindowFragment fragment) {
        return new FocusChangeListener(fragment);
    }

    /**
     * Each call creates a new listener bound to the given fragment.
     */
    public static View.OnFocusChangeListener lambdaFactory$(ChatGroupWindowFragment fragment) {
        return $create$(fragment);
    }

    /**
     * hasFocus is true when the view has just gained focus and false when it has lost it; both
     * cases are forwarded.
     */
    @LambdaForm$Hidden
    public void onFocusChange(View view, boolean hasFocus) {
        this.fragment._lambda$onCreateView$1(view, hasFocus);
    }
}
