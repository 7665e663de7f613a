/*
 * Forwards a click to _lambda$showOptionsDialog$13 on the stored ChatWindowFragment, supplying the
 * Dialog captured at creation ahead of the clicked view.
 */
package com.melrerio.chat;

import android.app.Dialog;
import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentOptionsClickListener13 implements View.OnClickListener {
    private final ChatWindowFragment fragment;
    private final Dialog dialog;

    private ChatWindowFragmentOptionsClickListener13(ChatWindowFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    private static View.OnClickListener newInstance(ChatWindowFragment fragment, Dialog dialog) {
        return new ChatWindowFragmentOptionsClickListener13(fragment, dialog);
    }

    /**
     * A fresh listener per call; pairing the same fragment with another dialog yields an
     * independent listener that targets that dialog.
     */
    public static View.OnClickListener create(ChatWindowFragment fragment, Dialog dialog) {
        return new ChatWindowFragmentOptionsClickListener13(fragment, dialog);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View v) {
        fragment._lambda$showOptionsDialog$13(dialog, v);
    }
}
