/*
 * On each click, calls the bound service's _lambda$initOutgoingCall$181 with a RelativeLayout
 * fixed at creation followed by the clicked view. Unlike a static forwarder, it also holds the
 * service instance, so the instance method sees that service's own fields at click time.
 */
package com.elrelix.chat;

import android.view.View;
import android.widget.RelativeLayout;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$152 implements View.OnClickListener {
    private final MelrerioChatService arg$1;
    /**
     * Kept as a reference for the listener's lifetime, so the layout stays reachable while the
     * listener is attached to any view.
     */
    private final RelativeLayout arg$2;

    private MelrerioChatService$$Lambda$152(MelrerioChatService melrerioChatService, RelativeLayout relativeLayout) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = relativeLayout;
    }

    private static View.OnClickListener get$Lambda(MelrerioChatService melrerioChatService, RelativeLayout relativeLayout) {
        return new MelrerioChatService$$Lambda$152(melrerioChatService, relativeLayout);
    }

    public static View.OnClickListener lambdaFactory$(MelrerioChatService melrerioChatService, RelativeLayout relativeLayout) {
        return new MelrerioChatService$$Lambda$152(melrerioChatService, relativeLayout);
    }

    @Override // android.view.View.OnClickListener
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initOutgoingCall$181(this.arg$2, view);
    }
}
