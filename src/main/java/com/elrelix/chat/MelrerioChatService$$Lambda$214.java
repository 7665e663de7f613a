/*
 * Supplies one shared SignalR ErrorCallback that passes each Throwable to the static
 * MelrerioChatService._lambda$null$95; it captures nothing, so a single instance serves all
 * callers.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$214 implements ErrorCallback {
    private static final MelrerioChatService$$Lambda$214 instance = new MelrerioChatService$$Lambda$214();

    private MelrerioChatService$$Lambda$214() {
    }

    /**
     * Always returns the same object.
     */
    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        MelrerioChatService._lambda$null$95(error);
    }
}
