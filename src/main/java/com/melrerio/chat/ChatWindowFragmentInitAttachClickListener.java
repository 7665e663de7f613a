/*
 * Forwards clicks on a view to ChatWindowFragment._lambda$initComponents$9 on the fragment
 * supplied at creation, passing the clicked view through.
 */
package com.melrerio.chat;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentInitAttachClickListener implements View.OnClickListener {
    private final ChatWindowFragment fragment;

    private ChatWindowFragmentInitAttachClickListener(ChatWindowFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener newInstance(ChatWindowFragment fragment) {
        return new ChatWindowFragmentInitAttachClickListener(fragment);
    }

    /**
     * A new listener per call; the fragment is stored as given and first used when a click
     * arrives.
     */
    public static View.OnClickListener create(ChatWindowFragment fragment) {
        return new ChatWindowFragmentInitAttachClickListener(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View v) {
        fragment._lambda$initComponents$9(v);
    }
}
