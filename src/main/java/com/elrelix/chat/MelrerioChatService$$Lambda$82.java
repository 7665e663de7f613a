/*
 * Runnable that binds a service, a UUID and an int, and on run calls _lambda$call$92 with the UUID
 * and then the int.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.UUID;

final /* synthetic */ class MelrerioChatService$$Lambda$82
implements Runnable {
    private final MelrerioChatService arg$1;
    private final UUID arg$2;
    /**
     * The int is stored by value when the factory runs, so every run of this instance passes that
     * same number.
     */
    private final int arg$3;

    private MelrerioChatService$$Lambda$82(MelrerioChatService melrerioChatService, UUID uuid, int n) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = uuid;
        this.arg$3 = n;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, UUID uuid, int n) {
        return new MelrerioChatService$$Lambda$82(melrerioChatService, uuid, n);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, UUID uuid, int n) {
        return new MelrerioChatService$$Lambda$82(melrerioChatService, uuid, n);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // No try block is present, so unchecked exceptions from the handler reach the code running
        // this Runnable.
        this.arg$1._lambda$call$92(this.arg$2, this.arg$3);
    }
}
