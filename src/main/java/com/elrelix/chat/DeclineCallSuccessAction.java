/*
 * Stateless SignalR Action whose run forwards its Void argument to the static
 * MelrerioChatService.onDeclineCallSuccess; create always returns the one shared instance.
 */
package com.elrelix.chat;

import microsoft.aspnet.signalr.client.Action;

final class DeclineCallSuccessAction implements Action<Void> {

    private static final DeclineCallSuccessAction INSTANCE = new DeclineCallSuccessAction();

    private DeclineCallSuccessAction() {
    }

    public static Action create() {
        DeclineCallSuccessAction action = INSTANCE;
        return action;
    }

    @Override
    public void run(Void v) throws Exception {
        MelrerioChatService.onDeclineCallSuccess(v);
    }
}
