/*
 * Click listener holding a ChatWindowFragment and a Dialog; onClick calls
 * _lambda$showOptionsDialog$16 with the dialog and the view that was clicked.
 */
package com.melrerio.chat;

import android.app.Dialog;
import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentOptionsClickListener16 implements View.OnClickListener {
    private final ChatWindowFragment fragment;
    /**
     * Needed because onClick only gets the view; both fields are final, so a listener always
     * targets the dialog it was created with.
     */
    private final Dialog dialog;

    private ChatWindowFragmentOptionsClickListener16(ChatWindowFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    private static View.OnClickListener newInstance(ChatWindowFragment fragment, Dialog dialog) {
        return new ChatWindowFragmentOptionsClickListener16(fragment, dialog);
    }

    public static View.OnClickListener create(ChatWindowFragment fragment, Dialog dialog) {
        return new ChatWindowFragmentOptionsClickListener16(fragment, dialog);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View v) {
        fragment._lambda$showOptionsDialog$16(dialog, v);
    }
}
