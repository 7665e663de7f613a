/*
 * Adapts a MovementDetectionCheckListener into a Runnable, so that its _lambda$onCheckedChanged$0
 * method can be handed to code that accepts only a Runnable, such as a handler post. The factory
 * builds one adapter per listener, and run forwards to that listener with no arguments.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$MovementDetectionCheckListener$$Lambda$1 implements Runnable {
    /**
     * The listener that run calls; it is set once when the adapter is built.
     */
    private final MelrerioChatService.MovementDetectionCheckListener arg$1;

    private MelrerioChatService$MovementDetectionCheckListener$$Lambda$1(MelrerioChatService.MovementDetectionCheckListener movementDetectionCheckListener) {
        this.arg$1 = movementDetectionCheckListener;
    }

    private static Runnable get$Lambda(MelrerioChatService.MovementDetectionCheckListener movementDetectionCheckListener) {
        return new MelrerioChatService$MovementDetectionCheckListener$$Lambda$1(movementDetectionCheckListener);
    }

    public static Runnable lambdaFactory$(MelrerioChatService.MovementDetectionCheckListener movementDetectionCheckListener) {
        return new MelrerioChatService$MovementDetectionCheckListener$$Lambda$1(movementDetectionCheckListener);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$onCheckedChanged$0();
    }
}
