/*
 * Dialog button listener that sends each press to the activity's _lambda$onBackPressed$39. It
 * passes along both the dialog and the button index that Android supplies.
 */
package com.melrerio.activities;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$25 implements DialogInterface.OnClickListener {
    private final LiveBroadcastActivity activity;

    private LiveBroadcastActivity$$Lambda$25(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    private static DialogInterface.OnClickListener get$Lambda(LiveBroadcastActivity activity) {
        return new LiveBroadcastActivity$$Lambda$25(activity);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(LiveBroadcastActivity activity) {
        // A new listener is built on every call, each tied to the given activity.
        return new LiveBroadcastActivity$$Lambda$25(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        // Both values are forwarded untouched, so deciding what the pressed button means is left
        // to the activity method.
        this.activity._lambda$onBackPressed$39(dialogInterface, i);
    }
}
