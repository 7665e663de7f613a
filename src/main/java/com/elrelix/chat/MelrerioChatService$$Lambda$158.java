/*
 * Forwards each click to the bound service's _lambda$initOutgoingCall$187 with the clicked view as
 * the only argument. The service instance is fixed at creation, so clicks always reach that one
 * instance and its current fields.
 */
package com.elrelix.chat;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$158 implements View.OnClickListener {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$158(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static View.OnClickListener get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$158(melrerioChatService);
    }

    public static View.OnClickListener lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$158(melrerioChatService);
    }

    @Override // android.view.View.OnClickListener
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initOutgoingCall$187(view);
    }
}
