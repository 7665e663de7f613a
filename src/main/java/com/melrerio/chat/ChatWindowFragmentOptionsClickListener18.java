/*
 * Holds a ChatWindowFragment and a Dialog and, on each click, calls _lambda$showOptionsDialog$20
 * with that dialog followed by the clicked view.
 */
package com.melrerio.chat;

import android.app.Dialog;
import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentOptionsClickListener18 implements View.OnClickListener {
    private final ChatWindowFragment fragment;
    private final Dialog dialog;

    private ChatWindowFragmentOptionsClickListener18(ChatWindowFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    private static View.OnClickListener newInstance(ChatWindowFragment fragment, Dialog dialog) {
        return new ChatWindowFragmentOptionsClickListener18(fragment, dialog);
    }

    /**
     * Returns a new listener for every fragment and dialog pair; neither argument is checked until
     * a click dereferences the fragment.
     */
    public static View.OnClickListener create(ChatWindowFragment fragment, Dialog dialog) {
        return new ChatWindowFragmentOptionsClickListener18(fragment, dialog);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View v) {
        fragment._lambda$showOptionsDialog$20(dialog, v);
    }
}
