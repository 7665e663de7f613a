/*
 * Receives proximity state changes from ProximitySensorInteractor and passes each new State, with
 * a View fixed at creation, to the static
 * MelrerioChatService._lambda$setupProximityOverlayView$195. No service instance is stored, so the
 * callback keeps only the view alive.
 */
package com.elrelix.chat;

import android.view.View;

import com.elrelix.utils.ProximitySensorInteractor;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$164 implements ProximitySensorInteractor.OnProximityCallBack {
    private final View arg$1;

    private MelrerioChatService$$Lambda$164(View view) {
        this.arg$1 = view;
    }

    private static ProximitySensorInteractor.OnProximityCallBack get$Lambda(View view) {
        return new MelrerioChatService$$Lambda$164(view);
    }

    public static ProximitySensorInteractor.OnProximityCallBack lambdaFactory$(View view) {
        return new MelrerioChatService$$Lambda$164(view);
    }

    @Override // com.elrelix.utils.ProximitySensorInteractor.OnProximityCallBack
    @LambdaForm$Hidden
    public void onProximityStateChange(ProximitySensorInteractor.State state) {
        // The view comes first and the state second, matching the static target's parameter order.
        MelrerioChatService._lambda$setupProximityOverlayView$195(this.arg$1, state);
    }
}
