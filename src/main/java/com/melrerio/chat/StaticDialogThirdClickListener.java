/*
 * Passes dialog button clicks to the static ChatGroupWindowFragment._lambda$null$13, handing over
 * the dialog and the button identifier unchanged.
 */
package com.melrerio.chat;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class StaticDialogThirdClickListener implements DialogInterface.OnClickListener {
    /**
     * No fragment or other state is captured, so one instance made at class load is returned on
     * every request.
     */
    private static final StaticDialogThirdClickListener instance = new StaticDialogThirdClickListener();

    private StaticDialogThirdClickListener() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int which) {
        ChatGroupWindowFragment._lambda$null$13(dialogInterface, which);
    }
}
