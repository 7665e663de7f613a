package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable bound to one MelrerioChatService instance; each run calls _lambda$null$1 on it, on
 * whichever thread executes the runnable.
 */
final class MelrerioChatService$$Lambda$235 implements Runnable {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$235(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$235(melrerioChatService);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$235(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$1();
    }
}
