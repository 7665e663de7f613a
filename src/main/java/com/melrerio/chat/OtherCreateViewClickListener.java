/*
 * Turns a view click into a call on ChatGroupWindowFragment by holding one fragment and passing
 * each clicked view to its _lambda$onCreateView$3, where the click is actually handled.
 */
package com.melrerio.chat;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class OtherCreateViewClickListener implements View.OnClickListener {
    private final ChatGroupWindowFragment fragment;

    private OtherCreateViewClickListener(ChatGroupWindowFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener $create$(ChatGroupWindowFragment fragment) {
        return new OtherCreateViewClickListener(fragment);
    }

    /**
     * Each call creates a new listener bound to the given fragment; the constructor is private.
     */
    public static View.OnClickListener lambdaFactory$(ChatGroupWindowFragment fragment) {
        return $create$(fragment);
    }

    @LambdaForm$Hidden
    public void onClick(View view) {
        this.fragment._lambda$onCreateView$3(view);
    }
}
