/*
 * Holds a MelrerioChatService and one String, and on run passes that string to _lambda$null$66 on
 * the service.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$223 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * Final and set once, so running the same Runnable twice calls _lambda$null$66 twice with the
     * same text.
     */
    private final String arg$2;

    private MelrerioChatService$$Lambda$223(MelrerioChatService melrerioChatService, String text) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = text;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, String text) {
        return new MelrerioChatService$$Lambda$223(melrerioChatService, text);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, String text) {
        return new MelrerioChatService$$Lambda$223(melrerioChatService, text);
    }

    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$66(this.arg$2);
    }
}
