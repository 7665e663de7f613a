/*
 * List item-click listener that ties a TextView, a VisibiltyListChatLibraryAdapter, a raw
 * ArrayList and a Dialog to one activity. When a row is picked, it sends those four objects and
 * the click details from AdapterView to the activity's _lambda$showVisibilityDialog$22. All
 * objects are captured once through lambdaFactory$, so each click works on the same dialog, list
 * and adapter.
 */
package com.melrerio.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elrelix.chat.adapters.VisibiltyListChatLibraryAdapter;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$17 implements AdapterView.OnItemClickListener {
    private final LiveBroadcastActivity activity;
    private final VisibiltyListChatLibraryAdapter visibiltyListChatLibraryAdapter;
    private final Dialog dialog;
    /**
     * Stores the list reference it was given, not a copy, so changes made to that list elsewhere
     * before a click are seen by the activity method.
     */
    private final ArrayList arrayList;
    private final TextView textView;

    /**
     * Constructor order is activity, text view, adapter, list, dialog; the fields are declared in
     * a different order, which does not affect assignment.
     */
    private LiveBroadcastActivity$$Lambda$17(LiveBroadcastActivity activity, TextView textView, VisibiltyListChatLibraryAdapter visibiltyListChatLibraryAdapter, ArrayList arrayList, Dialog dialog) {
        this.activity = activity;
        this.textView = textView;
        this.visibiltyListChatLibraryAdapter = visibiltyListChatLibraryAdapter;
        this.arrayList = arrayList;
        this.dialog = dialog;
    }

    private static AdapterView.OnItemClickListener get$Lambda(LiveBroadcastActivity activity, TextView textView, VisibiltyListChatLibraryAdapter visibiltyListChatLibraryAdapter, ArrayList arrayList, Dialog dialog) {
        return new LiveBroadcastActivity$$Lambda$17(activity, textView, visibiltyListChatLibraryAdapter, arrayList, dialog);
    }

    public static AdapterView.OnItemClickListener lambdaFactory$(LiveBroadcastActivity activity, TextView textView, VisibiltyListChatLibraryAdapter visibiltyListChatLibraryAdapter, ArrayList arrayList, Dialog dialog) {
        return new LiveBroadcastActivity$$Lambda$17(activity, textView, visibiltyListChatLibraryAdapter, arrayList, dialog);
    }

    @Override
    @LambdaForm$Hidden
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Captured objects go first in constructor order, followed by what AdapterView supplies:
        // the parent view, the clicked row view, its position and its row id.
        this.activity._lambda$showVisibilityDialog$22(this.textView, this.visibiltyListChatLibraryAdapter, this.arrayList, this.dialog, adapterView, view, i, j);
    }
}
