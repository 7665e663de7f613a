/*
 * Rx error callback that passes a failure from loading the chat lists to the activity's
 * database-load error handler.
 */
package com.melrerio.activities;

import rx.functions.Action1;

final /* synthetic */ class MainActivity$$Lambda$9 implements Action1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$9(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$9(mainActivity);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$9(mainActivity);
    }

    public void call(Object obj) {
        // The Object is cast to Throwable, so a value of any other type fails here with a
        // ClassCastException.
        this.arg$1._lambda$loadChatListsFromDatabase$7((Throwable) obj);
    }
}
