/*
 * Stateless ErrorCallback that forwards each error to the static
 * MelrerioChatService._lambda$BlockOtherPrivateChat$35.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$41 implements ErrorCallback {
    /**
     * Nothing is captured, so this one shared instance is returned to every caller of
     * lambdaFactory$.
     */
    private static final MelrerioChatService$$Lambda$41 instance = new MelrerioChatService$$Lambda$41();

    private MelrerioChatService$$Lambda$41() {
    }

    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable throwable) {
        MelrerioChatService._lambda$BlockOtherPrivateChat$35(throwable);
    }
}
