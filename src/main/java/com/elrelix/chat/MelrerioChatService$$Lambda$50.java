/*
 * SignalR Action that holds only the chat service and, when run, casts the result to JsonElement
 * and passes it to _lambda$getMissedMessages$47. Any Throwable from the cast or the call leaves
 * run() unchanged through rethrow$.
 */
package com.elrelix.chat;

import com.google.gson.JsonElement;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$50 implements Action {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$50(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$50(melrerioChatService);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$50(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        try {
            // A null result passes the cast as null; a value of another type raises
            // ClassCastException, which is then rethrown.
            this.arg$1._lambda$getMissedMessages$47((JsonElement) result);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable unchecked, so checked exceptions pass through unchanged
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
