/*
 * Delivers a click to _lambda$showOptionsDialog$19 on the captured ChatWindowFragment, passing the
 * captured Dialog and then the clicked view.
 */
package com.melrerio.chat;

import android.app.Dialog;
import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentOptionsClickListener17 implements View.OnClickListener {
    private final ChatWindowFragment fragment;
    /**
     * Captured at creation because the click callback receives only the view; it stays fixed for
     * this listener's lifetime.
     */
    private final Dialog dialog;

    private ChatWindowFragmentOptionsClickListener17(ChatWindowFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    private static View.OnClickListener newInstance(ChatWindowFragment fragment, Dialog dialog) {
        return new ChatWindowFragmentOptionsClickListener17(fragment, dialog);
    }

    /**
     * Builds a new object on each call.
     */
    public static View.OnClickListener create(ChatWindowFragment fragment, Dialog dialog) {
        return new ChatWindowFragmentOptionsClickListener17(fragment, dialog);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View v) {
        fragment._lambda$showOptionsDialog$19(dialog, v);
    }
}
