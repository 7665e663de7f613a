/*
 * Runnable that carries a chat list type and a page index to the activity's failed-page handler,
 * delaying that call until run is invoked.
 */
package com.melrerio.activities;

import com.elrelix.models.ChatListType;

final /* synthetic */ class MainActivity$$Lambda$22 implements Runnable {
    private final MainActivity arg$1;
    private final ChatListType arg$2;
    /**
     * The page index whose load failed; it is passed through unchanged together with the list
     * type.
     */
    private final int arg$3;

    private MainActivity$$Lambda$22(MainActivity mainActivity, ChatListType chatListType, int i) {
        this.arg$1 = mainActivity;
        this.arg$2 = chatListType;
        this.arg$3 = i;
    }

    private static Runnable get$Lambda(MainActivity mainActivity, ChatListType chatListType, int i) {
        return new MainActivity$$Lambda$22(mainActivity, chatListType, i);
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity, ChatListType chatListType, int i) {
        return new MainActivity$$Lambda$22(mainActivity, chatListType, i);
    }

    /**
     * Both captured values are handed over in the order they were given to lambdaFactory$.
     */
    public void run() {
        this.arg$1._lambda$notifyChatListGetNewPageFailed$19(this.arg$2, this.arg$3);
    }
}
