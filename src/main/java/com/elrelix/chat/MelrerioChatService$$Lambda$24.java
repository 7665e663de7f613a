/*
 * Adapts a SignalR client Action to one MelrerioChatService instance and an int fixed at creation;
 * each run hands that int and the result, cast to PagingUserModel, to
 * _lambda$getChatContactsPaging$17.
 */
package com.elrelix.chat;

import com.elrelix.rest_api.models.responses.PagingUserModel;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$24 implements Action {
    private final MelrerioChatService arg$1;
    private final int arg$2;

    private MelrerioChatService$$Lambda$24(MelrerioChatService melrerioChatService, int number) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = number;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService, int number) {
        return new MelrerioChatService$$Lambda$24(melrerioChatService, number);
    }

    /**
     * Builds a new action on every call, so each one keeps the int it was given.
     */
    public static Action lambdaFactory$(MelrerioChatService melrerioChatService, int number) {
        return new MelrerioChatService$$Lambda$24(melrerioChatService, number);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        // A result of another type throws ClassCastException here, before the service method runs;
        // a null result passes through as null.
        this.arg$1._lambda$getChatContactsPaging$17(this.arg$2, (PagingUserModel) result);
    }
}
