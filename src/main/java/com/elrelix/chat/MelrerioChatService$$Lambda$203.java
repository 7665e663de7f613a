/*
 * Turns a MelrerioChatService into a Runnable that does nothing but call the service's no-argument
 * _lambda$null$125.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$203 implements Runnable {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$203(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$203(melrerioChatService);
    }

    /**
     * Allocates a new wrapper on each call because the target service is stored inside it.
     */
    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$203(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$125();
    }
}
