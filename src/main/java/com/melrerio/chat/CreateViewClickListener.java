/*
 * Turns a view click into a call on ChatGroupWindowFragment by holding one fragment and passing
 * each clicked view to its _lambda$onCreateView$2, so the click behaviour itself lives in the
 * fragment.
 */
package com.melrerio.chat;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class CreateViewClickListener implements View.OnClickListener {
    private final ChatGroupWindowFragment fragment;

    private CreateViewClickListener(ChatGroupWindowFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener $create$(ChatGroupWindowFragment fragment) {
        return new CreateViewClickListener(fragment);
    }

    /**
     * Each call creates a new listener bound to the given fragment; the constructor is private, so
     * this is the only way to get one.
     */
    public static View.OnClickListener lambdaFactory$(ChatGroupWindowFragment fragment) {
        return $create$(fragment);
    }

    @LambdaForm$Hidden
    public void onClick(View view) {
        this.fragment._lambda$onCreateView$2(view);
    }
}
