/*
 * Runnable that holds a ChatUserViewModel, a ChatUserClientView and a ChatMessageModel alongside
 * the chat service, and on run() passes the three, in that order, to the service's
 * _lambda$addMessage$44. Only references are stored, so any change made to these objects between
 * construction and run() is what the service sees.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$48 implements Runnable {
    private final MelrerioChatService arg$1;
    private final ChatUserViewModel arg$2;
    private final ChatUserClientView arg$3;
    private final ChatMessageModel arg$4;

    private MelrerioChatService$$Lambda$48(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel, ChatUserClientView chatUserClientView, ChatMessageModel chatMessageModel) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatUserViewModel;
        this.arg$3 = chatUserClientView;
        this.arg$4 = chatMessageModel;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel, ChatUserClientView chatUserClientView, ChatMessageModel chatMessageModel) {
        return new MelrerioChatService$$Lambda$48(melrerioChatService, chatUserViewModel, chatUserClientView, chatMessageModel);
    }

    /**
     * Each call builds a new Runnable; the three model arguments may be null, since nothing here
     * checks them.
     */
    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel, ChatUserClientView chatUserClientView, ChatMessageModel chatMessageModel) {
        return new MelrerioChatService$$Lambda$48(melrerioChatService, chatUserViewModel, chatUserClientView, chatMessageModel);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Argument order here matches the constructor order, which is the only link between the
        // stored fields and the target's parameters.
        this.arg$1._lambda$addMessage$44(this.arg$2, this.arg$3, this.arg$4);
    }
}
