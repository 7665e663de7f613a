/*
 * Exposes the static MelrerioChatService._lambda$unRegisterUserFromChatServer$205 as one shared
 * SignalR Action, created once when the class initialises and returned by every lambdaFactory$
 * call.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$174 implements Action {
    private static final MelrerioChatService$$Lambda$174 instance = new MelrerioChatService$$Lambda$174();

    private MelrerioChatService$$Lambda$174() {
    }

    public static Action lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object value) {
        try {
            // The argument must be null to pass the Void cast. Whatever the target throws is
            // rethrown by rethrow$ without wrapping.
            MelrerioChatService._lambda$unRegisterUserFromChatServer$205((Void) value);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
