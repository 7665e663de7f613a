/*
 * Calls the bound service's _lambda$initOutgoingCall$178 on each click, with an ImageView fixed at
 * creation followed by the view that was clicked. The two can be different views: the stored one
 * is whatever the creator passed, the clicked one is whatever the listener is attached to.
 */
package com.elrelix.chat;

import android.view.View;
import android.widget.ImageView;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$149 implements View.OnClickListener {
    private final MelrerioChatService arg$1;
    /**
     * Stores the reference, not a snapshot, so the target sees the image view's state at click
     * time rather than at creation.
     */
    private final ImageView arg$2;

    private MelrerioChatService$$Lambda$149(MelrerioChatService melrerioChatService, ImageView imageView) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = imageView;
    }

    private static View.OnClickListener get$Lambda(MelrerioChatService melrerioChatService, ImageView imageView) {
        return new MelrerioChatService$$Lambda$149(melrerioChatService, imageView);
    }

    public static View.OnClickListener lambdaFactory$(MelrerioChatService melrerioChatService, ImageView imageView) {
        return new MelrerioChatService$$Lambda$149(melrerioChatService, imageView);
    }

    @Override // android.view.View.OnClickListener
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initOutgoingCall$178(this.arg$2, view);
    }
}
