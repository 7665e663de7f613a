/*
 * Defers handling of one MissedMessagesView: run passes the captured view to _lambda$null$46 on
 * the captured service.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.MissedMessagesView;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$228 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * Holds a reference to the view, not a copy, so changes made to that object before run
     * executes are visible to _lambda$null$46.
     */
    private final MissedMessagesView arg$2;

    private MelrerioChatService$$Lambda$228(MelrerioChatService melrerioChatService, MissedMessagesView missedMessagesView) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = missedMessagesView;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, MissedMessagesView missedMessagesView) {
        return new MelrerioChatService$$Lambda$228(melrerioChatService, missedMessagesView);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, MissedMessagesView missedMessagesView) {
        return new MelrerioChatService$$Lambda$228(melrerioChatService, missedMessagesView);
    }

    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$46(this.arg$2);
    }
}
