/*
 * Wraps a WallPointedFragment$6$1 callback as a Runnable whose run calls that callback's
 * _lambda$onDataLoadingError$0. This lets the step be posted to a Handler and run later on the
 * looper instead of at once.
 */
package com.melrerio.fragments;

import java.lang.invoke.LambdaForm$Hidden;

final class WallPointedFragment$6$1$$Lambda$1 implements Runnable {
    /**
     * Callback whose deferred step runs; it is set once, at construction.
     */
    private final WallPointedFragment$6$1 arg$1;

    private WallPointedFragment$6$1$$Lambda$1(WallPointedFragment$6$1 callback) {
        this.arg$1 = callback;
    }

    private static Runnable get$Lambda(WallPointedFragment$6$1 callback) {
        return new WallPointedFragment$6$1$$Lambda$1(callback);
    }

    public static Runnable lambdaFactory$(WallPointedFragment$6$1 callback) {
        return new WallPointedFragment$6$1$$Lambda$1(callback);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$onDataLoadingError$0();
    }
}
