/*
 * Action bound to one service. run casts its value to ChatUserViewModel and passes it as the only
 * argument to _lambda$loadGroupInfoFromNotification$75.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatUserViewModel;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final /* synthetic */ class MelrerioChatService$$Lambda$71
implements Action {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$71(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$71(melrerioChatService);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$71(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object object) {
        try {
            // A null value passes the cast; any other type throws ClassCastException inside the
            // try, and the catch rethrows it.
            this.arg$1._lambda$loadGroupInfoFromNotification$75((ChatUserViewModel)object);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The erased type parameter makes this cast unchecked, so the caught throwable, checked or
     * not, is thrown again unchanged; the RuntimeException return type is never produced and only
     * lets the caller write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
