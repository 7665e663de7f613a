/*
 * Adapts a SignalR client Action to one MelrerioChatService instance and an ArrayList captured at
 * creation; each run passes that list and the result, cast to JsonArray, to
 * _lambda$refreshPresence$20.
 */
package com.elrelix.chat;

import com.google.gson.JsonArray;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$26 implements Action {
    private final MelrerioChatService arg$1;
    /**
     * Holds the caller's list reference as assigned, so changes made to that list after creation
     * are seen when the action runs.
     */
    private final ArrayList arg$2;

    private MelrerioChatService$$Lambda$26(MelrerioChatService melrerioChatService, ArrayList arrayList) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = arrayList;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService, ArrayList arrayList) {
        return new MelrerioChatService$$Lambda$26(melrerioChatService, arrayList);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService, ArrayList arrayList) {
        return new MelrerioChatService$$Lambda$26(melrerioChatService, arrayList);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        this.arg$1._lambda$refreshPresence$20(this.arg$2, (JsonArray) result);
    }
}
