/*
 * Captures a MelrerioChatService and a VideoCallView, and when run calls the service's
 * _lambda$null$231 with that view. The pair can thus be handed over as one Runnable.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.VideoCallView;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$190 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * Held for the wrapper's whole life, so the deferred call always gets the view given to
     * lambdaFactory$, even if the caller later refers to another.
     */
    private final VideoCallView arg$2;

    private MelrerioChatService$$Lambda$190(MelrerioChatService melrerioChatService, VideoCallView videoCallView) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = videoCallView;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, VideoCallView videoCallView) {
        return new MelrerioChatService$$Lambda$190(melrerioChatService, videoCallView);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, VideoCallView videoCallView) {
        return new MelrerioChatService$$Lambda$190(melrerioChatService, videoCallView);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$231(this.arg$2);
    }
}
