/*
 * Forwards each click on the view it is attached to into MainActivity's third navigation-button
 * handler, passing the clicked view along unchanged.
 */
package com.melrerio.activities;

import android.view.View;
import android.view.View.OnClickListener;

final /* synthetic */ class MainActivity$$Lambda$3 implements OnClickListener {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$3(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static OnClickListener get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$3(mainActivity);
    }

    /**
     * Returns a new listener on each call, bound to the given activity; holding the listener keeps
     * that activity reachable.
     */
    public static OnClickListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$3(mainActivity);
    }

    public void onClick(View view) {
        this.arg$1._lambda$setupNavigationButtons$2(view);
    }
}
