/*
 * SignalR ErrorCallback that holds only the chat service and hands each received Throwable to its
 * _lambda$sendPendingMessage$55.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$56 implements ErrorCallback {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$56(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$56(melrerioChatService);
    }

    public static ErrorCallback lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$56(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        // The error object is passed as received, with no wrapping or filtering.
        this.arg$1._lambda$sendPendingMessage$55(error);
    }
}
