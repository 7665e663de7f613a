/*
 * Packages a PCObserver, a map entry and a MediaStream into a Runnable, so that
 * _lambda$onAddStream$4 can run later with those exact values, for example after being posted to
 * another thread. The three values are captured at construction and never change, and run passes
 * the entry and then the stream to the observer.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.Map;

import org.webrtc.MediaStream;

final /* synthetic */ class MelrerioChatService$PCObserver$$Lambda$5 implements Runnable {
    private final MelrerioChatService.PCObserver arg$1;
    private final Map.Entry arg$2;
    private final MediaStream arg$3;

    private MelrerioChatService$PCObserver$$Lambda$5(MelrerioChatService.PCObserver pCObserver, Map.Entry entry, MediaStream mediaStream) {
        this.arg$1 = pCObserver;
        this.arg$2 = entry;
        this.arg$3 = mediaStream;
    }

    private static Runnable get$Lambda(MelrerioChatService.PCObserver pCObserver, Map.Entry entry, MediaStream mediaStream) {
        return new MelrerioChatService$PCObserver$$Lambda$5(pCObserver, entry, mediaStream);
    }

    public static Runnable lambdaFactory$(MelrerioChatService.PCObserver pCObserver, Map.Entry entry, MediaStream mediaStream) {
        return new MelrerioChatService$PCObserver$$Lambda$5(pCObserver, entry, mediaStream);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$onAddStream$4(this.arg$2, this.arg$3);
    }
}
