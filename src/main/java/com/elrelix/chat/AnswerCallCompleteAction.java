/*
 * Stateless SignalR Action that forwards its Void argument to the static
 * MelrerioChatService.onAnswerCallComplete; one shared instance serves every caller.
 */
package com.elrelix.chat;

import microsoft.aspnet.signalr.client.Action;

final class AnswerCallCompleteAction implements Action<Void> {

    private static final AnswerCallCompleteAction INSTANCE = new AnswerCallCompleteAction();

    private AnswerCallCompleteAction() {
    }

    /**
     * Every call returns that same instance.
     */
    public static Action create() {
        AnswerCallCompleteAction action = INSTANCE;
        return action;
    }

    @Override
    public void run(Void v) throws Exception {
        MelrerioChatService.onAnswerCallComplete(v);
    }
}
