/*
 * Wraps a MelrerioChatService as a Runnable whose run calls _lambda$initOutgoingCall$175 on it, so
 * the work can be handed to a handler or executor and run later, on whatever thread executes it.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$146 implements Runnable {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$146(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$146(melrerioChatService);
    }

    /**
     * Makes a new Runnable per call, so two results for the same service are distinct objects and
     * removing one from a queue leaves the other.
     */
    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$146(melrerioChatService);
    }

    @Override // java.lang.Runnable
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$initOutgoingCall$175();
    }
}
