/*
 * Routes socket.io event callbacks to MelrerioChatService: each call hands the received argument
 * array, unchanged and unchecked, to _lambda$new$213 on the captured service.
 */
package com.elrelix.chat;

import io.socket.emitter.Emitter;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$2 implements Emitter.Listener {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$2(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Emitter.Listener get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$2(melrerioChatService);
    }

    /**
     * Each call returns a distinct listener, and removing a listener works by object identity, so
     * only the exact instance that was registered can be removed.
     */
    public static Emitter.Listener lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$2(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object[] args) {
        this.arg$1._lambda$new$213(args);
    }
}
