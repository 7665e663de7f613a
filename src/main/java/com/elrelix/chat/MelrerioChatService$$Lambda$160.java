/*
 * On each click, calls the bound service's _lambda$initOutgoingCall$190 with an EditText fixed at
 * creation followed by the clicked view. The field reference is stored, not its text, so any read
 * of its contents happens at click time.
 */
package com.elrelix.chat;

import android.view.View;
import android.widget.EditText;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class MelrerioChatService$$Lambda$160 implements View.OnClickListener {
    private final MelrerioChatService arg$1;
    /**
     * Set once in the constructor, so every click passes the same input field for the listener's
     * life.
     */
    private final EditText arg$2;

    private MelrerioChatService$$Lambda$160(MelrerioChatService melrerioChatService, EditText editText) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = editText;
    }

    private static View.OnClickListener get$Lambda(MelrerioChatService melrerioChatService, EditText editText) {
        return new MelrerioChatService$$Lambda$160(melrerioChatService, editText);
    }

    public static View.OnClickListener lambdaFactory$(MelrerioChatService melrerioChatService, EditText editText) {
        return new MelrerioChatService$$Lambda$160(melrerioChatService, editText);
    }

    @Override // android.view.View.OnClickListener
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initOutgoingCall$190(this.arg$2, view);
    }
}
