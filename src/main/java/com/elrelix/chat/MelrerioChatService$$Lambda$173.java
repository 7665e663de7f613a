/*
 * Exposes the static MelrerioChatService._lambda$initToggleCallType$204 as a SignalR ErrorCallback
 * that hands the reported throwable over unchanged. lambdaFactory$ returns the same stateless
 * instance on every call.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$173 implements ErrorCallback {
    private static final MelrerioChatService$$Lambda$173 instance = new MelrerioChatService$$Lambda$173();

    private MelrerioChatService$$Lambda$173() {
    }

    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        MelrerioChatService._lambda$initToggleCallType$204(error);
    }
}
