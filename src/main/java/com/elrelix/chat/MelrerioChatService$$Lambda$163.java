/*
 * Wraps a MelrerioChatService as a Runnable whose run calls its
 * _lambda$toggleControlAndListVisibility$194. Nothing happens at creation; the call runs only when
 * the Runnable is executed, on that thread.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$163 implements Runnable {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$163(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$163(melrerioChatService);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$163(melrerioChatService);
    }

    @Override // java.lang.Runnable
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$toggleControlAndListVisibility$194();
    }
}
