/*
 * Captures a MelrerioChatService together with an int and a boolean. When run, it calls
 * _lambda$updateVideoRenderer$211 on that service with those two values as they stood at
 * lambdaFactory$ time.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$180 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * These are primitive copies: if lambdaFactory$ got 2 and true, every run passes 2 and true,
     * whatever the caller's variables hold later.
     */
    private final int arg$2;
    private final boolean arg$3;

    private MelrerioChatService$$Lambda$180(MelrerioChatService melrerioChatService, int number, boolean flag) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = number;
        this.arg$3 = flag;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, int number, boolean flag) {
        return new MelrerioChatService$$Lambda$180(melrerioChatService, number, flag);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, int number, boolean flag) {
        return new MelrerioChatService$$Lambda$180(melrerioChatService, number, flag);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$updateVideoRenderer$211(this.arg$2, this.arg$3);
    }
}
