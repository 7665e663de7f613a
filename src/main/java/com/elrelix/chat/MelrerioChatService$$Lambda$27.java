/*
 * Stateless ErrorCallback that forwards each error to the static
 * MelrerioChatService._lambda$refreshPresence$21.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$27 implements ErrorCallback {
    /**
     * Nothing is captured, so this single shared instance serves every caller of lambdaFactory$.
     */
    private static final MelrerioChatService$$Lambda$27 instance = new MelrerioChatService$$Lambda$27();

    private MelrerioChatService$$Lambda$27() {
    }

    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable throwable) {
        MelrerioChatService._lambda$refreshPresence$21(throwable);
    }
}
