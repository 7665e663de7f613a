/*
 * SignalR ErrorCallback that passes each reported Throwable unchanged to the static
 * MelrerioChatService.onAnswerCallError; it keeps no state, so one instance is shared.
 */
package com.elrelix.chat;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class AnswerCallErrorCallback implements ErrorCallback {

    private static final AnswerCallErrorCallback INSTANCE = new AnswerCallErrorCallback();

    private AnswerCallErrorCallback() {
    }

    public static ErrorCallback create() {
        AnswerCallErrorCallback callback = INSTANCE;
        return callback;
    }

    public void onError(Throwable throwable) {
        MelrerioChatService.onAnswerCallError(throwable);
    }
}
