/*
 * Click listener that hands each clicked view to _lambda$initComponents$7 on its stored
 * ChatWindowFragment.
 */
package com.melrerio.chat;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentInitClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor and final, so a listener stays tied to one fragment instance.
     */
    private final ChatWindowFragment fragment;

    private ChatWindowFragmentInitClickListener(ChatWindowFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener newInstance(ChatWindowFragment fragment) {
        return new ChatWindowFragmentInitClickListener(fragment);
    }

    public static View.OnClickListener create(ChatWindowFragment fragment) {
        // Returns a distinct object on each call.
        return new ChatWindowFragmentInitClickListener(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View v) {
        fragment._lambda$initComponents$7(v);
    }
}
