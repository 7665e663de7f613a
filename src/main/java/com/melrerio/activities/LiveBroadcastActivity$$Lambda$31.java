/*
 * Turns a dialog button press into a call on the owning LiveBroadcastActivity, passing the dialog
 * and the button value straight to _lambda$null$40.
 */
package com.melrerio.activities;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class LiveBroadcastActivity$$Lambda$31 implements DialogInterface.OnClickListener {
    private final LiveBroadcastActivity arg$1;

    private LiveBroadcastActivity$$Lambda$31(LiveBroadcastActivity activity) {
        this.arg$1 = activity;
    }

    private static DialogInterface.OnClickListener get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$31(activity);
    }

    /**
     * Builds a new listener on every call, so listeners made from one activity are distinct
     * objects.
     */
    public static DialogInterface.OnClickListener lambdaFactory$(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$31(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        this.arg$1._lambda$null$40(dialogInterface, i);
    }
}
