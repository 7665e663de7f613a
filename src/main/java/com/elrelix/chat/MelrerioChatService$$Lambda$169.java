/*
 * Exposes the static MelrerioChatService._lambda$declineCallWhileIncomingIsActive$200 as a SignalR
 * ErrorCallback. It captures no state, so lambdaFactory$ hands back the single instance built when
 * the class initialises.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$169 implements ErrorCallback {
    private static final MelrerioChatService$$Lambda$169 instance = new MelrerioChatService$$Lambda$169();

    private MelrerioChatService$$Lambda$169() {
    }

    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        MelrerioChatService._lambda$declineCallWhileIncomingIsActive$200(error);
    }
}
