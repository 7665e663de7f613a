/*
 * Defers a call on the chat service as a Runnable: the service and three strings are held when the
 * object is built, and each run() hands those three strings, in capture order, to the service's
 * _lambda$loadChatCommunication$39. The values are neither checked nor copied, so a null string
 * reaches the service as null.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$44 implements Runnable {
    private final MelrerioChatService arg$1;
    private final String arg$2;
    private final String arg$3;
    private final String arg$4;

    private MelrerioChatService$$Lambda$44(MelrerioChatService melrerioChatService, String first, String second, String third) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = first;
        this.arg$3 = second;
        this.arg$4 = third;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, String first, String second, String third) {
        return new MelrerioChatService$$Lambda$44(melrerioChatService, first, second, third);
    }

    /**
     * Builds a new object on every call, so no captured state is shared between instances.
     */
    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, String first, String second, String third) {
        return new MelrerioChatService$$Lambda$44(melrerioChatService, first, second, third);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Every run() repeats the same call with the same captured values, so running the object
        // twice calls the service twice.
        this.arg$1._lambda$loadChatCommunication$39(this.arg$2, this.arg$3, this.arg$4);
    }
}
