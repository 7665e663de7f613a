/*
 * Stateless Action that passes each result, cast to Void, to the static
 * MelrerioChatService._lambda$UpdateChatNotificationsSettingsMobile$26.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$32 implements Action {
    private static final MelrerioChatService$$Lambda$32 instance = new MelrerioChatService$$Lambda$32();

    private MelrerioChatService$$Lambda$32() {
    }

    public static Action lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object result) {
        // Void has no public constructor, so the result is expected to be null; any other object
        // makes this cast throw ClassCastException.
        MelrerioChatService._lambda$UpdateChatNotificationsSettingsMobile$26((Void) result);
    }
}
