/*
 * Wraps a call to _lambda$updateViewsBasedOnOrientation$201 on a captured MelrerioChatService as a
 * Runnable. The call can then be handed to anything that runs Runnables and performed later
 * against that same service.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$170 implements Runnable {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$170(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$170(melrerioChatService);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$170(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Nothing is cached, so each run makes the call again.
        this.arg$1._lambda$updateViewsBasedOnOrientation$201();
    }
}
