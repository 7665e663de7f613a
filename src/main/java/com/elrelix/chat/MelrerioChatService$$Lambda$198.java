/*
 * Binds a MelrerioChatService, a boolean and a Map.Entry into a Runnable; run hands the flag and
 * the entry, in that order, to _lambda$null$146 on the service.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.Map;

final class MelrerioChatService$$Lambda$198 implements Runnable {
    private final MelrerioChatService arg$1;
    private final boolean arg$2;
    /**
     * A raw Map.Entry with no type arguments, so its key and value types are whatever the caller's
     * map held.
     */
    private final Map.Entry arg$3;

    private MelrerioChatService$$Lambda$198(MelrerioChatService melrerioChatService, boolean flag, Map.Entry entry) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = flag;
        this.arg$3 = entry;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, boolean flag, Map.Entry entry) {
        return new MelrerioChatService$$Lambda$198(melrerioChatService, flag, entry);
    }

    /**
     * Returns a new object on each call.
     */
    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, boolean flag, Map.Entry entry) {
        return new MelrerioChatService$$Lambda$198(melrerioChatService, flag, entry);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$146(this.arg$2, this.arg$3);
    }
}
