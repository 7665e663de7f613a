/*
 * Adapts a SignalR client Action to one MelrerioChatService instance; each run casts the result to
 * JsonArray and passes it to _lambda$searchContacts$22.
 */
package com.elrelix.chat;

import com.google.gson.JsonArray;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$28 implements Action {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$28(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$28(melrerioChatService);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$28(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        // A result that is not a JsonArray throws ClassCastException here, before the service
        // method is reached; null passes through unchanged.
        this.arg$1._lambda$searchContacts$22((JsonArray) result);
    }
}
