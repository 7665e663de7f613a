/*
 * SignalR ErrorCallback handing each Throwable to the static
 * MelrerioChatService.onDeclineCallFailure; as it keeps no fields, create returns one shared
 * instance rather than a new object.
 */
package com.elrelix.chat;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class DeclineCallFailureCallback implements ErrorCallback {

    private static final DeclineCallFailureCallback INSTANCE = new DeclineCallFailureCallback();

    private DeclineCallFailureCallback() {
    }

    public static ErrorCallback create() {
        DeclineCallFailureCallback callback = INSTANCE;
        return callback;
    }

    public void onError(Throwable throwable) {
        MelrerioChatService.onDeclineCallFailure(throwable);
    }
}
