/*
 * Wraps a PCObserver as a Runnable whose run calls the observer's _lambda$onIceConnectionChange$1;
 * it is the counterpart of the adapter that calls _lambda$onIceConnectionChange$0. Each factory
 * call makes a new wrapper bound to the given observer.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$PCObserver$$Lambda$2 implements Runnable {
    private final MelrerioChatService.PCObserver arg$1;

    private MelrerioChatService$PCObserver$$Lambda$2(MelrerioChatService.PCObserver pCObserver) {
        this.arg$1 = pCObserver;
    }

    private static Runnable get$Lambda(MelrerioChatService.PCObserver pCObserver) {
        return new MelrerioChatService$PCObserver$$Lambda$2(pCObserver);
    }

    public static Runnable lambdaFactory$(MelrerioChatService.PCObserver pCObserver) {
        return new MelrerioChatService$PCObserver$$Lambda$2(pCObserver);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$onIceConnectionChange$1();
    }
}
