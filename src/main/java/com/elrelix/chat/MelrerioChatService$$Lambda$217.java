/*
 * Turns a SignalR Action call into a call on the captured MelrerioChatService, narrowing the
 * untyped value to Integer before it reaches _lambda$null$86.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

/**
 * SignalR Action bound to one MelrerioChatService; every factory call returns a new instance.
 */
final class MelrerioChatService$$Lambda$217 implements Action {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$217(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$217(melrerioChatService);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$217(melrerioChatService);
    }

    @LambdaForm$Hidden
    public void run(Object value) {
        // A value that is not an Integer fails here with ClassCastException before the service is
        // reached, and null is forwarded unchanged.
        this.arg$1._lambda$null$86((Integer) value);
    }
}
