/*
 * Bridges a dialog button click to ChatGroupWindowFragment by holding one fragment and passing the
 * dialog and the button identifier to its _lambda$null$12 unchanged, so the fragment decides what
 * each button does.
 */
package com.melrerio.chat;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DialogThirdClickListener implements DialogInterface.OnClickListener {
    private final ChatGroupWindowFragment fragment;

    private DialogThirdClickListener(ChatGroupWindowFragment fragment) {
        this.fragment = fragment;
    }

    private static DialogInterface.OnClickListener $create$(ChatGroupWindowFragment fragment) {
        return new DialogThirdClickListener(fragment);
    }

    /**
     * Each call creates a new listener bound to the given fragment; there is no shared instance
     * because the fragment differs per caller.
     */
    public static DialogInterface.OnClickListener lambdaFactory$(ChatGroupWindowFragment fragment) {
        return $create$(fragment);
    }

    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int which) {
        this.fragment._lambda$null$12(dialogInterface, which);
    }
}
