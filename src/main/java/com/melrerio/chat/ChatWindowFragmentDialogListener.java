/*
 * Routes a dialog button click to the bound ChatWindowFragment, handing the dialog and button
 * index unchanged to _lambda$null$15.
 */
package com.melrerio.chat;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentDialogListener implements DialogInterface.OnClickListener {
    private final ChatWindowFragment fragment;

    private ChatWindowFragmentDialogListener(ChatWindowFragment fragment) {
        this.fragment = fragment;
    }

    private static DialogInterface.OnClickListener newInstance(ChatWindowFragment fragment) {
        return new ChatWindowFragmentDialogListener(fragment);
    }

    /**
     * Each call allocates a new listener holding the given fragment; nothing is checked until
     * onClick dereferences it.
     */
    public static DialogInterface.OnClickListener create(ChatWindowFragment fragment) {
        return new ChatWindowFragmentDialogListener(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialog, int which) {
        fragment._lambda$null$15(dialog, which);
    }
}
