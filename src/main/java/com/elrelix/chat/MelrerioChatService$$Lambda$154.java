/*
 * On each click, calls the bound service's _lambda$initOutgoingCall$183 with an ImageButton fixed
 * at creation and then the clicked view. The stored button and the clicked view may be the same
 * object if the listener is set on that button, or different if it is set elsewhere.
 */
package com.elrelix.chat;

import android.view.View;
import android.widget.ImageButton;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$154 implements View.OnClickListener {
    private final MelrerioChatService arg$1;
    /**
     * Stored once and never reassigned, so every click passes the same button even if the creator
     * later points its own variable at another one.
     */
    private final ImageButton arg$2;

    private MelrerioChatService$$Lambda$154(MelrerioChatService melrerioChatService, ImageButton imageButton) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = imageButton;
    }

    private static View.OnClickListener get$Lambda(MelrerioChatService melrerioChatService, ImageButton imageButton) {
        return new MelrerioChatService$$Lambda$154(melrerioChatService, imageButton);
    }

    public static View.OnClickListener lambdaFactory$(MelrerioChatService melrerioChatService, ImageButton imageButton) {
        return new MelrerioChatService$$Lambda$154(melrerioChatService, imageButton);
    }

    @Override // android.view.View.OnClickListener
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initOutgoingCall$183(this.arg$2, view);
    }
}
