/*
 * Packages a later call to _lambda$updateViewsBasedOnOrientation$202 on one captured
 * MelrerioChatService as a Runnable. The target is fixed by lambdaFactory$ and cannot change
 * afterwards.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$171 implements Runnable {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$171(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$171(melrerioChatService);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$171(melrerioChatService);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Running the same object twice makes two calls, since the wrapper keeps no record of
        // earlier runs.
        this.arg$1._lambda$updateViewsBasedOnOrientation$202();
    }
}
