/*
 * Adapts a MelrerioChatService method to an AdapterView click listener. A TextView and an
 * ArrayList are fixed at construction. Each click passes those two first, then the adapter view,
 * the clicked view, the position and the id exactly as received, to _lambda$null$192.
 */
package com.elrelix.chat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

final class MelrerioChatService$$Lambda$194 implements AdapterView.OnItemClickListener {
    private final MelrerioChatService arg$1;
    private final TextView arg$2;
    /**
     * Holds the list by reference, not a copy, so items added or removed before a click are seen
     * by the handler.
     */
    private final ArrayList arg$3;

    private MelrerioChatService$$Lambda$194(MelrerioChatService melrerioChatService, TextView textView, ArrayList arrayList) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = textView;
        this.arg$3 = arrayList;
    }

    private static AdapterView.OnItemClickListener get$Lambda(MelrerioChatService melrerioChatService, TextView textView, ArrayList arrayList) {
        return new MelrerioChatService$$Lambda$194(melrerioChatService, textView, arrayList);
    }

    /**
     * Creates a fresh listener per call.
     */
    public static AdapterView.OnItemClickListener lambdaFactory$(MelrerioChatService melrerioChatService, TextView textView, ArrayList arrayList) {
        return new MelrerioChatService$$Lambda$194(melrerioChatService, textView, arrayList);
    }

    @Override
    @LambdaForm$Hidden
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.arg$1._lambda$null$192(this.arg$2, this.arg$3, adapterView, view, position, id);
    }
}
