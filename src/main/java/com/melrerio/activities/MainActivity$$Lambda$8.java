/*
 * Rx callback that takes the loaded chat lists and passes them to the activity's
 * onChatListLoadedFromDb.
 */
package com.melrerio.activities;

import java.util.ArrayList;

import rx.functions.Action1;

final /* synthetic */ class MainActivity$$Lambda$8 implements Action1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$8(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$8(mainActivity);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$8(mainActivity);
    }

    public void call(Object obj) {
        // The item is cast to ArrayList, so a value of any other type fails here with a
        // ClassCastException before reaching the activity.
        this.arg$1.onChatListLoadedFromDb((ArrayList) obj);
    }
}
