/*
 * SignalR Action that holds a message model, a user view model and a long value, and when run,
 * passes them with the result cast to String to the chat service's _lambda$sendMess$50. The long
 * is stored by value at construction, while the two models are held by reference.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatUserViewModel;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$52 implements Action {
    private final MelrerioChatService arg$1;
    private final ChatMessageModel arg$2;
    private final ChatUserViewModel arg$3;
    /**
     * Primitive field: its value is fixed when the object is built, unlike the referenced models,
     * whose contents may still change.
     */
    private final long arg$4;

    private MelrerioChatService$$Lambda$52(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel, ChatUserViewModel chatUserViewModel, long value) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatMessageModel;
        this.arg$3 = chatUserViewModel;
        this.arg$4 = value;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel, ChatUserViewModel chatUserViewModel, long value) {
        return new MelrerioChatService$$Lambda$52(melrerioChatService, chatMessageModel, chatUserViewModel, value);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel, ChatUserViewModel chatUserViewModel, long value) {
        return new MelrerioChatService$$Lambda$52(melrerioChatService, chatMessageModel, chatUserViewModel, value);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        try {
            // Parameter order is message, user view model, long, then result; a null result passes
            // the String cast, and a non-String result throws ClassCastException, which is
            // rethrown unchanged.
            this.arg$1._lambda$sendMess$50(this.arg$2, this.arg$3, this.arg$4, (String) result);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable unchecked, so checked exceptions pass through unchanged
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
