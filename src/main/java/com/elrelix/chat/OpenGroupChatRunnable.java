package com.elrelix.chat;

import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.GroupChatClientView;


/**
 * A Runnable holding an owner instance plus a contact and a model. When run, it passes them to
 * handleOpenGroupChat.
 */
final class OpenGroupChatRunnable implements Runnable {
    private final OpenGroupChatHubHandler owner;
    private final ChatUserViewModel contact;
    private final GroupChatClientView model;

    private OpenGroupChatRunnable(OpenGroupChatHubHandler owner, ChatUserViewModel contact, GroupChatClientView model) {
        this.owner = owner;
        this.contact = contact;
        this.model = model;
    }

    private static Runnable newInstance(OpenGroupChatHubHandler owner, ChatUserViewModel contact, GroupChatClientView model) {
        return new OpenGroupChatRunnable(owner, contact, model);
    }

    /**
     * The constructor is private, so instances are made only through this factory.
     */
    public static Runnable create(OpenGroupChatHubHandler owner, ChatUserViewModel contact, GroupChatClientView model) {
        return newInstance(owner, contact, model);
    }

    public void run() {
        this.owner.handleOpenGroupChat(this.contact, this.model);
    }
}
