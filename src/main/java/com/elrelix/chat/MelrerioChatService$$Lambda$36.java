/*
 * Adapts a SignalR client Action to one MelrerioChatService instance plus a Boolean and a UUID
 * fixed at creation; each run passes them, with the result cast to Void, to
 * _lambda$MuteNotificationsPrivateChat$30.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.UUID;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$36 implements Action {
    private final MelrerioChatService arg$1;
    /**
     * Kept boxed and passed on as is, so a null Boolean reaches the service method without being
     * unboxed here.
     */
    private final Boolean arg$2;
    private final UUID arg$3;

    private MelrerioChatService$$Lambda$36(MelrerioChatService melrerioChatService, Boolean bool, UUID uuid) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = bool;
        this.arg$3 = uuid;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService, Boolean bool, UUID uuid) {
        return new MelrerioChatService$$Lambda$36(melrerioChatService, bool, uuid);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService, Boolean bool, UUID uuid) {
        return new MelrerioChatService$$Lambda$36(melrerioChatService, bool, uuid);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        // The order is Boolean then UUID, matching the constructor; a non-null result makes the
        // Void cast throw ClassCastException.
        this.arg$1._lambda$MuteNotificationsPrivateChat$30(this.arg$2, this.arg$3, (Void) result);
    }
}
