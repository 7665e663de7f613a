/*
 * Exposes the static MelrerioChatService._lambda$initToggleCallType$203 as one shared SignalR
 * Action. Run forwards its argument, and any throwable from the target escapes unwrapped through
 * rethrow$.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$172 implements Action {
    private static final MelrerioChatService$$Lambda$172 instance = new MelrerioChatService$$Lambda$172();

    private MelrerioChatService$$Lambda$172() {
    }

    public static Action lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object value) {
        try {
            // Only null passes the Void cast. Any other value raises ClassCastException, which the
            // catch below rethrows unchanged.
            MelrerioChatService._lambda$initToggleCallType$203((Void) value);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
