/*
 * Adapts a SignalR Action callback to MelrerioChatService._lambda$joinChat$12 and carries a
 * boolean fixed at construction.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$20 implements Action {
    private final MelrerioChatService arg$1;
    private final boolean arg$2;

    private MelrerioChatService$$Lambda$20(MelrerioChatService melrerioChatService, boolean flag) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = flag;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService, boolean flag) {
        return new MelrerioChatService$$Lambda$20(melrerioChatService, flag);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService, boolean flag) {
        return new MelrerioChatService$$Lambda$20(melrerioChatService, flag);
    }

    /**
     * Casts the callback result to Void before forwarding it with the flag; a null result passes
     * the cast, while any non-null result of another type throws ClassCastException here.
     */
    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        this.arg$1._lambda$joinChat$12(this.arg$2, (Void) result);
    }
}
