/*
 * Adapts a SignalR client Action to one MelrerioChatService instance plus a UUID and a Boolean
 * fixed at creation; each run passes them, with the result cast to Void, to
 * _lambda$BlockOtherPrivateChat$34.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.UUID;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$40 implements Action {
    private final MelrerioChatService arg$1;
    private final UUID arg$2;
    /**
     * Kept boxed, so a null Boolean is passed on without being unboxed here.
     */
    private final Boolean arg$3;

    private MelrerioChatService$$Lambda$40(MelrerioChatService melrerioChatService, UUID uuid, Boolean bool) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = uuid;
        this.arg$3 = bool;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService, UUID uuid, Boolean bool) {
        return new MelrerioChatService$$Lambda$40(melrerioChatService, uuid, bool);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService, UUID uuid, Boolean bool) {
        return new MelrerioChatService$$Lambda$40(melrerioChatService, uuid, bool);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        // Arguments go in UUID, Boolean order, as captured; a non-null result makes the Void cast
        // throw ClassCastException before the call.
        this.arg$1._lambda$BlockOtherPrivateChat$34(this.arg$2, this.arg$3, (Void) result);
    }
}
