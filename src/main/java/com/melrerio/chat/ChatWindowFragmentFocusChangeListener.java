/*
 * Relays focus changes of a view to the owning ChatWindowFragment, passing the view and the new
 * focus state to _lambda$onCreateView$1.
 */
package com.melrerio.chat;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentFocusChangeListener implements View.OnFocusChangeListener {
    private final ChatWindowFragment fragment;

    private ChatWindowFragmentFocusChangeListener(ChatWindowFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnFocusChangeListener newInstance(ChatWindowFragment fragment) {
        return new ChatWindowFragmentFocusChangeListener(fragment);
    }

    /**
     * Returns a new listener bound to this fragment on every call; the listener holds the fragment
     * reference for as long as it lives.
     */
    public static View.OnFocusChangeListener create(ChatWindowFragment fragment) {
        return new ChatWindowFragmentFocusChangeListener(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onFocusChange(View v, boolean hasFocus) {
        fragment._lambda$onCreateView$1(v, hasFocus);
    }
}
