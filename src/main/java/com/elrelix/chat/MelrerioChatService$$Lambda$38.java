/*
 * Adapts a SignalR client Action to one MelrerioChatService instance plus a UUID and a Boolean
 * fixed at creation; each run passes them, with the result cast to Void, to
 * _lambda$MuteNotificationsGroupChat$32.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.UUID;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$38 implements Action {
    private final MelrerioChatService arg$1;
    private final UUID arg$2;
    /**
     * Kept boxed, so a null Boolean reaches the service method without being unboxed here.
     */
    private final Boolean arg$3;

    private MelrerioChatService$$Lambda$38(MelrerioChatService melrerioChatService, UUID uuid, Boolean bool) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = uuid;
        this.arg$3 = bool;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService, UUID uuid, Boolean bool) {
        return new MelrerioChatService$$Lambda$38(melrerioChatService, uuid, bool);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService, UUID uuid, Boolean bool) {
        return new MelrerioChatService$$Lambda$38(melrerioChatService, uuid, bool);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        // UUID comes before Boolean here, the reverse of the private-chat mute action, so swapping
        // factory arguments would not compile against the target.
        this.arg$1._lambda$MuteNotificationsGroupChat$32(this.arg$2, this.arg$3, (Void) result);
    }
}
