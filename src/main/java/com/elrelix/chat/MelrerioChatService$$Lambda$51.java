/*
 * SignalR ErrorCallback holding just the chat service; each onError sends the received Throwable
 * straight to the service's _lambda$getMissedMessages$48.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$51 implements ErrorCallback {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$51(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$51(melrerioChatService);
    }

    public static ErrorCallback lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$51(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        // No state beyond the service is involved, so every error reaches the same target
        // unchanged.
        this.arg$1._lambda$getMissedMessages$48(error);
    }
}
