/*
 * Runnable that carries a chat list type, two ints and a list to the activity's paging-tab update
 * method, so that update can be run at a later point.
 */
package com.melrerio.activities;

import com.elrelix.models.ChatListType;

import java.util.List;

final /* synthetic */ class MainActivity$$Lambda$23 implements Runnable {
    private final MainActivity arg$1;
    private final ChatListType arg$2;
    private final int arg$3;
    /**
     * Stored by reference, not copied, so the activity receives the list as it stands when run
     * executes.
     */
    private final List arg$4;
    private final int arg$5;

    private MainActivity$$Lambda$23(MainActivity mainActivity, ChatListType chatListType, int i, List list, int i2) {
        this.arg$1 = mainActivity;
        this.arg$2 = chatListType;
        this.arg$3 = i;
        this.arg$4 = list;
        this.arg$5 = i2;
    }

    private static Runnable get$Lambda(MainActivity mainActivity, ChatListType chatListType, int i, List list, int i2) {
        return new MainActivity$$Lambda$23(mainActivity, chatListType, i, list, i2);
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity, ChatListType chatListType, int i, List list, int i2) {
        return new MainActivity$$Lambda$23(mainActivity, chatListType, i, list, i2);
    }

    /**
     * Arguments reach the activity in exactly the order given to lambdaFactory$: the type, the
     * first int, the list, then the second int. Swapping the two ints at the call site would go
     * unnoticed by the compiler.
     */
    public void run() {
        this.arg$1._lambda$updatePagingChatTab$20(this.arg$2, this.arg$3, this.arg$4, this.arg$5);
    }
}
