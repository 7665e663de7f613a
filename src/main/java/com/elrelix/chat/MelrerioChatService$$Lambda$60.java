/*
 * Stateless SignalR ErrorCallback, shared as a single instance, that forwards each Throwable to
 * the static MelrerioChatService._lambda$clearMeTyping$59.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$60 implements ErrorCallback {
    private static final MelrerioChatService$$Lambda$60 instance = new MelrerioChatService$$Lambda$60();

    private MelrerioChatService$$Lambda$60() {
    }

    public static ErrorCallback lambdaFactory$() {
        // Same object on every call; it holds no state.
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        MelrerioChatService._lambda$clearMeTyping$59(error);
    }
}
