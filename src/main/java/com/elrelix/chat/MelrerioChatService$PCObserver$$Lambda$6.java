/*
 * Packages a PCObserver and a MediaStream into a Runnable that later calls the observer's
 * _lambda$onAddStream$5 with that stream. Both references are fixed when the factory builds the
 * wrapper, so the call receives the stream that was passed in, even if the caller later points its
 * own variable at another stream.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import org.webrtc.MediaStream;

final /* synthetic */ class MelrerioChatService$PCObserver$$Lambda$6 implements Runnable {
    private final MelrerioChatService.PCObserver arg$1;
    private final MediaStream arg$2;

    private MelrerioChatService$PCObserver$$Lambda$6(MelrerioChatService.PCObserver pCObserver, MediaStream mediaStream) {
        this.arg$1 = pCObserver;
        this.arg$2 = mediaStream;
    }

    private static Runnable get$Lambda(MelrerioChatService.PCObserver pCObserver, MediaStream mediaStream) {
        return new MelrerioChatService$PCObserver$$Lambda$6(pCObserver, mediaStream);
    }

    public static Runnable lambdaFactory$(MelrerioChatService.PCObserver pCObserver, MediaStream mediaStream) {
        return new MelrerioChatService$PCObserver$$Lambda$6(pCObserver, mediaStream);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$onAddStream$5(this.arg$2);
    }
}
