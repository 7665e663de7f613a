/*
 * Binds a MelrerioChatService object to a SignalR Action that forwards each run to the object's
 * _lambda$endCall$209, keeping the service it was built with for its whole life.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$178 implements Action {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$178(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$178(melrerioChatService);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$178(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object value) {
        try {
            // The argument must be null for the Void cast to pass. Any throwable from the cast or
            // the call, checked ones included, reaches the caller of run unwrapped.
            this.arg$1._lambda$endCall$209((Void) value);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
