/*
 * Exposes the static MelrerioChatService._lambda$declineCallWhileIncomingIsActive$199 as one
 * shared SignalR Action, and run passes its value straight to that method.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$168 implements Action {
    private static final MelrerioChatService$$Lambda$168 instance = new MelrerioChatService$$Lambda$168();

    private MelrerioChatService$$Lambda$168() {
    }

    public static Action lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object value) {
        try {
            MelrerioChatService._lambda$declineCallWhileIncomingIsActive$199((Void) value);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // T is erased, so the original throwable leaves unchanged, whether checked or not. The
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
