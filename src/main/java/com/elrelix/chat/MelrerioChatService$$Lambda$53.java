/*
 * SignalR ErrorCallback holding six values: a message model, two strings and two
 * ChatUserClientView objects, plus the chat service. On error it forwards all five captured values
 * and then the Throwable to _lambda$sendMess$51.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatUserClientView;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$53 implements ErrorCallback {
    private final MelrerioChatService arg$1;
    private final ChatMessageModel arg$2;
    private final String arg$3;
    private final String arg$4;
    private final ChatUserClientView arg$5;
    /**
     * This and the field above share a type, so only their position in the constructor and in the
     * call below tells them apart.
     */
    private final ChatUserClientView arg$6;

    private MelrerioChatService$$Lambda$53(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel, String first, String second, ChatUserClientView chatUserClientView, ChatUserClientView otherChatUserClientView) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatMessageModel;
        this.arg$3 = first;
        this.arg$4 = second;
        this.arg$5 = chatUserClientView;
        this.arg$6 = otherChatUserClientView;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel, String first, String second, ChatUserClientView chatUserClientView, ChatUserClientView otherChatUserClientView) {
        return new MelrerioChatService$$Lambda$53(melrerioChatService, chatMessageModel, first, second, chatUserClientView, otherChatUserClientView);
    }

    public static ErrorCallback lambdaFactory$(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel, String first, String second, ChatUserClientView chatUserClientView, ChatUserClientView otherChatUserClientView) {
        // Argument order is message, first string, second string, then the two client views; a
        // swap between same-typed arguments would still compile.
        return new MelrerioChatService$$Lambda$53(melrerioChatService, chatMessageModel, first, second, chatUserClientView, otherChatUserClientView);
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable error) {
        // The Throwable goes last, after the five captured values in constructor order.
        this.arg$1._lambda$sendMess$51(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, error);
    }
}
