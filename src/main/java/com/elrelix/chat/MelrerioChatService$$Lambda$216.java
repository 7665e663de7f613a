/*
 * Stateless ErrorCallback: a single shared instance is made when the class loads, and
 * lambdaFactory$ returns that same object on every call; onError passes the throwable to the
 * static MelrerioChatService._lambda$null$91.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$216 implements ErrorCallback {
    private static final MelrerioChatService$$Lambda$216 instance = new MelrerioChatService$$Lambda$216();

    private MelrerioChatService$$Lambda$216() {
    }

    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public void onError(Throwable throwable) {
        MelrerioChatService._lambda$null$91(throwable);
    }
}
