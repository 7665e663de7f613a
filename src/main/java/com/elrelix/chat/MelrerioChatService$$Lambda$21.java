/*
 * Adapts a SignalR ErrorCallback to MelrerioChatService._lambda$joinChat$13, so each error is
 * reported together with a boolean fixed at construction.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$21 implements ErrorCallback {
    private final MelrerioChatService arg$1;
    private final boolean arg$2;

    private MelrerioChatService$$Lambda$21(MelrerioChatService melrerioChatService, boolean flag) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = flag;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService melrerioChatService, boolean flag) {
        return new MelrerioChatService$$Lambda$21(melrerioChatService, flag);
    }

    public static ErrorCallback lambdaFactory$(MelrerioChatService melrerioChatService, boolean flag) {
        return new MelrerioChatService$$Lambda$21(melrerioChatService, flag);
    }

    /**
     * Forwards the Throwable as received, with no catch or cast, so anything the handler throws
     * propagates back to whoever called onError.
     */
    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        this.arg$1._lambda$joinChat$13(this.arg$2, error);
    }
}
