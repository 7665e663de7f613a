/*
 * Defers _lambda$null$49 on a MelrerioChatService with a message model, a string, a user model and
 * a long, all captured at creation. Here the message comes before the user, the reverse of the
 * order used by the neighbouring four-argument Runnables.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatUserViewModel;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$227 implements Runnable {
    private final MelrerioChatService arg$1;
    private final ChatMessageModel arg$2;
    private final String arg$3;
    private final ChatUserViewModel arg$4;
    /**
     * Primitive long copied into the field, so later changes to the caller's variable do not
     * affect run.
     */
    private final long arg$5;

    private MelrerioChatService$$Lambda$227(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel, String text, ChatUserViewModel chatUserViewModel, long number) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatMessageModel;
        this.arg$3 = text;
        this.arg$4 = chatUserViewModel;
        this.arg$5 = number;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel, String text, ChatUserViewModel chatUserViewModel, long number) {
        return new MelrerioChatService$$Lambda$227(melrerioChatService, chatMessageModel, text, chatUserViewModel, number);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel, String text, ChatUserViewModel chatUserViewModel, long number) {
        return new MelrerioChatService$$Lambda$227(melrerioChatService, chatMessageModel, text, chatUserViewModel, number);
    }

    @LambdaForm$Hidden
    public void run() {
        // Forwards the values in field order, arg$2 through arg$5.
        this.arg$1._lambda$null$49(this.arg$2, this.arg$3, this.arg$4, this.arg$5);
    }
}
