/*
 * Stateless SignalR Action that forwards its Void argument to the static
 * MelrerioChatService.onDeclineCallComplete; one shared instance is built at class load and
 * returned by every create call.
 */
package com.elrelix.chat;

import microsoft.aspnet.signalr.client.Action;

final class DeclineCallCompleteAction implements Action<Void> {

    private static final DeclineCallCompleteAction INSTANCE = new DeclineCallCompleteAction();

    private DeclineCallCompleteAction() {
    }

    public static Action create() {
        DeclineCallCompleteAction action = INSTANCE;
        return action;
    }

    @Override
    public void run(Void v) throws Exception {
        MelrerioChatService.onDeclineCallComplete(v);
    }
}
