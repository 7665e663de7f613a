/*
 * Stateless Action that casts its value to Void and calls the static handler _lambda$call$83.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final /* synthetic */ class MelrerioChatService$$Lambda$77
implements Action {
    /**
     * Nothing is captured, so this one instance is shared.
     */
    private static final MelrerioChatService$$Lambda$77 instance = new MelrerioChatService$$Lambda$77();

    private MelrerioChatService$$Lambda$77() {
    }

    public static Action lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object object) {
        try {
            // Only null passes the Void cast; any other value throws ClassCastException, which the
            // catch rethrows unchanged.
            MelrerioChatService._lambda$call$83((Void)object);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
