/*
 * Action bound to a service and one captured String. When run receives a value, it casts that
 * value to ChatUserViewModel and calls _lambda$getGroupInfoFromBackend$70 with the String first
 * and the model second. Exceptions, including a ClassCastException from the cast, pass out
 * unchanged through rethrow$.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatUserViewModel;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final /* synthetic */ class MelrerioChatService$$Lambda$67
implements Action {
    private final MelrerioChatService arg$1;
    /**
     * Set once when the factory is called and reused unchanged on every run of this instance.
     */
    private final String arg$2;

    private MelrerioChatService$$Lambda$67(MelrerioChatService melrerioChatService, String string) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = string;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService, String string) {
        return new MelrerioChatService$$Lambda$67(melrerioChatService, string);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService, String string) {
        return new MelrerioChatService$$Lambda$67(melrerioChatService, string);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object object) {
        try {
            this.arg$1._lambda$getGroupInfoFromBackend$70(this.arg$2, (ChatUserViewModel)object);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
