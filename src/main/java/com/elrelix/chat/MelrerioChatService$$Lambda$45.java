/*
 * Holds the chat service and three strings and, on each run(), passes them in constructor order to
 * the service's _lambda$loadChatCommunication$40. The constructor does no checks, so nulls are
 * forwarded as they were given.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$45 implements Runnable {
    private final MelrerioChatService arg$1;
    private final String arg$2;
    private final String arg$3;
    private final String arg$4;

    private MelrerioChatService$$Lambda$45(MelrerioChatService melrerioChatService, String first, String second, String third) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = first;
        this.arg$3 = second;
        this.arg$4 = third;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, String first, String second, String third) {
        return new MelrerioChatService$$Lambda$45(melrerioChatService, first, second, third);
    }

    /**
     * Every call yields a distinct instance, even when the arguments are equal.
     */
    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, String first, String second, String third) {
        return new MelrerioChatService$$Lambda$45(melrerioChatService, first, second, third);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // The order of the three strings must match the target's parameters, because all three
        // have the same type and a swap would still compile.
        this.arg$1._lambda$loadChatCommunication$40(this.arg$2, this.arg$3, this.arg$4);
    }
}
