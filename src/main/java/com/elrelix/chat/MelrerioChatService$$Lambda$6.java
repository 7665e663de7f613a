/*
 * Socket.IO Emitter.Listener holding the chat service; each event's argument array is passed, not
 * copied, to the service's _lambda$new$217.
 */
package com.elrelix.chat;

import io.socket.emitter.Emitter;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$6 implements Emitter.Listener {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$6(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Emitter.Listener get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$6(melrerioChatService);
    }

    public static Emitter.Listener lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$6(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object[] args) {
        // A null or empty array reaches the service unchanged, since nothing here reads it.
        this.arg$1._lambda$new$217(args);
    }
}
