/*
 * Stateless dialog click listener that forwards the dialog and button index to the static
 * ChatWindowFragment._lambda$null$14.
 */
package com.melrerio.chat;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatWindowFragmentDismissListener2 implements DialogInterface.OnClickListener {
    private ChatWindowFragmentDismissListener2() {}

    /**
     * Built once when the class loads; with no per-instance state, every create call can hand out
     * this object.
     */
    private static final ChatWindowFragmentDismissListener2 instance = new ChatWindowFragmentDismissListener2();

    public static DialogInterface.OnClickListener create() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialog, int which) {
        ChatWindowFragment._lambda$null$14(dialog, which);
    }
}
