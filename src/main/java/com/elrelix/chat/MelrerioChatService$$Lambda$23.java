/*
 * Error side of the paging call that pairs with MelrerioChatService$$Lambda$22: onError passes the
 * captured int and the throwable to _lambda$getChatGroupsPaging$15 on the captured service.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$23 implements ErrorCallback {
    private final MelrerioChatService arg$1;
    /**
     * Passed ahead of the throwable on every call; each factory call builds a new callback that
     * carries its own value.
     */
    private final int arg$2;

    private MelrerioChatService$$Lambda$23(MelrerioChatService melrerioChatService, int number) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = number;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService melrerioChatService, int number) {
        return new MelrerioChatService$$Lambda$23(melrerioChatService, number);
    }

    public static ErrorCallback lambdaFactory$(MelrerioChatService melrerioChatService, int number) {
        return new MelrerioChatService$$Lambda$23(melrerioChatService, number);
    }

    @LambdaForm$Hidden
    public void onError(Throwable throwable) {
        this.arg$1._lambda$getChatGroupsPaging$15(this.arg$2, throwable);
    }
}
