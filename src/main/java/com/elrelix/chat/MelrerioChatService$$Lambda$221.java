/*
 * Wraps one ChatUserViewModel and its MelrerioChatService in a Runnable so that _lambda$null$74
 * can be invoked for that user later, on whatever thread runs it.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatUserViewModel;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$221 implements Runnable {
    private final MelrerioChatService arg$1;
    private final ChatUserViewModel arg$2;

    private MelrerioChatService$$Lambda$221(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatUserViewModel;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel) {
        return new MelrerioChatService$$Lambda$221(melrerioChatService, chatUserViewModel);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel) {
        return new MelrerioChatService$$Lambda$221(melrerioChatService, chatUserViewModel);
    }

    @LambdaForm$Hidden
    public void run() {
        // Nothing is caught here, so any exception thrown by _lambda$null$74 propagates to the
        // thread that executes this Runnable.
        this.arg$1._lambda$null$74(this.arg$2);
    }
}
