/*
 * Adapts a SignalR client ErrorCallback to one MelrerioChatService instance and an int fixed at
 * creation; each error is handed, together with that int, to _lambda$getChatContactsPaging$18.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$25 implements ErrorCallback {
    private final MelrerioChatService arg$1;
    private final int arg$2;

    private MelrerioChatService$$Lambda$25(MelrerioChatService melrerioChatService, int number) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = number;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService melrerioChatService, int number) {
        return new MelrerioChatService$$Lambda$25(melrerioChatService, number);
    }

    /**
     * Builds a new callback on every call, so the int given here is the one every later error
     * reports with.
     */
    public static ErrorCallback lambdaFactory$(MelrerioChatService melrerioChatService, int number) {
        return new MelrerioChatService$$Lambda$25(melrerioChatService, number);
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable throwable) {
        this.arg$1._lambda$getChatContactsPaging$18(this.arg$2, throwable);
    }
}
