/*
 * Binds a MelrerioChatService and an ArrayList into a Runnable whose run passes the list to
 * _lambda$null$133 on that service.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

final class MelrerioChatService$$Lambda$200 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * Holds the list reference, not a copy, so changes made to the list before run are visible to
     * the handler.
     */
    private final ArrayList arg$2;

    private MelrerioChatService$$Lambda$200(MelrerioChatService melrerioChatService, ArrayList arrayList) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = arrayList;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, ArrayList arrayList) {
        return new MelrerioChatService$$Lambda$200(melrerioChatService, arrayList);
    }

    /**
     * Returns a new object on each call.
     */
    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, ArrayList arrayList) {
        return new MelrerioChatService$$Lambda$200(melrerioChatService, arrayList);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$133(this.arg$2);
    }
}
