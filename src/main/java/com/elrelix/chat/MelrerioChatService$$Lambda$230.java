/*
 * Defers a call of _lambda$null$36 with two lists and two strings captured alongside the service.
 * The lists sit at both ends of the argument order (list, text, text, list), and run keeps that
 * order exactly.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

final class MelrerioChatService$$Lambda$230 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * Both lists are raw ArrayList, and nothing here checks their contents or tells them apart, so
     * the factory caller must pass them in the intended order.
     */
    private final ArrayList arg$2;
    private final String arg$3;
    private final String arg$4;
    private final ArrayList arg$5;

    private MelrerioChatService$$Lambda$230(MelrerioChatService melrerioChatService, ArrayList firstList, String firstText, String secondText, ArrayList secondList) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = firstList;
        this.arg$3 = firstText;
        this.arg$4 = secondText;
        this.arg$5 = secondList;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, ArrayList firstList, String firstText, String secondText, ArrayList secondList) {
        return new MelrerioChatService$$Lambda$230(melrerioChatService, firstList, firstText, secondText, secondList);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, ArrayList firstList, String firstText, String secondText, ArrayList secondList) {
        return new MelrerioChatService$$Lambda$230(melrerioChatService, firstList, firstText, secondText, secondList);
    }

    @LambdaForm$Hidden
    public void run() {
        // Exceptions from _lambda$null$36 are not caught here and surface on the executing thread.
        this.arg$1._lambda$null$36(this.arg$2, this.arg$3, this.arg$4, this.arg$5);
    }
}
