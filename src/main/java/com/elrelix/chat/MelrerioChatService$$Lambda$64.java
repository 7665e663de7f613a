/*
 * Stateless error callback that hands each Throwable to the static handler
 * _lambda$sendMessageGeneric$65.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final /* synthetic */ class MelrerioChatService$$Lambda$64
implements ErrorCallback {
    /**
     * One shared instance is enough because nothing is captured; lambdaFactory$ returns this same
     * object on every call.
     */
    private static final MelrerioChatService$$Lambda$64 instance = new MelrerioChatService$$Lambda$64();

    private MelrerioChatService$$Lambda$64() {
    }

    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable throwable) {
        MelrerioChatService._lambda$sendMessageGeneric$65(throwable);
    }
}
