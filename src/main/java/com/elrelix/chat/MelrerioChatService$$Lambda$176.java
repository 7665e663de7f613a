/*
 * Binds a MelrerioChatService object to a SignalR Action that calls that object's
 * _lambda$endCall$207 when run. Unlike the stateless wrappers, each lambdaFactory$ call builds a
 * new instance around the service it is given.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$176 implements Action {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$176(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$176(melrerioChatService);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$176(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object value) {
        try {
            // A non-null argument fails the Void cast. That exception, and any thrown by
            // _lambda$endCall$207, leaves through rethrow$ as it is.
            this.arg$1._lambda$endCall$207((Void) value);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
