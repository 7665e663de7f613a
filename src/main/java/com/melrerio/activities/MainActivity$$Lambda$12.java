/*
 * Relays a dialog button press to the activity's navigation handler, passing both the dialog and
 * the int Android supplies to say which button or item was chosen.
 */
package com.melrerio.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final /* synthetic */ class MainActivity$$Lambda$12 implements OnClickListener {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$12(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static OnClickListener get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$12(mainActivity);
    }

    /**
     * Creates a new listener on each call, bound to the given activity.
     */
    public static OnClickListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$12(mainActivity);
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.arg$1._lambda$navigate$9(dialogInterface, i);
    }
}
