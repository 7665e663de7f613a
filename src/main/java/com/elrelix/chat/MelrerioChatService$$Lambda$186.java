/*
 * Binds a MelrerioChatService object to a SignalR Action that forwards each run to that object's
 * _lambda$sendCommandFromAndroidTvToMaster$229. Each lambdaFactory$ call wraps the given service
 * in a new object.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$186 implements Action {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$186(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$186(melrerioChatService);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$186(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object value) {
        try {
            // Only null passes the Void cast. The ClassCastException for any other value, or any
            // throwable from the target, is rethrown by rethrow$ exactly as caught.
            this.arg$1._lambda$sendCommandFromAndroidTvToMaster$229((Void) value);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
