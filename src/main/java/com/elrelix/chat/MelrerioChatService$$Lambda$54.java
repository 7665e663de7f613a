/*
 * Runnable that holds a single ChatMessageModel and, on each run(), passes it to the chat
 * service's _lambda$sendMess$52.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatMessageModel;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$54 implements Runnable {
    private final MelrerioChatService arg$1;
    private final ChatMessageModel arg$2;

    private MelrerioChatService$$Lambda$54(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatMessageModel;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel) {
        return new MelrerioChatService$$Lambda$54(melrerioChatService, chatMessageModel);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel) {
        return new MelrerioChatService$$Lambda$54(melrerioChatService, chatMessageModel);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // The model is held by reference, so changes made to it before run() are seen here.
        this.arg$1._lambda$sendMess$52(this.arg$2);
    }
}
