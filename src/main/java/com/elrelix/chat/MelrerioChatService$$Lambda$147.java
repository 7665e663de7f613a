/*
 * Turns a long press into a call on the bound service's _lambda$initOutgoingCall$176, passing two
 * buttons and a view fixed at creation, then the view that was pressed. That method's boolean
 * result is returned unchanged, so it decides whether Android counts the long press as handled.
 */
package com.elrelix.chat;

import android.view.View;
import android.widget.Button;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$147 implements View.OnLongClickListener {
    private final MelrerioChatService arg$1;
    private final Button arg$2;
    private final Button arg$3;
    private final View arg$4;

    /**
     * Order matters: the first button becomes arg$2 and the second arg$3, and onLongClick hands
     * them on in that same order, so swapping arguments here swaps them in the target.
     */
    private MelrerioChatService$$Lambda$147(MelrerioChatService melrerioChatService, Button button, Button button2, View view) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = button;
        this.arg$3 = button2;
        this.arg$4 = view;
    }

    private static View.OnLongClickListener get$Lambda(MelrerioChatService melrerioChatService, Button button, Button button2, View view) {
        return new MelrerioChatService$$Lambda$147(melrerioChatService, button, button2, view);
    }

    public static View.OnLongClickListener lambdaFactory$(MelrerioChatService melrerioChatService, Button button, Button button2, View view) {
        return new MelrerioChatService$$Lambda$147(melrerioChatService, button, button2, view);
    }

    @Override // android.view.View.OnLongClickListener
    @LambdaForm$Hidden
    public boolean onLongClick(View view) {
        return this.arg$1._lambda$initOutgoingCall$176(this.arg$2, this.arg$3, this.arg$4, view);
    }
}
