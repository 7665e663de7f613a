/*
 * Supplies a SignalR Action that casts its argument to Void and passes it to the static
 * SignalRReconnectTimerTask._lambda$run$0. Every lambdaFactory$ call shares one stateless
 * instance.
 */
package com.elrelix.chat;

import microsoft.aspnet.signalr.client.Action;

final /* synthetic */ class MelrerioChatService$SignalRReconnectTimerTask$$Lambda$1 implements Action {
    private static final MelrerioChatService$SignalRReconnectTimerTask$$Lambda$1 instance = new MelrerioChatService$SignalRReconnectTimerTask$$Lambda$1();

    private MelrerioChatService$SignalRReconnectTimerTask$$Lambda$1() {
    }

    public static Action lambdaFactory$() {
        return instance;
    }

    @Override
    public void run(Object obj) {
        try {
            MelrerioChatService.SignalRReconnectTimerTask._lambda$run$0((Void) obj);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Lets a checked Throwable from the call leave run unchanged, because the unchecked cast to T
     * means run need not declare it.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
