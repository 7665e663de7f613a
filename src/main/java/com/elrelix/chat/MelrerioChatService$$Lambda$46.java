/*
 * Adapts a SignalR Action to the chat service: four strings are held at construction, and when the
 * action runs with a result, the strings plus that result, cast to Gson's JsonElement, go to
 * _lambda$loadGroupChatCommunication$42. Failures raised inside the call leave run() as they were
 * thrown, checked or not.
 */
package com.elrelix.chat;

import com.google.gson.JsonElement;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$46 implements Action {
    private final MelrerioChatService arg$1;
    private final String arg$2;
    private final String arg$3;
    private final String arg$4;
    private final String arg$5;

    private MelrerioChatService$$Lambda$46(MelrerioChatService melrerioChatService, String first, String second, String third, String fourth) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = first;
        this.arg$3 = second;
        this.arg$4 = third;
        this.arg$5 = fourth;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService, String first, String second, String third, String fourth) {
        return new MelrerioChatService$$Lambda$46(melrerioChatService, first, second, third, fourth);
    }

    /**
     * Returns a fresh Action per call, carrying the service and the four strings in the order they
     * are passed.
     */
    public static Action lambdaFactory$(MelrerioChatService melrerioChatService, String first, String second, String third, String fourth) {
        return new MelrerioChatService$$Lambda$46(melrerioChatService, first, second, third, fourth);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        try {
            // A null result passes the cast and reaches the service as null; any other
            // non-JsonElement value throws ClassCastException, which the catch below sends on
            // unchanged.
            this.arg$1._lambda$loadGroupChatCommunication$42(this.arg$2, this.arg$3, this.arg$4, this.arg$5, (JsonElement) result);
        } catch (Throwable undeclared$) {
            // rethrow$ never returns normally, so this throw is never reached; it only lets the
            // catch block end in a throw statement.
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable unchecked, so checked exceptions pass through unchanged
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
