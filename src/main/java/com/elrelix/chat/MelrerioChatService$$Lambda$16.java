/*
 * Adapts the SignalR client's Action callback to the bound service's _lambda$startChat$7, so the
 * service reacts when the library delivers a result. Any Throwable the target throws is rethrown
 * as is, checked or not, without being wrapped.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final /* synthetic */ class MelrerioChatService$$Lambda$16 implements Action {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$16(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$16(melrerioChatService);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$16(melrerioChatService);
    }

    @Override // microsoft.aspnet.signalr.client.Action
    @LambdaForm$Hidden
    public void run(Object obj) {
        try {
            // The cast allows only null, since Void cannot be instantiated; any non-null value of
            // another type raises ClassCastException, which the catch then rethrows.
            this.arg$1._lambda$startChat$7((Void) obj);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown unchanged; the
        // method never returns, and its RuntimeException return type only lets callers write
        // throw.
        throw (T) thrown;
    }
}
