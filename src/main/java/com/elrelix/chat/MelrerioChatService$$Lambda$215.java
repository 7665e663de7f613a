/*
 * Adapts a SignalR Action callback to one MelrerioChatService: run receives an untyped value,
 * narrows it to Integer and passes it to _lambda$null$90 on the service captured at creation.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

/**
 * SignalR Action that forwards to the bound MelrerioChatService; every factory call returns a
 * new instance.
 */
final class MelrerioChatService$$Lambda$215 implements Action {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$215(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$215(melrerioChatService);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$215(melrerioChatService);
    }

    @LambdaForm$Hidden
    public void run(Object value) {
        // The cast throws ClassCastException when the value is not an Integer, and a null value
        // passes the cast unchanged.
        this.arg$1._lambda$null$90((Integer) value);
    }
}
