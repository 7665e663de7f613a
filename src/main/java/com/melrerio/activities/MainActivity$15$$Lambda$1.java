/*
 * Runnable that reports a failed page load back to the Contacts scroll listener, carrying the page
 * index it was created with.
 */
package com.melrerio.activities;

final /* synthetic */ class MainActivity$15$$Lambda$1 implements Runnable {
    private final MainActivity$15 arg$1;
    private final int arg$2;

    private MainActivity$15$$Lambda$1(MainActivity$15 listener, int i) {
        this.arg$1 = listener;
        this.arg$2 = i;
    }

    private static Runnable get$Lambda(MainActivity$15 listener, int i) {
        return new MainActivity$15$$Lambda$1(listener, i);
    }

    public static Runnable lambdaFactory$(MainActivity$15 listener, int i) {
        return new MainActivity$15$$Lambda$1(listener, i);
    }

    public void run() {
        // Calls the listener's _lambda$onLoadMore$0, which passes ChatListType.Contacts and this
        // page index to the activity's failed-page handler.
        this.arg$1._lambda$onLoadMore$0(this.arg$2);
    }
}
