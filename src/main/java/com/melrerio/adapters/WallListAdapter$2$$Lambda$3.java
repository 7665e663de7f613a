/*
 * Runnable that holds one WallListAdapter$2 instance and, each time it runs, calls that instance's
 * no-argument _lambda$doLeaveUg$2.
 */
package com.melrerio.adapters;

final class WallListAdapter$2$$Lambda$3 implements Runnable {
    private final WallListAdapter$2 arg$1;

    private WallListAdapter$2$$Lambda$3(WallListAdapter$2 owner) {
        this.arg$1 = owner;
    }

    private static Runnable get$Lambda(WallListAdapter$2 owner) {
        return new WallListAdapter$2$$Lambda$3(owner);
    }

    /**
     * Each call builds a new Runnable; nothing is cached.
     */
    public static Runnable lambdaFactory$(WallListAdapter$2 owner) {
        return new WallListAdapter$2$$Lambda$3(owner);
    }

    @Override
    public void run() {
        this.arg$1._lambda$doLeaveUg$2();
    }
}
