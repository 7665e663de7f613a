/*
 * On each click, calls the bound service's _lambda$initOutgoingCall$179 with a RelativeLayout
 * captured at creation and then the clicked view. Both the service and the layout are fixed for
 * the listener's life, so a listener made for one layout keeps acting on that layout.
 */
package com.elrelix.chat;

import android.view.View;
import android.widget.RelativeLayout;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$150 implements View.OnClickListener {
    private final MelrerioChatService arg$1;
    /**
     * Holds the layout reference itself, so changes made to the layout after the listener is built
     * are visible when the click arrives.
     */
    private final RelativeLayout arg$2;

    private MelrerioChatService$$Lambda$150(MelrerioChatService melrerioChatService, RelativeLayout relativeLayout) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = relativeLayout;
    }

    private static View.OnClickListener get$Lambda(MelrerioChatService melrerioChatService, RelativeLayout relativeLayout) {
        return new MelrerioChatService$$Lambda$150(melrerioChatService, relativeLayout);
    }

    public static View.OnClickListener lambdaFactory$(MelrerioChatService melrerioChatService, RelativeLayout relativeLayout) {
        return new MelrerioChatService$$Lambda$150(melrerioChatService, relativeLayout);
    }

    @Override // android.view.View.OnClickListener
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initOutgoingCall$179(this.arg$2, view);
    }
}
