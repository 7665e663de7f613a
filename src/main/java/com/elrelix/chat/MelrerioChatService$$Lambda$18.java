/*
 * Wraps a call to _lambda$startChat$9 on a captured MelrerioChatService as a Runnable, so the call
 * can be queued or posted and performed later against the same service.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$18 implements Runnable {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$18(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$18(melrerioChatService);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$18(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Each run repeats the call, and the wrapper adds no check or state of its own.
        this.arg$1._lambda$startChat$9();
    }
}
