/*
 * Same capture shape as MelrerioChatService$$Lambda$225 but with _lambda$null$53 as the run
 * target: the service, a ChatUserViewModel, a ChatMessageModel and two strings are fixed at
 * creation and forwarded in that order.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatUserViewModel;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$226 implements Runnable {
    private final MelrerioChatService arg$1;
    private final ChatUserViewModel arg$2;
    private final ChatMessageModel arg$3;
    /**
     * The two String fields keep the constructor's order, first then second; swapping them at
     * lambdaFactory$ would still type-check.
     */
    private final String arg$4;
    private final String arg$5;

    private MelrerioChatService$$Lambda$226(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel, ChatMessageModel chatMessageModel, String firstText, String secondText) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatUserViewModel;
        this.arg$3 = chatMessageModel;
        this.arg$4 = firstText;
        this.arg$5 = secondText;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel, ChatMessageModel chatMessageModel, String firstText, String secondText) {
        return new MelrerioChatService$$Lambda$226(melrerioChatService, chatUserViewModel, chatMessageModel, firstText, secondText);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel, ChatMessageModel chatMessageModel, String firstText, String secondText) {
        return new MelrerioChatService$$Lambda$226(melrerioChatService, chatUserViewModel, chatMessageModel, firstText, secondText);
    }

    @LambdaForm$Hidden
    public void run() {
        // Runs on the calling thread with no error handling of its own, so any exception from
        // _lambda$null$53 propagates to the caller.
        this.arg$1._lambda$null$53(this.arg$2, this.arg$3, this.arg$4, this.arg$5);
    }
}
