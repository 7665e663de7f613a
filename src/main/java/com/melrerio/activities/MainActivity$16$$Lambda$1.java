/*
 * Runnable that, once run, calls _lambda$run$0 on the MainActivity$16 instance it was created
 * with.
 */
package com.melrerio.activities;

final /* synthetic */ class MainActivity$16$$Lambda$1 implements Runnable {
    private final MainActivity$16 arg$1;

    private MainActivity$16$$Lambda$1(MainActivity$16 mainActivity16) {
        this.arg$1 = mainActivity16;
    }

    private static Runnable get$Lambda(MainActivity$16 mainActivity16) {
        return new MainActivity$16$$Lambda$1(mainActivity16);
    }

    /**
     * Returns a new Runnable on each call; the given instance stays reachable until the Runnable
     * is released.
     */
    public static Runnable lambdaFactory$(MainActivity$16 mainActivity16) {
        return new MainActivity$16$$Lambda$1(mainActivity16);
    }

    public void run() {
        this.arg$1._lambda$run$0();
    }
}
