/*
 * Binds a MelrerioChatService and two strings into a Runnable; run passes both strings to
 * _lambda$null$122 in constructor order.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$204 implements Runnable {
    private final MelrerioChatService arg$1;
    private final String arg$2;
    private final String arg$3;

    /**
     * first goes to arg$2 and second to arg$3. Both have type String, so swapping them at the call
     * site compiles and silently swaps them in the handler call.
     */
    private MelrerioChatService$$Lambda$204(MelrerioChatService melrerioChatService, String first, String second) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = first;
        this.arg$3 = second;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, String first, String second) {
        return new MelrerioChatService$$Lambda$204(melrerioChatService, first, second);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, String first, String second) {
        return new MelrerioChatService$$Lambda$204(melrerioChatService, first, second);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$122(this.arg$2, this.arg$3);
    }
}
