/*
 * SignalR Action that holds a user view model, a message model and a string, and when run, passes
 * them plus the result cast to String to the chat service's _lambda$sendGroupPendingMessage$61.
 * The models are kept by reference, so later changes to them are visible when the action fires.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatUserViewModel;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$61 implements Action {
    private final MelrerioChatService arg$1;
    private final ChatUserViewModel arg$2;
    private final ChatMessageModel arg$3;
    private final String arg$4;

    private MelrerioChatService$$Lambda$61(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel, ChatMessageModel chatMessageModel, String text) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatUserViewModel;
        this.arg$3 = chatMessageModel;
        this.arg$4 = text;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel, ChatMessageModel chatMessageModel, String text) {
        return new MelrerioChatService$$Lambda$61(melrerioChatService, chatUserViewModel, chatMessageModel, text);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel, ChatMessageModel chatMessageModel, String text) {
        // Each call builds a new Action in the order view model, message, text; nulls are stored
        // without checks.
        return new MelrerioChatService$$Lambda$61(melrerioChatService, chatUserViewModel, chatMessageModel, text);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        try {
            // The result comes last; a null result passes the cast, while a non-String value
            // throws ClassCastException, which the catch sends on unchanged.
            this.arg$1._lambda$sendGroupPendingMessage$61(this.arg$2, this.arg$3, this.arg$4, (String) result);
        } catch (Throwable undeclared$) {
            // rethrow$ always throws, so this statement never completes; it only gives the catch
            // block a terminating throw.
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable unchecked, so checked exceptions pass through unchanged
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
