/*
 * Binds a ChatWindowFragment and a Dialog so that a click on a view calls
 * _lambda$showOptionsDialog$12 with that dialog first and the clicked view second.
 */
package com.melrerio.chat;

import android.app.Dialog;
import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentOptionsClickListener12 implements View.OnClickListener {
    private final ChatWindowFragment fragment;
    /**
     * The click callback provides only the view, so the dialog must be captured here to reach the
     * fragment method.
     */
    private final Dialog dialog;

    private ChatWindowFragmentOptionsClickListener12(ChatWindowFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    private static View.OnClickListener newInstance(ChatWindowFragment fragment, Dialog dialog) {
        return new ChatWindowFragmentOptionsClickListener12(fragment, dialog);
    }

    public static View.OnClickListener create(ChatWindowFragment fragment, Dialog dialog) {
        return new ChatWindowFragmentOptionsClickListener12(fragment, dialog);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View v) {
        fragment._lambda$showOptionsDialog$12(dialog, v);
    }
}
