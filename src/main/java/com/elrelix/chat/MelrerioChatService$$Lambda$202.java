/*
 * Binds a MelrerioChatService and a Gson JsonArray into a Runnable; run forwards the array to
 * _lambda$null$128 on that service.
 */
package com.elrelix.chat;

import com.google.gson.JsonArray;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$202 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * Holds the same JsonArray object, so elements added to it after construction also reach the
     * handler.
     */
    private final JsonArray arg$2;

    private MelrerioChatService$$Lambda$202(MelrerioChatService melrerioChatService, JsonArray jsonArray) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = jsonArray;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, JsonArray jsonArray) {
        return new MelrerioChatService$$Lambda$202(melrerioChatService, jsonArray);
    }

    /**
     * Returns a new object on each call.
     */
    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, JsonArray jsonArray) {
        return new MelrerioChatService$$Lambda$202(melrerioChatService, jsonArray);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$128(this.arg$2);
    }
}
