/*
 * Routes a SignalR error callback to the chat service: two strings are fixed at construction, and
 * onError passes them with the received Throwable, in that order, to
 * _lambda$loadGroupChatCommunication$43.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$47 implements ErrorCallback {
    private final MelrerioChatService arg$1;
    private final String arg$2;
    private final String arg$3;

    private MelrerioChatService$$Lambda$47(MelrerioChatService melrerioChatService, String first, String second) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = first;
        this.arg$3 = second;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService melrerioChatService, String first, String second) {
        return new MelrerioChatService$$Lambda$47(melrerioChatService, first, second);
    }

    public static ErrorCallback lambdaFactory$(MelrerioChatService melrerioChatService, String first, String second) {
        return new MelrerioChatService$$Lambda$47(melrerioChatService, first, second);
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        // The Throwable is forwarded as received, including null, after the two captured strings.
        this.arg$1._lambda$loadGroupChatCommunication$43(this.arg$2, this.arg$3, error);
    }
}
