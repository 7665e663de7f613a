/*
 * Stateless dialog click listener that passes the dialog and button index to the static
 * ChatWindowFragment._lambda$null$18.
 */
package com.melrerio.chat;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentDismissListener implements DialogInterface.OnClickListener {
    private ChatWindowFragmentDismissListener() {}

    /**
     * One shared instance is enough because the listener keeps no fields, so create always returns
     * this same object.
     */
    private static final ChatWindowFragmentDismissListener instance = new ChatWindowFragmentDismissListener();

    public static DialogInterface.OnClickListener create() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialog, int which) {
        ChatWindowFragment._lambda$null$18(dialog, which);
    }
}
