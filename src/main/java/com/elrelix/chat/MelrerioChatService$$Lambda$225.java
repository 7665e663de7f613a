/*
 * Captures a user model, a message model and two strings with the service, then on run forwards
 * them to _lambda$null$60 in the order user, message, first text, second text. The fields follow
 * the constructor's parameter order, so arg$2 through arg$5 line up with the target's four
 * parameters.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatUserViewModel;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$225 implements Runnable {
    private final MelrerioChatService arg$1;
    private final ChatUserViewModel arg$2;
    private final ChatMessageModel arg$3;
    /**
     * firstText and secondText share a type, so callers must keep their order at the factory call;
     * a swap still type-checks and goes unnoticed here.
     */
    private final String arg$4;
    private final String arg$5;

    private MelrerioChatService$$Lambda$225(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel, ChatMessageModel chatMessageModel, String firstText, String secondText) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatUserViewModel;
        this.arg$3 = chatMessageModel;
        this.arg$4 = firstText;
        this.arg$5 = secondText;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel, ChatMessageModel chatMessageModel, String firstText, String secondText) {
        return new MelrerioChatService$$Lambda$225(melrerioChatService, chatUserViewModel, chatMessageModel, firstText, secondText);
    }

    /**
     * Each call builds a fresh Runnable that holds exactly the references it was given.
     */
    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel, ChatMessageModel chatMessageModel, String firstText, String secondText) {
        return new MelrerioChatService$$Lambda$225(melrerioChatService, chatUserViewModel, chatMessageModel, firstText, secondText);
    }

    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$60(this.arg$2, this.arg$3, this.arg$4, this.arg$5);
    }
}
