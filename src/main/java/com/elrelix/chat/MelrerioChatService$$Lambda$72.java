/*
 * Stateless error callback that passes each Throwable to the static handler
 * _lambda$loadGroupInfoFromNotification$76.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final /* synthetic */ class MelrerioChatService$$Lambda$72
implements ErrorCallback {
    /**
     * Nothing is captured, so lambdaFactory$ always returns this one shared object.
     */
    private static final MelrerioChatService$$Lambda$72 instance = new MelrerioChatService$$Lambda$72();

    private MelrerioChatService$$Lambda$72() {
    }

    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable throwable) {
        MelrerioChatService._lambda$loadGroupInfoFromNotification$76(throwable);
    }
}
