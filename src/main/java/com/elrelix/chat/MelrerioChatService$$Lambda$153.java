/*
 * Forwards every click into the bound MelrerioChatService by calling its
 * _lambda$initOutgoingCall$182 with the clicked view. Only the service is stored, so whatever the
 * target needs beyond the view it reads from the service's own state.
 */
package com.elrelix.chat;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$153 implements View.OnClickListener {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$153(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static View.OnClickListener get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$153(melrerioChatService);
    }

    public static View.OnClickListener lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$153(melrerioChatService);
    }

    @Override // android.view.View.OnClickListener
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initOutgoingCall$182(view);
    }
}
