/*
 * Socket.IO event listener that keeps one service reference and hands the raw argument array of
 * each event to _lambda$new$218.
 */
package com.elrelix.chat;

import io.socket.emitter.Emitter;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$7
implements Emitter.Listener {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$7(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Emitter.Listener get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$7(melrerioChatService);
    }

    public static Emitter.Listener lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$7(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object[] objectArray) {
        // The array is passed on without being read, checked or copied, so an empty or null array
        // is left for the handler to deal with.
        this.arg$1._lambda$new$218(objectArray);
    }
}
