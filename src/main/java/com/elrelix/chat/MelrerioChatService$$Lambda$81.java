/*
 * Runnable that captures a service and three Strings and passes the Strings, in constructor order,
 * to _lambda$call$89 when run.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$81
implements Runnable {
    private final MelrerioChatService arg$1;
    private final String arg$2;
    private final String arg$3;
    private final String arg$4;

    private MelrerioChatService$$Lambda$81(MelrerioChatService melrerioChatService, String string, String string2, String string3) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = string;
        this.arg$3 = string2;
        this.arg$4 = string3;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, String string, String string2, String string3) {
        return new MelrerioChatService$$Lambda$81(melrerioChatService, string, string2, string3);
    }

    /**
     * Order is kept through the call: a factory call with (service, "x", "y", "z") makes run call
     * _lambda$call$89("x", "y", "z").
     */
    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, String string, String string2, String string3) {
        return new MelrerioChatService$$Lambda$81(melrerioChatService, string, string2, string3);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // There is no try block, so an unchecked exception from the handler goes straight to
        // whatever executes this Runnable.
        this.arg$1._lambda$call$89(this.arg$2, this.arg$3, this.arg$4);
    }
}
