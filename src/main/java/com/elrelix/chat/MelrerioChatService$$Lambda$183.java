/*
 * Exposes the static MelrerioChatService._lambda$getGroupName$224 as a SignalR ErrorCallback that
 * forwards each throwable unchanged. It has no state, so lambdaFactory$ always returns the one
 * instance.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$183 implements ErrorCallback {
    private static final MelrerioChatService$$Lambda$183 instance = new MelrerioChatService$$Lambda$183();

    private MelrerioChatService$$Lambda$183() {
    }

    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        MelrerioChatService._lambda$getGroupName$224(error);
    }
}
