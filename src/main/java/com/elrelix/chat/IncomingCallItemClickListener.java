/*
 * Item-click listener that captures a MelrerioChatService, a raw ArrayList and a
 * ChatUserViewModel, then on each click passes them with the AdapterView, clicked View, position
 * and row id to onIncomingCallItemClick.
 */
package com.elrelix.chat;

import android.view.View;
import android.widget.AdapterView;

import com.elrelix.chat.models.ChatUserViewModel;

import java.util.ArrayList;

final class IncomingCallItemClickListener implements AdapterView.OnItemClickListener {

    private final MelrerioChatService service;
    /**
     * The field stores the list reference given to create, so the service sees the list's contents
     * at click time, including changes made after this listener was built.
     */
    private final ArrayList arraylist;
    private final ChatUserViewModel chatUserViewModel;

    private IncomingCallItemClickListener(MelrerioChatService service, ArrayList arraylist, ChatUserViewModel chatUserViewModel) {
        this.service = service;
        this.arraylist = arraylist;
        this.chatUserViewModel = chatUserViewModel;
    }

    public static AdapterView.OnItemClickListener create(MelrerioChatService service, ArrayList arraylist, ChatUserViewModel chatUserViewModel) {
        IncomingCallItemClickListener listener = new IncomingCallItemClickListener(service, arraylist, chatUserViewModel);
        return listener;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        service.onIncomingCallItemClick(arraylist, chatUserViewModel, adapterView, view, i, l);
    }
}
