/*
 * Runnable that pairs a service with one UUID and, when run, calls _lambda$call$88 with that UUID.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.UUID;

final /* synthetic */ class MelrerioChatService$$Lambda$80
implements Runnable {
    private final MelrerioChatService arg$1;
    private final UUID arg$2;

    private MelrerioChatService$$Lambda$80(MelrerioChatService melrerioChatService, UUID uuid) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = uuid;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, UUID uuid) {
        return new MelrerioChatService$$Lambda$80(melrerioChatService, uuid);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, UUID uuid) {
        return new MelrerioChatService$$Lambda$80(melrerioChatService, uuid);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Runnable.run declares no checked exceptions and there is no try block, so only unchecked
        // failures from the handler can propagate to the caller.
        this.arg$1._lambda$call$88(this.arg$2);
    }
}
