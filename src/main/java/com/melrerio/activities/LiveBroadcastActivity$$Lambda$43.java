/*
 * Routes a dialog button press to _lambda$null$20 of the LiveBroadcastActivity captured at
 * construction, forwarding the dialog and the button value untouched.
 */
package com.melrerio.activities;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class LiveBroadcastActivity$$Lambda$43 implements DialogInterface.OnClickListener {
    private final LiveBroadcastActivity arg$1;

    private LiveBroadcastActivity$$Lambda$43(LiveBroadcastActivity activity) {
        this.arg$1 = activity;
    }

    private static DialogInterface.OnClickListener get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$43(activity);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$43(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        // The call is direct and synchronous, so the activity method finishes before this onClick
        // returns to the dialog.
        this.arg$1._lambda$null$20(dialogInterface, i);
    }
}
