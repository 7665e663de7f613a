/*
 * Click listener bound to one MelrerioChatService that passes each clicked View to its
 * onUserBusyClick; create wraps the given service in a new listener on every call.
 */
package com.elrelix.chat;

import android.view.View;

final class UserBusyClickListener implements View.OnClickListener {

    private final MelrerioChatService service;

    private UserBusyClickListener(MelrerioChatService service) {
        this.service = service;
    }

    public static View.OnClickListener create(MelrerioChatService service) {
        UserBusyClickListener listener = new UserBusyClickListener(service);
        return listener;
    }

    @Override
    public void onClick(View view) {
        service.onUserBusyClick(view);
    }
}
