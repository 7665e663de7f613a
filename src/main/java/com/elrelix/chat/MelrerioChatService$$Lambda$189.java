/*
 * Exposes the static MelrerioChatService._lambda$recallGroupMember$233 as a SignalR ErrorCallback
 * that forwards the throwable unchanged. Being stateless, one instance is built at class
 * initialisation and reused.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$189 implements ErrorCallback {
    private static final MelrerioChatService$$Lambda$189 instance = new MelrerioChatService$$Lambda$189();

    private MelrerioChatService$$Lambda$189() {
    }

    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        MelrerioChatService._lambda$recallGroupMember$233(error);
    }
}
