/*
 * Wraps a MelrerioChatService as a Runnable that calls its _lambda$startChat$6 when run. Nothing
 * runs at creation; the call happens only when whoever holds the Runnable executes it, on that
 * caller's thread.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$15 implements Runnable {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$15(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$15(melrerioChatService);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$15(melrerioChatService);
    }

    @Override // java.lang.Runnable
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$startChat$6();
    }
}
