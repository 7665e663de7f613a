/*
 * Notifies the activity when its SlidingMenu closes by calling the close handler set up with the
 * menu.
 */
package com.melrerio.activities;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnCloseListener;

final /* synthetic */ class MainActivity$$Lambda$5 implements OnCloseListener {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$5(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static OnCloseListener get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$5(mainActivity);
    }

    /**
     * Returns a new listener on each call, bound to the given activity, which stays reachable
     * while the menu holds the listener.
     */
    public static OnCloseListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$5(mainActivity);
    }

    public void onClose() {
        this.arg$1._lambda$setupSlidingMenu$4();
    }
}
