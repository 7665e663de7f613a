/*
 * Packages a LiveBroadcastActivity and an AlertDialog into a Runnable that, when run, calls
 * _lambda$null$31 with that dialog.
 */
package com.melrerio.activities;

import android.app.AlertDialog;

import java.lang.invoke.LambdaForm$Hidden;

final class LiveBroadcastActivity$$Lambda$39 implements Runnable {
    private final LiveBroadcastActivity arg$1;
    /**
     * The dialog is captured when the Runnable is made, so a later run acts on this exact dialog
     * even if the activity has created another one since.
     */
    private final AlertDialog arg$2;

    private LiveBroadcastActivity$$Lambda$39(LiveBroadcastActivity activity, AlertDialog alertDialog) {
        this.arg$1 = activity;
        this.arg$2 = alertDialog;
    }

    private static Runnable get$Lambda(LiveBroadcastActivity activity, AlertDialog alertDialog) {
        return new LiveBroadcastActivity$$Lambda$39(activity, alertDialog);
    }

    public static Runnable lambdaFactory$(LiveBroadcastActivity activity, AlertDialog alertDialog) {
        return new LiveBroadcastActivity$$Lambda$39(activity, alertDialog);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$31(this.arg$2);
    }
}
