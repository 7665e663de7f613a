/*
 * Defers a call of _lambda$null$69 with a ChatUserViewModel and a String; both are captured at
 * creation with the service and reach it unchanged when run is invoked.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatUserViewModel;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$222 implements Runnable {
    private final MelrerioChatService arg$1;
    private final ChatUserViewModel arg$2;
    /**
     * Passed second, after the user model; every run reuses this same text.
     */
    private final String arg$3;

    private MelrerioChatService$$Lambda$222(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel, String text) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatUserViewModel;
        this.arg$3 = text;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel, String text) {
        return new MelrerioChatService$$Lambda$222(melrerioChatService, chatUserViewModel, text);
    }

    /**
     * Builds a new Runnable per call, so running one has no effect on others made for the same
     * service.
     */
    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel, String text) {
        return new MelrerioChatService$$Lambda$222(melrerioChatService, chatUserViewModel, text);
    }

    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$69(this.arg$2, this.arg$3);
    }
}
