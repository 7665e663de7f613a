/*
 * Binds one MelrerioChatService object to an ErrorCallback, so onError calls that object's
 * _lambda$startChat$8 with the reported throwable.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$17 implements ErrorCallback {
    /**
     * Fixed at construction. Each lambdaFactory$ call makes a fresh wrapper, so callbacks built
     * for different services never share a target.
     */
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$17(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$17(melrerioChatService);
    }

    public static ErrorCallback lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$17(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        this.arg$1._lambda$startChat$8(error);
    }
}
