/*
 * Stateless Action that passes each result, cast to Void, to the static
 * MelrerioChatService._lambda$ChangeUserStatus$28.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$34 implements Action {
    private static final MelrerioChatService$$Lambda$34 instance = new MelrerioChatService$$Lambda$34();

    private MelrerioChatService$$Lambda$34() {
    }

    public static Action lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        // Void has no public constructor, so the result is expected to be null; any other object
        // makes this cast throw.
        MelrerioChatService._lambda$ChangeUserStatus$28((Void) result);
    }
}
