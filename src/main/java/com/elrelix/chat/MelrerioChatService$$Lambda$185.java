/*
 * Binds a MelrerioChatService object to an ErrorCallback whose onError hands the throwable to that
 * object's _lambda$sendCommandToTVDevice$227.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$185 implements ErrorCallback {
    /**
     * Every error passed to this callback goes to this service's handler. The field is final, set
     * at construction and never reassigned.
     */
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$185(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$185(melrerioChatService);
    }

    public static ErrorCallback lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$185(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        this.arg$1._lambda$sendCommandToTVDevice$227(error);
    }
}
