/*
 * Binds one String to a MelrerioChatService, so running the Runnable calls _lambda$null$63 with
 * that string.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$224 implements Runnable {
    private final MelrerioChatService arg$1;
    private final String arg$2;

    private MelrerioChatService$$Lambda$224(MelrerioChatService melrerioChatService, String text) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = text;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, String text) {
        return new MelrerioChatService$$Lambda$224(melrerioChatService, text);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, String text) {
        return new MelrerioChatService$$Lambda$224(melrerioChatService, text);
    }

    @LambdaForm$Hidden
    public void run() {
        // Exceptions from _lambda$null$63 are not caught here and reach whatever executes the
        // Runnable; a null text is forwarded as it is.
        this.arg$1._lambda$null$63(this.arg$2);
    }
}
