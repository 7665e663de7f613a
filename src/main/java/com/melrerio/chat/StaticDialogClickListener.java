/*
 * Passes dialog button clicks to the static ChatGroupWindowFragment._lambda$null$21, handing over
 * the dialog and button identifier unchanged.
 */
package com.melrerio.chat;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class StaticDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * No fragment is captured, so one instance made at class load is returned on every request.
     */
    private static final StaticDialogClickListener instance = new StaticDialogClickListener();

    private StaticDialogClickListener() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int which) {
        ChatGroupWindowFragment._lambda$null$21(dialogInterface, which);
    }
}
