package com.elrelix.chat;

import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.GroupChatClientView;


/**
 * This Runnable is posted to the service handler. It carries the contact and the parsed model so
 * newGroupChat can fill the contact on the handler's thread.
 */
final /* synthetic */ class MelrerioChatService$9$$Lambda$1 implements Runnable {
    private final NewGroupChatHubHandler arg$1;
    private final ChatUserViewModel arg$2;
    private final GroupChatClientView arg$3;

    private MelrerioChatService$9$$Lambda$1(NewGroupChatHubHandler service, ChatUserViewModel contact, GroupChatClientView model) {
        this.arg$1 = service;
        this.arg$2 = contact;
        this.arg$3 = model;
    }

    private static Runnable get$Lambda(NewGroupChatHubHandler service, ChatUserViewModel contact, GroupChatClientView model) {
        return new MelrerioChatService$9$$Lambda$1(service, contact, model);
    }

    /**
     * Each call builds a new instance, the same as get$Lambda. Nothing is cached.
     */
    public static Runnable lambdaFactory$(NewGroupChatHubHandler service, ChatUserViewModel contact, GroupChatClientView model) {
        return new MelrerioChatService$9$$Lambda$1(service, contact, model);
    }

    @Override
    public void run() {
        this.arg$1._lambda$newGroupChat$0(this.arg$2, this.arg$3);
    }
}
