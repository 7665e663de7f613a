/*
 * Supplies a SignalR ErrorCallback that hands each reported Throwable to the static
 * PCObserver._lambda$onAddStream$3. The callback holds no state, so every lambdaFactory$ call
 * returns the same shared instance.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final /* synthetic */ class MelrerioChatService$PCObserver$$Lambda$4 implements ErrorCallback {
    private static final MelrerioChatService$PCObserver$$Lambda$4 instance = new MelrerioChatService$PCObserver$$Lambda$4();

    private MelrerioChatService$PCObserver$$Lambda$4() {
    }

    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable th) {
        MelrerioChatService.PCObserver._lambda$onAddStream$3(th);
    }
}
