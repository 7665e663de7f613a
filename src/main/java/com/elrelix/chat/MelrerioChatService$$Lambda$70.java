/*
 * Stateless error callback that forwards each Throwable to the static handler
 * _lambda$sendQuickMessage$73.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final /* synthetic */ class MelrerioChatService$$Lambda$70
implements ErrorCallback {
    /**
     * With no captured state, this single instance is returned by lambdaFactory$ every time.
     */
    private static final MelrerioChatService$$Lambda$70 instance = new MelrerioChatService$$Lambda$70();

    private MelrerioChatService$$Lambda$70() {
    }

    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable throwable) {
        MelrerioChatService._lambda$sendQuickMessage$73(throwable);
    }
}
