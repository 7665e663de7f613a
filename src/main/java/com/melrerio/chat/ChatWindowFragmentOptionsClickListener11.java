/*
 * Click listener for a view in an options dialog: it carries both the ChatWindowFragment and the
 * Dialog given at creation and passes them, with the clicked view, to
 * _lambda$showOptionsDialog$11.
 */
package com.melrerio.chat;

import android.app.Dialog;
import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentOptionsClickListener11 implements View.OnClickListener {
    private final ChatWindowFragment fragment;
    /**
     * Stored because View.OnClickListener receives only the view, yet the fragment method also
     * needs the dialog.
     */
    private final Dialog dialog;

    private ChatWindowFragmentOptionsClickListener11(ChatWindowFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    private static View.OnClickListener newInstance(ChatWindowFragment fragment, Dialog dialog) {
        return new ChatWindowFragmentOptionsClickListener11(fragment, dialog);
    }

    public static View.OnClickListener create(ChatWindowFragment fragment, Dialog dialog) {
        return new ChatWindowFragmentOptionsClickListener11(fragment, dialog);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View v) {
        fragment._lambda$showOptionsDialog$11(dialog, v);
    }
}
