/*
 * Runnable that carries a ChatMessageModel, a raw ArrayList and a ChatUserViewModel for the chat
 * service, passing them on run() to _lambda$addGroupMessage$45. The list is held by reference and
 * not copied, so elements added or removed after construction are visible to the call.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatUserViewModel;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

final class MelrerioChatService$$Lambda$49 implements Runnable {
    private final MelrerioChatService arg$1;
    private final ChatMessageModel arg$2;
    /**
     * Raw ArrayList: element types are not checked here, so any mismatch only shows up where the
     * elements are read.
     */
    private final ArrayList arg$3;
    private final ChatUserViewModel arg$4;

    private MelrerioChatService$$Lambda$49(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel, ArrayList list, ChatUserViewModel chatUserViewModel) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatMessageModel;
        this.arg$3 = list;
        this.arg$4 = chatUserViewModel;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel, ArrayList list, ChatUserViewModel chatUserViewModel) {
        return new MelrerioChatService$$Lambda$49(melrerioChatService, chatMessageModel, list, chatUserViewModel);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel, ArrayList list, ChatUserViewModel chatUserViewModel) {
        return new MelrerioChatService$$Lambda$49(melrerioChatService, chatMessageModel, list, chatUserViewModel);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // The same list object is passed on every run(), so repeated runs share whatever the
        // service does to it.
        this.arg$1._lambda$addGroupMessage$45(this.arg$2, this.arg$3, this.arg$4);
    }
}
