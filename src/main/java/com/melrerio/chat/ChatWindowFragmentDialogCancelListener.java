/*
 * Forwards a dialog button click to the ChatWindowFragment it was built with, passing the dialog
 * and the button index unchanged to _lambda$null$17.
 */
package com.melrerio.chat;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentDialogCancelListener implements DialogInterface.OnClickListener {
    private final ChatWindowFragment fragment;

    private ChatWindowFragmentDialogCancelListener(ChatWindowFragment fragment) {
        this.fragment = fragment;
    }

    private static DialogInterface.OnClickListener newInstance(ChatWindowFragment fragment) {
        return new ChatWindowFragmentDialogCancelListener(fragment);
    }

    /**
     * Makes a fresh listener per call; a null fragment is accepted here and only fails with
     * NullPointerException when a click arrives.
     */
    public static DialogInterface.OnClickListener create(ChatWindowFragment fragment) {
        return new ChatWindowFragmentDialogCancelListener(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialog, int which) {
        fragment._lambda$null$17(dialog, which);
    }
}
