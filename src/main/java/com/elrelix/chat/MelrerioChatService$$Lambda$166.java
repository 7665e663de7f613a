/*
 * A single shared SignalR Action that calls the static
 * _lambda$declineCallWhileIncomingIsActive$197 with its result, rethrowing any Throwable
 * unchanged. No state is captured, so one instance serves every caller.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final /* synthetic */ class MelrerioChatService$$Lambda$166 implements Action {
    /**
     * Built once when the class loads; lambdaFactory$ returns this same object each time, so
     * results compare equal by identity.
     */
    private static final MelrerioChatService$$Lambda$166 instance = new MelrerioChatService$$Lambda$166();

    private MelrerioChatService$$Lambda$166() {
    }

    public static Action lambdaFactory$() {
        return instance;
    }

    @Override // microsoft.aspnet.signalr.client.Action
    @LambdaForm$Hidden
    public void run(Object obj) {
        try {
            // Only null passes this cast, since Void has no instances; any other value fails with
            // ClassCastException, which is rethrown.
            MelrerioChatService._lambda$declineCallWhileIncomingIsActive$197((Void) obj);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
