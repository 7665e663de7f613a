package com.elrelix.chat;

import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;


/**
 * Runnable that passes a user, two client views and a message to handleAddMessage when run.
 */
final class AddMessageRunnable implements Runnable {
    private final AddMessageHubHandler owner;
    private final ChatUserViewModel contact;
    private final ChatUserClientView toUser;
    /**
     * toUser and fromUser share the type ChatUserClientView. Swapping them in a factory call would
     * still compile, so their order must match handleAddMessage.
     */
    private final ChatUserClientView fromUser;
    private final ChatMessageModel msg;

    private AddMessageRunnable(AddMessageHubHandler owner, ChatUserViewModel contact, ChatUserClientView toUser, ChatUserClientView fromUser, ChatMessageModel msg) {
        this.owner = owner;
        this.contact = contact;
        this.toUser = toUser;
        this.fromUser = fromUser;
        this.msg = msg;
    }

    public static Runnable create(AddMessageHubHandler owner, ChatUserViewModel contact, ChatUserClientView toUser, ChatUserClientView fromUser, ChatMessageModel msg) {
        return new AddMessageRunnable(owner, contact, toUser, fromUser, msg);
    }

    @Override
    public void run() {
        this.owner.handleAddMessage(this.contact, this.toUser, this.fromUser, this.msg);
    }
}
