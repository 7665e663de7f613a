/*
 * Editor-action listener that captures a MelrerioChatService and a ChatUserViewModel and passes
 * both, with the TextView, action id and KeyEvent, to the service's onIncomingCallEditorAction.
 */
package com.elrelix.chat;

import android.view.KeyEvent;
import android.widget.TextView;

import com.elrelix.chat.models.ChatUserViewModel;

final class IncomingCallEditorActionListener implements TextView.OnEditorActionListener {

    private final MelrerioChatService service;
    private final ChatUserViewModel chatUserViewModel;

    private IncomingCallEditorActionListener(MelrerioChatService service, ChatUserViewModel chatUserViewModel) {
        this.service = service;
        this.chatUserViewModel = chatUserViewModel;
    }

    public static TextView.OnEditorActionListener create(MelrerioChatService service, ChatUserViewModel chatUserViewModel) {
        IncomingCallEditorActionListener listener = new IncomingCallEditorActionListener(service, chatUserViewModel);
        return listener;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The service's boolean becomes the listener's result; under Android's contract, true
        // marks the action as consumed so the default editor handling is skipped.
        boolean flag = service.onIncomingCallEditorAction(chatUserViewModel, textView, i, keyEvent);
        return flag;
    }
}
