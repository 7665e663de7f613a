/*
 * Wraps a MelrerioChatService and a CircularImageView as a Runnable; run calls the service's
 * _lambda$initOutgoingCall$188 with that image view. The call happens only when the Runnable is
 * executed, on that thread, which matters if the target touches views.
 */
package com.elrelix.chat;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$159 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * Held by reference until the Runnable is dropped, so a queued Runnable keeps the image view
     * reachable until it runs or is removed.
     */
    private final CircularImageView arg$2;

    private MelrerioChatService$$Lambda$159(MelrerioChatService melrerioChatService, CircularImageView circularImageView) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = circularImageView;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, CircularImageView circularImageView) {
        return new MelrerioChatService$$Lambda$159(melrerioChatService, circularImageView);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, CircularImageView circularImageView) {
        return new MelrerioChatService$$Lambda$159(melrerioChatService, circularImageView);
    }

    @Override // java.lang.Runnable
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$initOutgoingCall$188(this.arg$2);
    }
}
