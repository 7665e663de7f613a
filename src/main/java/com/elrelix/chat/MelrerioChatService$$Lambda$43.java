/*
 * Adapts a SignalR client ErrorCallback to one MelrerioChatService instance and two strings fixed
 * at creation; each error is passed with those strings to _lambda$loadChatCommunication$38.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$43 implements ErrorCallback {
    private final MelrerioChatService arg$1;
    private final String arg$2;
    /**
     * Only two strings are kept here, while the loadChatCommunication success Action keeps four,
     * so the error path gets less context.
     */
    private final String arg$3;

    private MelrerioChatService$$Lambda$43(MelrerioChatService melrerioChatService, String first, String second) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = first;
        this.arg$3 = second;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService melrerioChatService, String first, String second) {
        return new MelrerioChatService$$Lambda$43(melrerioChatService, first, second);
    }

    public static ErrorCallback lambdaFactory$(MelrerioChatService melrerioChatService, String first, String second) {
        return new MelrerioChatService$$Lambda$43(melrerioChatService, first, second);
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable throwable) {
        // The two strings go first, in the order given to lambdaFactory$, and the throwable last.
        this.arg$1._lambda$loadChatCommunication$38(this.arg$2, this.arg$3, throwable);
    }
}
