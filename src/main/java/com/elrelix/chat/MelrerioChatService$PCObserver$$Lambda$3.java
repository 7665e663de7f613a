/*
 * Supplies a SignalR Action that casts its argument to Void and passes it to the static
 * PCObserver._lambda$onAddStream$2. The Action holds no state, so every lambdaFactory$ call
 * returns the one shared instance.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final /* synthetic */ class MelrerioChatService$PCObserver$$Lambda$3 implements Action {
    private static final MelrerioChatService$PCObserver$$Lambda$3 instance = new MelrerioChatService$PCObserver$$Lambda$3();

    private MelrerioChatService$PCObserver$$Lambda$3() {
    }

    public static Action lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object obj) {
        try {
            MelrerioChatService.PCObserver._lambda$onAddStream$2((Void) obj);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Rethrows any Throwable unchanged, checked ones included, because the unchecked cast to T
     * means run does not have to declare it.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
