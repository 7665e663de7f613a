/*
 * Binds a MelrerioChatService object to an ErrorCallback, so onError hands the throwable to that
 * object's _lambda$endCall$208.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$177 implements ErrorCallback {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$177(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$177(melrerioChatService);
    }

    /**
     * Returns a new wrapper on each call. Two callbacks made for the same service are therefore
     * distinct objects that compare unequal, since equals is inherited from Object.
     */
    public static ErrorCallback lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$177(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        this.arg$1._lambda$endCall$208(error);
    }
}
