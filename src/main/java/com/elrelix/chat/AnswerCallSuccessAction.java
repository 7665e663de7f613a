/*
 * Stateless SignalR Action whose run passes its Void argument to the static
 * MelrerioChatService.onAnswerCallSuccess; create always returns the single shared instance.
 */
package com.elrelix.chat;

import microsoft.aspnet.signalr.client.Action;

final class AnswerCallSuccessAction implements Action<Void> {

    private static final AnswerCallSuccessAction INSTANCE = new AnswerCallSuccessAction();

    private AnswerCallSuccessAction() {
    }

    public static Action create() {
        AnswerCallSuccessAction action = INSTANCE;
        return action;
    }

    @Override
    public void run(Void v) throws Exception {
        MelrerioChatService.onAnswerCallSuccess(v);
    }
}
