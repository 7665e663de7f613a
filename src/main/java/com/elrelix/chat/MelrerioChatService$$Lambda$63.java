/*
 * SignalR Action bound to one service. run casts its incoming value to String and passes it to
 * _lambda$sendMessageGeneric$64. Any throwable from the cast or from the handler leaves run
 * unchanged through rethrow$.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final /* synthetic */ class MelrerioChatService$$Lambda$63
implements Action {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$63(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$63(melrerioChatService);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$63(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object object) {
        try {
            // A null value passes the cast and reaches the handler as null. A non-String value
            // raises ClassCastException, which the catch below rethrows.
            this.arg$1._lambda$sendMessageGeneric$64((String)object);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * T is erased, so this cast is unchecked and the throwable is thrown as is, even a checked
     * one; the RuntimeException return type only lets the caller write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
