package com.elrelix.chat;

import com.elrelix.chat.models.ChatUserViewModel;


/**
 * Runnable that carries the parsed user and the disconnect flag to _lambda$AddUser$0. It does so
 * when the handler runs it, keeping the argument order.
 */
final class MelrerioChatService$4$$Lambda$1 implements Runnable {
    private final AddUserHubHandler arg$1;
    private final ChatUserViewModel arg$2;
    private final boolean arg$3;

    private MelrerioChatService$4$$Lambda$1(AddUserHubHandler melrerioChatService$4, ChatUserViewModel chatUserViewModel, boolean isDisconnect) {
        this.arg$1 = melrerioChatService$4;
        this.arg$2 = chatUserViewModel;
        this.arg$3 = isDisconnect;
    }

    private static Runnable get$Lambda(AddUserHubHandler melrerioChatService$4, ChatUserViewModel chatUserViewModel, boolean isDisconnect) {
        return new MelrerioChatService$4$$Lambda$1(melrerioChatService$4, chatUserViewModel, isDisconnect);
    }

    public static Runnable lambdaFactory$(AddUserHubHandler melrerioChatService$4, ChatUserViewModel chatUserViewModel, boolean isDisconnect) {
        return new MelrerioChatService$4$$Lambda$1(melrerioChatService$4, chatUserViewModel, isDisconnect);
    }

    @Override
    public void run() {
        this.arg$1._lambda$AddUser$0(this.arg$2, this.arg$3);
    }
}
