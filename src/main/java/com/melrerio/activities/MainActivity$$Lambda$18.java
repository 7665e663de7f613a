/*
 * Forwards a view click into the third click handler that the activity registers while setting up
 * its chat events.
 */
package com.melrerio.activities;

import android.view.View;
import android.view.View.OnClickListener;

final /* synthetic */ class MainActivity$$Lambda$18 implements OnClickListener {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$18(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static OnClickListener get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$18(mainActivity);
    }

    /**
     * Returns a new listener on each call, bound to the given activity, which stays reachable
     * while the listener is held.
     */
    public static OnClickListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$18(mainActivity);
    }

    public void onClick(View view) {
        this.arg$1._lambda$initChatEvents$15(view);
    }
}
