/*
 * SignalR ErrorCallback that hands each Throwable to the static
 * MelrerioChatService.onAnswerCallFailure; being stateless, it is created once and create returns
 * that same instance.
 */
package com.elrelix.chat;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class AnswerCallFailureCallback implements ErrorCallback {

    private static final AnswerCallFailureCallback INSTANCE = new AnswerCallFailureCallback();

    private AnswerCallFailureCallback() {
    }

    public static ErrorCallback create() {
        AnswerCallFailureCallback callback = INSTANCE;
        return callback;
    }

    @Override
    public void onError(Throwable throwable) {
        MelrerioChatService.onAnswerCallFailure(throwable);
    }
}
