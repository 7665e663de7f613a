/*
 * A single stateless SignalR ErrorCallback that passes any reported Throwable to the static
 * _lambda$declineCallWhileIncomingIsActive$198.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final /* synthetic */ class MelrerioChatService$$Lambda$167 implements ErrorCallback {
    /**
     * Created once at class load and handed out by lambdaFactory$ on every call, since there is
     * nothing to capture.
     */
    private static final MelrerioChatService$$Lambda$167 instance = new MelrerioChatService$$Lambda$167();

    private MelrerioChatService$$Lambda$167() {
    }

    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override // microsoft.aspnet.signalr.client.ErrorCallback
    @LambdaForm$Hidden
    public void onError(Throwable th) {
        MelrerioChatService._lambda$declineCallWhileIncomingIsActive$198(th);
    }
}
