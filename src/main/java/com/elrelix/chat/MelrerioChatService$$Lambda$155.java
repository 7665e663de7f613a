/*
 * On each click, calls the bound service's _lambda$initOutgoingCall$184 with an ImageButton and a
 * View both fixed at creation, followed by the clicked view. The stored View and the clicked view
 * are separate values; the target gets three arguments in the order button, stored view, clicked
 * view.
 */
package com.elrelix.chat;

import android.view.View;
import android.widget.ImageButton;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$155 implements View.OnClickListener {
    private final MelrerioChatService arg$1;
    private final ImageButton arg$2;
    private final View arg$3;

    /**
     * The view stored here as arg$3 is distinct from the view onClick receives; mixing them up
     * would change which view the target acts on.
     */
    private MelrerioChatService$$Lambda$155(MelrerioChatService melrerioChatService, ImageButton imageButton, View view) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = imageButton;
        this.arg$3 = view;
    }

    private static View.OnClickListener get$Lambda(MelrerioChatService melrerioChatService, ImageButton imageButton, View view) {
        return new MelrerioChatService$$Lambda$155(melrerioChatService, imageButton, view);
    }

    public static View.OnClickListener lambdaFactory$(MelrerioChatService melrerioChatService, ImageButton imageButton, View view) {
        return new MelrerioChatService$$Lambda$155(melrerioChatService, imageButton, view);
    }

    @Override // android.view.View.OnClickListener
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initOutgoingCall$184(this.arg$2, this.arg$3, view);
    }
}
