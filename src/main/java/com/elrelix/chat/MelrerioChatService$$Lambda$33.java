/*
 * Stateless ErrorCallback that forwards each error to the static
 * MelrerioChatService._lambda$UpdateChatNotificationsSettingsMobile$27.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$33 implements ErrorCallback {
    /**
     * Nothing is captured, so this one shared instance is returned to every caller of
     * lambdaFactory$.
     */
    private static final MelrerioChatService$$Lambda$33 instance = new MelrerioChatService$$Lambda$33();

    private MelrerioChatService$$Lambda$33() {
    }

    public static ErrorCallback lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable throwable) {
        MelrerioChatService._lambda$UpdateChatNotificationsSettingsMobile$27(throwable);
    }
}
