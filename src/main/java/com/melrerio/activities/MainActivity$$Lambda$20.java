/*
 * Forwards a view click to the click handler that the activity sets up while building its chat
 * components.
 */
package com.melrerio.activities;

import android.view.View;
import android.view.View.OnClickListener;

final /* synthetic */ class MainActivity$$Lambda$20 implements OnClickListener {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$20(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static OnClickListener get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$20(mainActivity);
    }

    /**
     * Returns a new listener on each call, bound to the given activity, which stays reachable
     * while the listener is held.
     */
    public static OnClickListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$20(mainActivity);
    }

    public void onClick(View view) {
        this.arg$1._lambda$initChatComponents$17(view);
    }
}
