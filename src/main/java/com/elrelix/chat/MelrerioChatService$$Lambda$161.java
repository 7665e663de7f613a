/*
 * Forwards each click into the bound MelrerioChatService by calling its
 * _lambda$initOutgoingCall$191 with the clicked view. The listener stores only the service, so the
 * target gets everything else from that service's state when the click happens.
 */
package com.elrelix.chat;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$161 implements View.OnClickListener {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$161(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static View.OnClickListener get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$161(melrerioChatService);
    }

    public static View.OnClickListener lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$161(melrerioChatService);
    }

    @Override // android.view.View.OnClickListener
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initOutgoingCall$191(view);
    }
}
