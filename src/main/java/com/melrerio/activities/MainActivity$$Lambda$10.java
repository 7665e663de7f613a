/*
 * Forwards a view click to the activity handler that is wired up while the options menu is
 * created, passing the clicked view along unchanged.
 */
package com.melrerio.activities;

import android.view.View;
import android.view.View.OnClickListener;

final /* synthetic */ class MainActivity$$Lambda$10 implements OnClickListener {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$10(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static OnClickListener get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$10(mainActivity);
    }

    /**
     * Each call builds a new listener bound to the given activity, which stays reachable for as
     * long as the listener does.
     */
    public static OnClickListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$10(mainActivity);
    }

    public void onClick(View view) {
        this.arg$1._lambda$onCreateOptionsMenu$8(view);
    }
}
