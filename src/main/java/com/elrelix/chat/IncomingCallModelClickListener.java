/*
 * Click listener that captures a MelrerioChatService and a ChatUserViewModel; each click passes
 * that model and the clicked View to onIncomingCallModelClick.
 */
package com.elrelix.chat;

import android.view.View;

import com.elrelix.chat.models.ChatUserViewModel;

final class IncomingCallModelClickListener implements View.OnClickListener {

    private final MelrerioChatService service;
    private final ChatUserViewModel chatUserViewModel;

    private IncomingCallModelClickListener(MelrerioChatService service, ChatUserViewModel chatUserViewModel) {
        this.service = service;
        this.chatUserViewModel = chatUserViewModel;
    }

    /**
     * Builds a new listener per call, so separate listeners can carry different models for the
     * same service.
     */
    public static View.OnClickListener create(MelrerioChatService service, ChatUserViewModel chatUserViewModel) {
        IncomingCallModelClickListener listener = new IncomingCallModelClickListener(service, chatUserViewModel);
        return listener;
    }

    @Override
    public void onClick(View view) {
        service.onIncomingCallModelClick(chatUserViewModel, view);
    }
}
