/*
 * Binds a MelrerioChatService object to an ErrorCallback whose onError passes the throwable to
 * that object's _lambda$sendCommandFromAndroidTvToMaster$230, with nothing caught or changed in
 * between.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$187 implements ErrorCallback {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$187(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$187(melrerioChatService);
    }

    /**
     * Builds a new wrapper each time, unlike the shared instances used where no service is
     * captured.
     */
    public static ErrorCallback lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$187(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        this.arg$1._lambda$sendCommandFromAndroidTvToMaster$230(error);
    }
}
