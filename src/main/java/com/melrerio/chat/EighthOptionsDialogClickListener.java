/*
 * Handles a click on a view inside an options dialog by keeping both the fragment and the Dialog
 * given at creation and passing that Dialog, together with the clicked view, to the fragment's
 * _lambda$showOptionsDialog$23.
 */
package com.melrerio.chat;

import android.app.Dialog;
import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class EighthOptionsDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final ChatGroupWindowFragment fragment;

    /**
     * Parameters come in fragment-then-dialog order, matching the factory methods below, even
     * though the fields are assigned the other way round.
     */
    private EighthOptionsDialogClickListener(ChatGroupWindowFragment chatGroupWindowFragment, Dialog dialog) {
        this.dialog = dialog;
        this.fragment = chatGroupWindowFragment;
    }

    private static View.OnClickListener $create$(ChatGroupWindowFragment chatGroupWindowFragment, Dialog dialog) {
        return new EighthOptionsDialogClickListener(chatGroupWindowFragment, dialog);
    }

    /**
     * Each call creates a new listener, so every dialog gets its own listener tied to that exact
     * Dialog instance.
     */
    public static View.OnClickListener lambdaFactory$(ChatGroupWindowFragment fragment, Dialog dialog) {
        return $create$(fragment, dialog);
    }

    @LambdaForm$Hidden
    public void onClick(View view) {
        this.fragment._lambda$showOptionsDialog$23(this.dialog, view);
    }
}
