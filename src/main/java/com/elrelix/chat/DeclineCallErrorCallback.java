/*
 * SignalR ErrorCallback passing each reported Throwable to the static
 * MelrerioChatService.onDeclineCallError; it holds no state, so create always returns the single
 * instance built at class load.
 */
package com.elrelix.chat;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class DeclineCallErrorCallback implements ErrorCallback {

    private static final DeclineCallErrorCallback INSTANCE = new DeclineCallErrorCallback();

    private DeclineCallErrorCallback() {
    }

    public static ErrorCallback create() {
        DeclineCallErrorCallback callback = INSTANCE;
        return callback;
    }

    @Override
    public void onError(Throwable throwable) {
        MelrerioChatService.onDeclineCallError(throwable);
    }
}
