/*
 * Binds a MelrerioChatService and an int into a Runnable; run passes the int to _lambda$null$115
 * on that service.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$207 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * A primitive copied when the object is built, so the value passed on by run cannot change
     * afterward.
     */
    private final int arg$2;

    private MelrerioChatService$$Lambda$207(MelrerioChatService melrerioChatService, int value) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = value;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, int value) {
        return new MelrerioChatService$$Lambda$207(melrerioChatService, value);
    }

    /**
     * Returns a new object on each call.
     */
    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, int value) {
        return new MelrerioChatService$$Lambda$207(melrerioChatService, value);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$115(this.arg$2);
    }
}
