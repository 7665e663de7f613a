/*
 * On each click, calls the bound service's _lambda$initOutgoingCall$193 with a list, an int and a
 * TextView fixed at creation, then the clicked view. Several listeners made with different ints,
 * for example 0, 1 and 2, share the list but each passes its own number.
 */
package com.elrelix.chat;

import android.view.View;
import android.widget.TextView;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

final /* synthetic */ class MelrerioChatService$$Lambda$162 implements View.OnClickListener {
    private final MelrerioChatService arg$1;
    private final ArrayList arg$2;
    /**
     * Copied by value at creation: if the creator's variable was 3, every click passes 3 even if
     * that variable later changes.
     */
    private final int arg$3;
    private final TextView arg$4;

    private MelrerioChatService$$Lambda$162(MelrerioChatService melrerioChatService, ArrayList arrayList, int i, TextView textView) {
        this.arg$1 = melrerioChatService;
        // Only the list reference is kept, so items added or removed later are seen by the target
        // at click time.
        this.arg$2 = arrayList;
        this.arg$3 = i;
        this.arg$4 = textView;
    }

    private static View.OnClickListener get$Lambda(MelrerioChatService melrerioChatService, ArrayList arrayList, int i, TextView textView) {
        return new MelrerioChatService$$Lambda$162(melrerioChatService, arrayList, i, textView);
    }

    public static View.OnClickListener lambdaFactory$(MelrerioChatService melrerioChatService, ArrayList arrayList, int i, TextView textView) {
        return new MelrerioChatService$$Lambda$162(melrerioChatService, arrayList, i, textView);
    }

    @Override // android.view.View.OnClickListener
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initOutgoingCall$193(this.arg$2, this.arg$3, this.arg$4, view);
    }
}
