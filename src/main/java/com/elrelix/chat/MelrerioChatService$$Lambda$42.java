/*
 * Adapts a SignalR client Action to one MelrerioChatService instance and four strings fixed at
 * creation; each run passes the strings and the result, cast to JsonArray, to
 * _lambda$loadChatCommunication$37.
 */
package com.elrelix.chat;

import com.google.gson.JsonArray;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$42 implements Action {
    private final MelrerioChatService arg$1;
    private final String arg$2;
    private final String arg$3;
    private final String arg$4;
    /**
     * All four strings share one type, so a mix-up in their order at the factory call still
     * compiles and only shows up in behaviour.
     */
    private final String arg$5;

    private MelrerioChatService$$Lambda$42(MelrerioChatService melrerioChatService, String first, String second, String third, String fourth) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = first;
        this.arg$3 = second;
        this.arg$4 = third;
        this.arg$5 = fourth;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService, String first, String second, String third, String fourth) {
        return new MelrerioChatService$$Lambda$42(melrerioChatService, first, second, third, fourth);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService, String first, String second, String third, String fourth) {
        return new MelrerioChatService$$Lambda$42(melrerioChatService, first, second, third, fourth);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        // The strings go in the order given to lambdaFactory$, first to fourth, followed by the
        // result; a result that is not a JsonArray throws ClassCastException before the call.
        this.arg$1._lambda$loadChatCommunication$37(this.arg$2, this.arg$3, this.arg$4, this.arg$5, (JsonArray) result);
    }
}
