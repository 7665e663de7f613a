/*
 * Captures a MelrerioChatService and a VideoCallView and acts as a SignalR Action. Its Integer
 * argument is passed, together with the captured view, to the service's
 * _lambda$recallGroupMember$232.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.VideoCallView;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$188 implements Action {
    private final MelrerioChatService arg$1;
    /**
     * Fixed when the wrapper is made, so every run uses this same view whatever Integer it
     * receives.
     */
    private final VideoCallView arg$2;

    private MelrerioChatService$$Lambda$188(MelrerioChatService melrerioChatService, VideoCallView videoCallView) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = videoCallView;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService, VideoCallView videoCallView) {
        return new MelrerioChatService$$Lambda$188(melrerioChatService, videoCallView);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService, VideoCallView videoCallView) {
        return new MelrerioChatService$$Lambda$188(melrerioChatService, videoCallView);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object value) {
        try {
            // A non-Integer value fails the cast, and null passes it. The ClassCastException, or
            // any throwable from the target, leaves through rethrow$ unwrapped.
            this.arg$1._lambda$recallGroupMember$232(this.arg$2, (Integer) value);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
