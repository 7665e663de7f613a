/*
 * Binds a MelrerioChatService object to a SignalR Action that calls that object's
 * _lambda$sendCommandToTVDevice$226 when run. A fresh wrapper is built for each lambdaFactory$
 * call.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$184 implements Action {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$184(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$184(melrerioChatService);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$184(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object value) {
        try {
            // Since Void has no instances, only a null value passes the cast. Failures here and
            // exceptions from the target reach the caller of run unwrapped through rethrow$.
            this.arg$1._lambda$sendCommandToTVDevice$226((Void) value);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
