/*
 * Binds a MelrerioChatService and one String into a Runnable; run passes the string to
 * _lambda$null$119 on that service.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$205 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * Fixed at construction, and because String is immutable, run sees exactly the text that was
     * passed in.
     */
    private final String arg$2;

    private MelrerioChatService$$Lambda$205(MelrerioChatService melrerioChatService, String text) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = text;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, String text) {
        return new MelrerioChatService$$Lambda$205(melrerioChatService, text);
    }

    /**
     * Returns a new object on each call.
     */
    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, String text) {
        return new MelrerioChatService$$Lambda$205(melrerioChatService, text);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$119(this.arg$2);
    }
}
