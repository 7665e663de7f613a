/*
 * Error callback that keeps one chat service reference and forwards every Throwable it receives to
 * that service's _lambda$sendGroupPendingMessage$62 handler.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final /* synthetic */ class MelrerioChatService$$Lambda$62
implements ErrorCallback {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$62(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$62(melrerioChatService);
    }

    /**
     * Builds a new callback on every call, so two callbacks made for the same service are distinct
     * objects.
     */
    public static ErrorCallback lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$62(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable throwable) {
        this.arg$1._lambda$sendGroupPendingMessage$62(throwable);
    }
}
