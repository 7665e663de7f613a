/*
 * Adapts a SignalR client Action to one MelrerioChatService instance; each run casts the result to
 * JsonElement and passes it to _lambda$GetChatNotificationsSettings$24.
 */
package com.elrelix.chat;

import com.google.gson.JsonElement;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$30 implements Action {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$30(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$30(melrerioChatService);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$30(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        // Any Gson element type, object, array, primitive or JsonNull, passes the cast; a non-Gson
        // result throws ClassCastException before the call.
        this.arg$1._lambda$GetChatNotificationsSettings$24((JsonElement) result);
    }
}
