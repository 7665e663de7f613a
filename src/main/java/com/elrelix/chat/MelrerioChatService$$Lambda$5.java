/*
 * Socket.IO Emitter.Listener that sends each event's argument array, unchanged and not copied, to
 * the chat service's _lambda$new$216. It holds only the service, so one instance can be registered
 * once and fire many times.
 */
package com.elrelix.chat;

import io.socket.emitter.Emitter;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$5 implements Emitter.Listener {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$5(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Emitter.Listener get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$5(melrerioChatService);
    }

    public static Emitter.Listener lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$5(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object[] args) {
        // A null or empty args array is passed through as is; nothing here inspects it.
        this.arg$1._lambda$new$216(args);
    }
}
