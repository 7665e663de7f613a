/*
 * Click listener that calls _lambda$onCreateView$2 on its stored ChatWindowFragment with the
 * clicked view; it does no work of its own.
 */
package com.melrerio.chat;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentOnCreateClickListener implements View.OnClickListener {
    private final ChatWindowFragment fragment;

    private ChatWindowFragmentOnCreateClickListener(ChatWindowFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener newInstance(ChatWindowFragment fragment) {
        return new ChatWindowFragmentOnCreateClickListener(fragment);
    }

    /**
     * Returns a new instance each time; passing the same fragment twice still yields two separate
     * listeners.
     */
    public static View.OnClickListener create(ChatWindowFragment fragment) {
        return new ChatWindowFragmentOnCreateClickListener(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View v) {
        fragment._lambda$onCreateView$2(v);
    }
}
