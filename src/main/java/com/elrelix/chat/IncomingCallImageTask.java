/*
 * Runnable pairing a MelrerioChatService with a ChatUserViewModel and an ImageView; when run it
 * calls onIncomingCallImage with that model and view.
 */
package com.elrelix.chat;

import android.widget.ImageView;

import com.elrelix.chat.models.ChatUserViewModel;

final class IncomingCallImageTask implements Runnable {

    private final MelrerioChatService service;
    private final ChatUserViewModel chatUserViewModel;
    private final ImageView imageView;

    private IncomingCallImageTask(MelrerioChatService service, ChatUserViewModel chatUserViewModel, ImageView imageView) {
        this.service = service;
        this.chatUserViewModel = chatUserViewModel;
        this.imageView = imageView;
    }

    /**
     * All three values are fixed at creation, so the service receives the model and view that were
     * captured here, however late run is called.
     */
    public static Runnable create(MelrerioChatService service, ChatUserViewModel chatUserViewModel, ImageView imageView) {
        IncomingCallImageTask task = new IncomingCallImageTask(service, chatUserViewModel, imageView);
        return task;
    }

    @Override
    public void run() {
        service.onIncomingCallImage(chatUserViewModel, imageView);
    }
}
