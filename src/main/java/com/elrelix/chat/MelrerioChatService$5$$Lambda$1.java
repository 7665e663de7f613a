package com.elrelix.chat;

import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;


/**
 * Runnable that passes a user, two client views and a message to _lambda$AddMessage$0 when run.
 */
final class MelrerioChatService$5$$Lambda$1 implements Runnable {
    private final AddMessageHubHandler arg$1;
    private final ChatUserViewModel arg$2;
    private final ChatUserClientView arg$3;
    /**
     * arg$3 and arg$4 share the type ChatUserClientView. Swapping them in a factory call would
     * still compile, so their order must match _lambda$AddMessage$0.
     */
    private final ChatUserClientView arg$4;
    private final ChatMessageModel arg$5;

    private MelrerioChatService$5$$Lambda$1(AddMessageHubHandler melrerioChatService$5, ChatUserViewModel chatUserViewModel, ChatUserClientView chatUserClientView, ChatUserClientView chatUserClientView2, ChatMessageModel chatMessageModel) {
        this.arg$1 = melrerioChatService$5;
        this.arg$2 = chatUserViewModel;
        this.arg$3 = chatUserClientView;
        this.arg$4 = chatUserClientView2;
        this.arg$5 = chatMessageModel;
    }

    private static Runnable get$Lambda(AddMessageHubHandler melrerioChatService$5, ChatUserViewModel chatUserViewModel, ChatUserClientView chatUserClientView, ChatUserClientView chatUserClientView2, ChatMessageModel chatMessageModel) {
        return new MelrerioChatService$5$$Lambda$1(melrerioChatService$5, chatUserViewModel, chatUserClientView, chatUserClientView2, chatMessageModel);
    }

    public static Runnable lambdaFactory$(AddMessageHubHandler melrerioChatService$5, ChatUserViewModel chatUserViewModel, ChatUserClientView chatUserClientView, ChatUserClientView chatUserClientView2, ChatMessageModel chatMessageModel) {
        return new MelrerioChatService$5$$Lambda$1(melrerioChatService$5, chatUserViewModel, chatUserClientView, chatUserClientView2, chatMessageModel);
    }

    @Override
    public void run() {
        this.arg$1._lambda$AddMessage$0(this.arg$2, this.arg$3, this.arg$4, this.arg$5);
    }
}
