/*
 * Wraps a call to _lambda$toggleChatConnectionState$10 on a captured MelrerioChatService as a
 * Runnable, so the call can be deferred and then made against that same service.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$19 implements Runnable {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$19(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$19(melrerioChatService);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$19(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Each run makes the call again, and nothing here prevents or records repeated runs.
        this.arg$1._lambda$toggleChatConnectionState$10();
    }
}
