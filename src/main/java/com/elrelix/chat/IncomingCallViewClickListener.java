/*
 * Click listener bound to one MelrerioChatService that forwards each clicked View to its
 * onIncomingCallViewClick; create builds a new listener for every call because the service is
 * captured.
 */
package com.elrelix.chat;

import android.view.View;

final class IncomingCallViewClickListener implements View.OnClickListener {

    private final MelrerioChatService service;

    private IncomingCallViewClickListener(MelrerioChatService service) {
        this.service = service;
    }

    public static View.OnClickListener create(MelrerioChatService service) {
        IncomingCallViewClickListener listener = new IncomingCallViewClickListener(service);
        return listener;
    }

    @Override
    public void onClick(View view) {
        service.onIncomingCallViewClick(view);
    }
}
