/*
 * Turns touch events on a view into calls to the bound service's
 * _lambda$setupProximityOverlayView$196 with the touched view and the event. Its boolean result is
 * returned unchanged, so the service decides whether each touch is consumed.
 */
package com.elrelix.chat;

import android.view.MotionEvent;
import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$165 implements View.OnTouchListener {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$165(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static View.OnTouchListener get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$165(melrerioChatService);
    }

    public static View.OnTouchListener lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$165(melrerioChatService);
    }

    @Override // android.view.View.OnTouchListener
    @LambdaForm$Hidden
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.arg$1._lambda$setupProximityOverlayView$196(view, motionEvent);
    }
}
