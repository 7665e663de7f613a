/*
 * Runnable that passes a captured list to the activity's search-result method, deferring that call
 * until run is invoked.
 */
package com.melrerio.activities;

import java.util.ArrayList;

final /* synthetic */ class MainActivity$$Lambda$15 implements Runnable {
    private final MainActivity arg$1;
    /**
     * The list is kept by reference, not copied, so the activity sees the list as it stands when
     * run executes, not when it was captured.
     */
    private final ArrayList arg$2;

    private MainActivity$$Lambda$15(MainActivity mainActivity, ArrayList arrayList) {
        this.arg$1 = mainActivity;
        this.arg$2 = arrayList;
    }

    private static Runnable get$Lambda(MainActivity mainActivity, ArrayList arrayList) {
        return new MainActivity$$Lambda$15(mainActivity, arrayList);
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity, ArrayList arrayList) {
        return new MainActivity$$Lambda$15(mainActivity, arrayList);
    }

    public void run() {
        this.arg$1._lambda$notifySearch$12(this.arg$2);
    }
}
