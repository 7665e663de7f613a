/*
 * Holds one String and, when run, passes it to the static
 * MelrerioChatService._lambda$appendLog$212. A text fixed at creation can thus be handed over
 * later as a Runnable.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$181 implements Runnable {
    private final String arg$1;

    private MelrerioChatService$$Lambda$181(String message) {
        this.arg$1 = message;
    }

    private static Runnable get$Lambda(String message) {
        return new MelrerioChatService$$Lambda$181(message);
    }

    public static Runnable lambdaFactory$(String message) {
        return new MelrerioChatService$$Lambda$181(message);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        MelrerioChatService._lambda$appendLog$212(this.arg$1);
    }
}
