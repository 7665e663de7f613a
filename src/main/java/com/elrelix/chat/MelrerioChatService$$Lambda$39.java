/*
 * Stateless ErrorCallback that forwards each error to the static
 * MelrerioChatService._lambda$MuteNotificationsGroupChat$33.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$39 implements ErrorCallback {
    /**
     * Nothing is captured, so this one shared instance is returned to every caller of
     * lambdaFactory$.
     */
    private static final MelrerioChatService$$Lambda$39 instance = new MelrerioChatService$$Lambda$39();

    private MelrerioChatService$$Lambda$39() {
    }

    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable throwable) {
        MelrerioChatService._lambda$MuteNotificationsGroupChat$33(throwable);
    }
}
