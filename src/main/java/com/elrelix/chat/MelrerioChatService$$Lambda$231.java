/*
 * Holds one ArrayList with a MelrerioChatService, so that run hands the list to _lambda$null$19.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

final class MelrerioChatService$$Lambda$231 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * The raw list is stored by reference, so any elements added or removed before run are what
     * _lambda$null$19 sees.
     */
    private final ArrayList arg$2;

    private MelrerioChatService$$Lambda$231(MelrerioChatService melrerioChatService, ArrayList arrayList) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = arrayList;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, ArrayList arrayList) {
        return new MelrerioChatService$$Lambda$231(melrerioChatService, arrayList);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, ArrayList arrayList) {
        return new MelrerioChatService$$Lambda$231(melrerioChatService, arrayList);
    }

    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$19(this.arg$2);
    }
}
