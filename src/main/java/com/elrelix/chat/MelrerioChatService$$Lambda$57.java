/*
 * Stateless SignalR Action that forwards its result, cast to Void, to the static
 * MelrerioChatService._lambda$setMeTyping$56. Because nothing is captured, one shared instance
 * serves every caller.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$57 implements Action {
    /**
     * Created once when the class is initialised, so every lambdaFactory$ call returns this same
     * object.
     */
    private static final MelrerioChatService$$Lambda$57 instance = new MelrerioChatService$$Lambda$57();

    private MelrerioChatService$$Lambda$57() {
    }

    public static Action lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        try {
            // A null result passes the Void cast; any non-null result throws ClassCastException,
            // which is rethrown unchanged.
            MelrerioChatService._lambda$setMeTyping$56((Void) result);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable unchecked, so checked exceptions pass through unchanged
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
