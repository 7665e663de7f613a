/*
 * Routes SignalR errors to one MelrerioChatService: onError hands the throwable to _lambda$null$87
 * on the captured service, with no filtering or wrapping.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$218 implements ErrorCallback {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$218(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$218(melrerioChatService);
    }

    /**
     * Each call builds a new callback, so two callbacks made for the same service are distinct
     * objects.
     */
    public static ErrorCallback lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$218(melrerioChatService);
    }

    @LambdaForm$Hidden
    public void onError(Throwable throwable) {
        this.arg$1._lambda$null$87(throwable);
    }
}
