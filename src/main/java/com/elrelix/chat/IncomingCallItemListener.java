/*
 * Item-click listener bound to a MelrerioChatService; each click forwards the AdapterView, clicked
 * View, position and row id to onIncomingCallItemSelected.
 */
package com.elrelix.chat;

import android.view.View;
import android.widget.AdapterView;

final class IncomingCallItemListener implements AdapterView.OnItemClickListener {

    private final MelrerioChatService service;

    private IncomingCallItemListener(MelrerioChatService service) {
        this.service = service;
    }

    /**
     * Each call builds a new listener around the given service rather than sharing one.
     */
    public static AdapterView.OnItemClickListener create(MelrerioChatService service) {
        IncomingCallItemListener listener = new IncomingCallItemListener(service);
        return listener;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        service.onIncomingCallItemSelected(adapterView, view, i, l);
    }
}
