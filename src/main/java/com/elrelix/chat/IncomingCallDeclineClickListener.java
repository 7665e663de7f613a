/*
 * Click listener bound to one MelrerioChatService that forwards each clicked View to its
 * onIncomingCallDeclineClick.
 */
package com.elrelix.chat;

import android.view.View;

final class IncomingCallDeclineClickListener implements View.OnClickListener {

    private final MelrerioChatService service;

    private IncomingCallDeclineClickListener(MelrerioChatService service) {
        this.service = service;
    }

    /**
     * Builds a fresh listener per call, since each one captures the given service.
     */
    public static View.OnClickListener create(MelrerioChatService service) {
        IncomingCallDeclineClickListener listener = new IncomingCallDeclineClickListener(service);
        return listener;
    }

    @Override
    public void onClick(View view) {
        service.onIncomingCallDeclineClick(view);
    }
}
