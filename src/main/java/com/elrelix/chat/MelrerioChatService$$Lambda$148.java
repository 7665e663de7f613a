/*
 * Forwards each click on the view it is attached to into the bound MelrerioChatService, calling
 * _lambda$initOutgoingCall$177 with the clicked view. The service is fixed at creation and nothing
 * else is stored, so the listener is otherwise stateless.
 */
package com.elrelix.chat;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$148 implements View.OnClickListener {
    private final MelrerioChatService arg$1;

    private MelrerioChatService$$Lambda$148(MelrerioChatService melrerioChatService) {
        this.arg$1 = melrerioChatService;
    }

    private static View.OnClickListener get$Lambda(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$148(melrerioChatService);
    }

    public static View.OnClickListener lambdaFactory$(MelrerioChatService melrerioChatService) {
        return new MelrerioChatService$$Lambda$148(melrerioChatService);
    }

    @Override // android.view.View.OnClickListener
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initOutgoingCall$177(view);
    }
}
