package com.elrelix.chat;

import com.elrelix.chat.models.ChatUserViewModel;


/**
 * Runnable that carries the parsed user and the disconnect flag to handleAddUser. It does so
 * when the handler runs it, keeping the argument order.
 */
final class AddUserRunnable implements Runnable {
    private final AddUserHubHandler owner;
    private final ChatUserViewModel chatUser;
    private final boolean isDisconnect;

    private AddUserRunnable(AddUserHubHandler owner, ChatUserViewModel chatUser, boolean isDisconnect) {
        this.owner = owner;
        this.chatUser = chatUser;
        this.isDisconnect = isDisconnect;
    }

    public static Runnable create(AddUserHubHandler owner, ChatUserViewModel chatUser, boolean isDisconnect) {
        return new AddUserRunnable(owner, chatUser, isDisconnect);
    }

    @Override
    public void run() {
        this.owner.handleAddUser(this.chatUser, this.isDisconnect);
    }
}
