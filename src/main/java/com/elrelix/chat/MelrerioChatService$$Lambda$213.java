/*
 * Adapts a SignalR Action whose result is an Integer to _lambda$null$94 on the captured
 * MelrerioChatService.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$213 implements Action {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$213(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$213(melrerioChatService);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$213(melrerioChatService);
    }

    /**
     * Casts the untyped result to Integer; a null result passes the cast, and a result of any
     * other type throws ClassCastException before the handler runs.
     */
    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        this.arg$1._lambda$null$94((Integer) result);
    }
}
