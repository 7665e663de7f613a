/*
 * Adapts a SignalR Action callback for a paged user result: run casts the delivered value to
 * PagingUserModel and hands it, together with the int captured at creation, to
 * _lambda$getChatGroupsPaging$14 on the captured service.
 */
package com.elrelix.chat;

import com.elrelix.rest_api.models.responses.PagingUserModel;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$22 implements Action {
    private final MelrerioChatService arg$1;
    /**
     * Passed as the first argument ahead of the page on every delivery; the matching error
     * callback, MelrerioChatService$$Lambda$23, receives an int in the same position.
     */
    private final int arg$2;

    private MelrerioChatService$$Lambda$22(MelrerioChatService melrerioChatService, int number) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = number;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService, int number) {
        return new MelrerioChatService$$Lambda$22(melrerioChatService, number);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService, int number) {
        return new MelrerioChatService$$Lambda$22(melrerioChatService, number);
    }

    @LambdaForm$Hidden
    public void run(Object value) {
        this.arg$1._lambda$getChatGroupsPaging$14(this.arg$2, (PagingUserModel) value);
    }
}
