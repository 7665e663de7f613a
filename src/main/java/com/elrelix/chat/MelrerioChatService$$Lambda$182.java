/*
 * Binds a MelrerioChatService object to a SignalR Action that receives a ChatUserViewModel and
 * hands it to that object's _lambda$getGroupName$223. This gives a typed call behind the untyped
 * run(Object).
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatUserViewModel;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$182 implements Action {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$182(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$182(melrerioChatService);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$182(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object value) {
        try {
            // A value that is not a ChatUserViewModel fails the cast, while null passes through.
            // Either that ClassCastException or anything the target throws leaves via rethrow$
            // unwrapped.
            this.arg$1._lambda$getGroupName$223((ChatUserViewModel) value);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
