/*
 * Relays a press in the draw-overlay permission dialog to the activity, passing the dialog and the
 * int Android supplies to identify the chosen button or item.
 */
package com.melrerio.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final /* synthetic */ class MainActivity$$Lambda$6 implements OnClickListener {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$6(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static OnClickListener get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$6(mainActivity);
    }

    /**
     * Returns a new listener on each call, bound to the given activity.
     */
    public static OnClickListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$6(mainActivity);
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.arg$1._lambda$checkDrawOverlayPermission$5(dialogInterface, i);
    }
}
