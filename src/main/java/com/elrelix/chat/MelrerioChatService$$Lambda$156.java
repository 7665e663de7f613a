/*
 * Wraps a MelrerioChatService as a Runnable that calls its _lambda$initOutgoingCall$185 when run.
 * The call is deferred until whoever receives the Runnable runs it, and happens on that caller's
 * thread.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$156 implements Runnable {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$156(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$156(melrerioChatService);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$156(melrerioChatService);
    }

    @Override // java.lang.Runnable
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$initOutgoingCall$185();
    }
}
