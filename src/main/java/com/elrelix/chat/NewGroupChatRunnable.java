package com.elrelix.chat;

import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.GroupChatClientView;


/**
 * This Runnable is posted to the service handler. It carries the contact and the parsed model so
 * newGroupChat can fill the contact on the handler's thread.
 */
final class NewGroupChatRunnable implements Runnable {
    private final NewGroupChatHubHandler owner;
    private final ChatUserViewModel contact;
    private final GroupChatClientView model;

    private NewGroupChatRunnable(NewGroupChatHubHandler owner, ChatUserViewModel contact, GroupChatClientView model) {
        this.owner = owner;
        this.contact = contact;
        this.model = model;
    }

    /**
     * Each call builds a new instance. Nothing is cached.
     */
    public static Runnable create(NewGroupChatHubHandler owner, ChatUserViewModel contact, GroupChatClientView model) {
        return new NewGroupChatRunnable(owner, contact, model);
    }

    @Override
    public void run() {
        this.owner.handleNewGroupChat(this.contact, this.model);
    }
}
