/*
 * Socket.IO Emitter listener bound to one MelrerioChatService instance; each emitted event's
 * argument array is handed to _lambda$new$214.
 */
package com.elrelix.chat;

import io.socket.emitter.Emitter;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$3 implements Emitter.Listener {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$3(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Emitter.Listener get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$3(melrerioChatService);
    }

    public static Emitter.Listener lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$3(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object[] args) {
        // The array is forwarded as received, with no check here on its length or element types,
        // so the service method must handle empty or null arrays.
        this.arg$1._lambda$new$214(args);
    }
}
