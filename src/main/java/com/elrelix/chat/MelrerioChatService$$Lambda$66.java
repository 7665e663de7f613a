/*
 * Stateless error callback that passes each Throwable to the static handler
 * _lambda$StartOrganisationChat$68.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final /* synthetic */ class MelrerioChatService$$Lambda$66
implements ErrorCallback {
    /**
     * No state is captured, so this single instance is shared and lambdaFactory$ returns it on
     * every call.
     */
    private static final MelrerioChatService$$Lambda$66 instance = new MelrerioChatService$$Lambda$66();

    private MelrerioChatService$$Lambda$66() {
    }

    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable throwable) {
        MelrerioChatService._lambda$StartOrganisationChat$68(throwable);
    }
}
