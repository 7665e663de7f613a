/*
 * Captures a boolean with the service and, when run, calls _lambda$null$11 with it.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$233 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * Primitive flag copied at creation, so each Runnable keeps its own value whatever the caller
     * does afterwards.
     */
    private final boolean arg$2;

    private MelrerioChatService$$Lambda$233(MelrerioChatService melrerioChatService, boolean flag) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = flag;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, boolean flag) {
        return new MelrerioChatService$$Lambda$233(melrerioChatService, flag);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, boolean flag) {
        return new MelrerioChatService$$Lambda$233(melrerioChatService, flag);
    }

    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$11(this.arg$2);
    }
}
