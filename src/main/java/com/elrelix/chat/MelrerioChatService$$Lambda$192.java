/*
 * Supplies one shared Runnable whose run calls the static MelrerioChatService._lambda$null$225; it
 * captures nothing, so a single instance serves every caller.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$192 implements Runnable {
    private static final MelrerioChatService$$Lambda$192 instance = new MelrerioChatService$$Lambda$192();

    private MelrerioChatService$$Lambda$192() {
    }

    /**
     * Returns the same object on every call.
     */
    public static Runnable lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        MelrerioChatService._lambda$null$225();
    }
}
