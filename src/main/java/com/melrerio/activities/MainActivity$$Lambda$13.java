/*
 * Relays a dialog button press to a static MainActivity navigation handler, so the listener holds
 * no activity reference.
 */
package com.melrerio.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final /* synthetic */ class MainActivity$$Lambda$13 implements OnClickListener {
    /**
     * One instance is reused for every caller because the listener has no fields.
     */
    private static final MainActivity$$Lambda$13 instance = new MainActivity$$Lambda$13();

    private MainActivity$$Lambda$13() {
    }

    public static OnClickListener lambdaFactory$() {
        return instance;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity._lambda$navigate$10(dialogInterface, i);
    }
}
