/*
 * Packages a MelrerioChatService and one ChatMessageModel as a Runnable, so that message can be
 * handled later by _lambda$null$80 on whatever thread executes it.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatMessageModel;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$219 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * Both references are fixed at construction; run takes no input of its own and only replays
     * them, so running twice handles the same message twice.
     */
    private final ChatMessageModel arg$2;

    private MelrerioChatService$$Lambda$219(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatMessageModel;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel) {
        return new MelrerioChatService$$Lambda$219(melrerioChatService, chatMessageModel);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel) {
        return new MelrerioChatService$$Lambda$219(melrerioChatService, chatMessageModel);
    }

    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$80(this.arg$2);
    }
}
