/*
 * Supplies a SignalR ErrorCallback bound to one SignalRReconnectTimerTask: when an error is
 * reported, the Throwable goes to that task's _lambda$run$1. Unlike the stateless Action used for
 * the same task, each factory call builds a new callback, because it must remember which task
 * instance to notify.
 */
package com.elrelix.chat;

import microsoft.aspnet.signalr.client.ErrorCallback;

final /* synthetic */ class MelrerioChatService$SignalRReconnectTimerTask$$Lambda$2 implements ErrorCallback {
    private final MelrerioChatService.SignalRReconnectTimerTask arg$1;

    private MelrerioChatService$SignalRReconnectTimerTask$$Lambda$2(MelrerioChatService.SignalRReconnectTimerTask signalRReconnectTimerTask) {
        this.arg$1 = signalRReconnectTimerTask;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService.SignalRReconnectTimerTask signalRReconnectTimerTask) {
        return new MelrerioChatService$SignalRReconnectTimerTask$$Lambda$2(signalRReconnectTimerTask);
    }

    public static ErrorCallback lambdaFactory$(MelrerioChatService.SignalRReconnectTimerTask signalRReconnectTimerTask) {
        return new MelrerioChatService$SignalRReconnectTimerTask$$Lambda$2(signalRReconnectTimerTask);
    }

    @Override
    public void onError(Throwable th) {
        this.arg$1._lambda$run$1(th);
    }
}
