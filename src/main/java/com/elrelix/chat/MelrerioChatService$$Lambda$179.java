/*
 * Binds a MelrerioChatService object to an ErrorCallback whose onError passes the throwable on to
 * that object's _lambda$endCall$210. A new wrapper is made for each lambdaFactory$ call.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$179 implements ErrorCallback {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$179(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$179(melrerioChatService);
    }

    public static ErrorCallback lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$179(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        // No catch surrounds this call, so anything the target throws propagates to whoever called
        // onError.
        this.arg$1._lambda$endCall$210(error);
    }
}
