/*
 * Packages a MelrerioChatService, an int, a Gson instance and TVLiveStartParams into a Runnable;
 * run passes the last three values, in that order, to _lambda$null$189 on the service.
 */
package com.elrelix.chat;

import com.google.gson.Gson;
import com.elrelix.models.tv_models.TVLiveStartParams;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$195 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * A primitive copied at construction, so later changes to the caller's variable do not reach
     * run.
     */
    private final int arg$2;
    private final Gson arg$3;
    private final TVLiveStartParams arg$4;

    private MelrerioChatService$$Lambda$195(MelrerioChatService service, int index, Gson gson, TVLiveStartParams params) {
        this.arg$1 = service;
        this.arg$2 = index;
        this.arg$3 = gson;
        this.arg$4 = params;
    }

    private static Runnable get$Lambda(MelrerioChatService service, int index, Gson gson, TVLiveStartParams params) {
        return new MelrerioChatService$$Lambda$195(service, index, gson, params);
    }

    /**
     * Returns a new object on each call and keeps the constructor's argument order.
     */
    public static Runnable lambdaFactory$(MelrerioChatService service, int index, Gson gson, TVLiveStartParams params) {
        return new MelrerioChatService$$Lambda$195(service, index, gson, params);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$189(this.arg$2, this.arg$3, this.arg$4);
    }
}
