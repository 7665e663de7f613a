/*
 * Exposes the static MelrerioChatService._lambda$unRegisterUserFromChatServer$206 as a shared
 * SignalR ErrorCallback whose onError passes the throwable straight on. It holds no state, so one
 * instance serves all callers.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$175 implements ErrorCallback {
    private static final MelrerioChatService$$Lambda$175 instance = new MelrerioChatService$$Lambda$175();

    private MelrerioChatService$$Lambda$175() {
    }

    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        MelrerioChatService._lambda$unRegisterUserFromChatServer$206(error);
    }
}
