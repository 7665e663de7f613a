/*
 * Binds a MelrerioChatService, an ArrayList and a String into a Runnable; run passes the list and
 * then the string to _lambda$null$103 on that service.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

final class MelrerioChatService$$Lambda$211 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * The handler receives this same list object when run executes, including any changes made
     * after construction.
     */
    private final ArrayList arg$2;
    private final String arg$3;

    private MelrerioChatService$$Lambda$211(MelrerioChatService melrerioChatService, ArrayList arrayList, String text) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = arrayList;
        this.arg$3 = text;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, ArrayList arrayList, String text) {
        return new MelrerioChatService$$Lambda$211(melrerioChatService, arrayList, text);
    }

    /**
     * Returns a new object on each call.
     */
    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, ArrayList arrayList, String text) {
        return new MelrerioChatService$$Lambda$211(melrerioChatService, arrayList, text);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$103(this.arg$2, this.arg$3);
    }
}
