/*
 * Runnable that hands a captured list to the activity's chat-recents update method, deferring that
 * call until run is invoked.
 */
package com.melrerio.activities;

import java.util.ArrayList;

final /* synthetic */ class MainActivity$$Lambda$14 implements Runnable {
    private final MainActivity arg$1;
    /**
     * The list is stored by reference, not copied, so any changes made to it before run executes
     * are what the activity receives.
     */
    private final ArrayList arg$2;

    private MainActivity$$Lambda$14(MainActivity mainActivity, ArrayList arrayList) {
        this.arg$1 = mainActivity;
        this.arg$2 = arrayList;
    }

    private static Runnable get$Lambda(MainActivity mainActivity, ArrayList arrayList) {
        return new MainActivity$$Lambda$14(mainActivity, arrayList);
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity, ArrayList arrayList) {
        return new MainActivity$$Lambda$14(mainActivity, arrayList);
    }

    public void run() {
        this.arg$1._lambda$notifyChatRecentsDatasetChange$11(this.arg$2);
    }
}
