/*
 * Turns a view click into a call of _lambda$initComponents$8 on the ChatWindowFragment given to
 * create, with the clicked view as argument.
 */
package com.melrerio.chat;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentInitSendClickListener implements View.OnClickListener {
    private final ChatWindowFragment fragment;

    private ChatWindowFragmentInitSendClickListener(ChatWindowFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener newInstance(ChatWindowFragment fragment) {
        return new ChatWindowFragmentInitSendClickListener(fragment);
    }

    /**
     * Each call builds a separate listener, which keeps its fragment reference for as long as the
     * listener is reachable.
     */
    public static View.OnClickListener create(ChatWindowFragment fragment) {
        return new ChatWindowFragmentInitSendClickListener(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View v) {
        fragment._lambda$initComponents$8(v);
    }
}
