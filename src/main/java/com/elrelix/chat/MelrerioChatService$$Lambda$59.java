/*
 * Stateless SignalR Action, shared as one instance, that casts its result to Void and passes it to
 * the static MelrerioChatService._lambda$clearMeTyping$58.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$59 implements Action {
    private static final MelrerioChatService$$Lambda$59 instance = new MelrerioChatService$$Lambda$59();

    private MelrerioChatService$$Lambda$59() {
    }

    public static Action lambdaFactory$() {
        // No captured values, so reusing the single instance is equivalent to creating new ones.
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        try {
            // Only a null result survives the Void cast; anything else throws ClassCastException,
            // rethrown as is.
            MelrerioChatService._lambda$clearMeTyping$58((Void) result);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable unchecked, so checked exceptions pass through unchanged
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
