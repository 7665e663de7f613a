/*
 * Stateless SignalR ErrorCallback, shared as a single instance, that passes each Throwable to the
 * static MelrerioChatService._lambda$setMeTyping$57.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$58 implements ErrorCallback {
    private static final MelrerioChatService$$Lambda$58 instance = new MelrerioChatService$$Lambda$58();

    private MelrerioChatService$$Lambda$58() {
    }

    /**
     * Always returns the same object, since no state differs between uses.
     */
    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        MelrerioChatService._lambda$setMeTyping$57(error);
    }
}
