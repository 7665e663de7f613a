package com.elrelix.chat;

import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.GroupChatClientView;


/**
 * A Runnable holding an outer instance plus a model and a view. When run, it passes them to
 * _lambda$OpenGroupChat$0.
 */
final class MelrerioChatService$8$$Lambda$1 implements Runnable {
    private final OpenGroupChatHubHandler arg$1;
    private final ChatUserViewModel arg$2;
    private final GroupChatClientView arg$3;

    private MelrerioChatService$8$$Lambda$1(OpenGroupChatHubHandler outer, ChatUserViewModel model, GroupChatClientView view) {
        this.arg$1 = outer;
        this.arg$2 = model;
        this.arg$3 = view;
    }

    private static Runnable get$Lambda(OpenGroupChatHubHandler outer, ChatUserViewModel model, GroupChatClientView view) {
        return new MelrerioChatService$8$$Lambda$1(outer, model, view);
    }

    /**
     * The constructor is private, so instances are made only through this factory.
     */
    public static Runnable lambdaFactory$(OpenGroupChatHubHandler outer, ChatUserViewModel model, GroupChatClientView view) {
        return get$Lambda(outer, model, view);
    }

    public void run() {
        this.arg$1._lambda$OpenGroupChat$0(this.arg$2, this.arg$3);
    }
}
