/*
 * Turns a click into a call on the MelrerioChatService given at creation, running its
 * _lambda$initUserBusy$174 with the clicked view. Each lambdaFactory$ call returns a separate
 * listener bound to the service it was given.
 */
package com.elrelix.chat;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$145 implements View.OnClickListener {
    /**
     * The only state, set once and never reassigned, so the listener keeps its service reachable
     * for as long as the listener is registered.
     */
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$145(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static View.OnClickListener get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$145(melrerioChatService);
    }

    public static View.OnClickListener lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$145(melrerioChatService);
    }

    @Override // android.view.View.OnClickListener
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initUserBusy$174(view);
    }
}
