/*
 * Passes each click on the view it is attached to into
 * ChatWindowFragment._lambda$initComponents$10 on the fragment captured at creation.
 */
package com.melrerio.chat;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentInitEmojiClickListener implements View.OnClickListener {
    private final ChatWindowFragment fragment;

    private ChatWindowFragmentInitEmojiClickListener(ChatWindowFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener newInstance(ChatWindowFragment fragment) {
        return new ChatWindowFragmentInitEmojiClickListener(fragment);
    }

    /**
     * Allocates per call; a null fragment is not rejected here and would throw
     * NullPointerException on the first click.
     */
    public static View.OnClickListener create(ChatWindowFragment fragment) {
        return new ChatWindowFragmentInitEmojiClickListener(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View v) {
        fragment._lambda$initComponents$10(v);
    }
}
