/*
 * Action for a result with no payload. It holds the service and one ChatMessageModel, and on run
 * forwards that model together with the value cast to Void to _lambda$deleteChatMessage$81.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatMessageModel;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final /* synthetic */ class MelrerioChatService$$Lambda$75
implements Action {
    private final MelrerioChatService arg$1;
    private final ChatMessageModel arg$2;

    private MelrerioChatService$$Lambda$75(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatMessageModel;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel) {
        return new MelrerioChatService$$Lambda$75(melrerioChatService, chatMessageModel);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService, ChatMessageModel chatMessageModel) {
        return new MelrerioChatService$$Lambda$75(melrerioChatService, chatMessageModel);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object object) {
        try {
            // Void has no instances, so only null passes this cast. Any other value raises
            // ClassCastException, which rethrow$ passes out unchanged.
            this.arg$1._lambda$deleteChatMessage$81(this.arg$2, (Void)object);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The erased cast lets any throwable, checked or not, escape run as it is.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
