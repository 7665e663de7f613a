/*
 * Wraps a MelrerioChatService and a ChatUserViewModel in a Runnable, so that running it later
 * calls _lambda$null$222 on that service with that model. Both values are fixed when the object is
 * built and cannot be replaced afterward.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatUserViewModel;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$193 implements Runnable {
    private final MelrerioChatService arg$1;
    private final ChatUserViewModel arg$2;

    private MelrerioChatService$$Lambda$193(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatUserViewModel;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel) {
        return new MelrerioChatService$$Lambda$193(melrerioChatService, chatUserViewModel);
    }

    /**
     * Builds a new Runnable on each call, so two calls with the same arguments give two distinct
     * objects.
     */
    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, ChatUserViewModel chatUserViewModel) {
        return new MelrerioChatService$$Lambda$193(melrerioChatService, chatUserViewModel);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$222(this.arg$2);
    }
}
