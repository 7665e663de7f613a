/*
 * Calls the bound service's _lambda$initOutgoingCall$186 on each click, passing an ImageButton
 * fixed at creation and then the clicked view. Both stored values stay the same for the listener's
 * life, so a new listener must be built to target a different button.
 */
package com.elrelix.chat;

import android.view.View;
import android.widget.ImageButton;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$157 implements View.OnClickListener {
    private final MelrerioChatService arg$1;
    /**
     * A reference rather than a copy, so the button's state is read at click time, not when the
     * listener was made.
     */
    private final ImageButton arg$2;

    private MelrerioChatService$$Lambda$157(MelrerioChatService melrerioChatService, ImageButton imageButton) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = imageButton;
    }

    private static View.OnClickListener get$Lambda(MelrerioChatService melrerioChatService, ImageButton imageButton) {
        return new MelrerioChatService$$Lambda$157(melrerioChatService, imageButton);
    }

    public static View.OnClickListener lambdaFactory$(MelrerioChatService melrerioChatService, ImageButton imageButton) {
        return new MelrerioChatService$$Lambda$157(melrerioChatService, imageButton);
    }

    @Override // android.view.View.OnClickListener
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initOutgoingCall$186(this.arg$2, view);
    }
}
