/*
 * Exposes the static, argument-free MelrerioChatService._lambda$null$228 as one shared Runnable,
 * created when the class initialises and returned by every lambdaFactory$ call.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$191 implements Runnable {
    private static final MelrerioChatService$$Lambda$191 instance = new MelrerioChatService$$Lambda$191();

    private MelrerioChatService$$Lambda$191() {
    }

    public static Runnable lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        MelrerioChatService._lambda$null$228();
    }
}
