package com.melrerio.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatUserViewModel;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import microsoft.aspnet.signalr.client.ConnectionState;

/** The way a signed-in user reaches the chat: sign in, MainActivity, its chat service on the hub, the chat drawer. */
final class ChatPath {
    private ChatPath() {
    }

    /** Signs in from the e-mail form, starts MainActivity and waits until its chat service has joined the hub. */
    static MainActivity signedIn(ChatPeer me) {
        Intent next = Session.signIn(me.email, StubApi.PASSWORD);
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        // signing in bound the chat service; it joins the hub and keeps the user's chat list while the next screen comes up
        Wait.until("the chat service on the hub", () -> app.getService() != null && app.getMyChatUser() != null
                && app.getMyChatUser().UserId == me.id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Wait.until("the chat connection", () -> app.getChatConnectionState() == ConnectionState.Connected);
        return main;
    }


    static ChatUserRecyclerAdapter adapter(MainActivity main) {
        return (ChatUserRecyclerAdapter) ((RecyclerView) main.findViewById(R.id.chatUserList)).getAdapter();
    }

    static int position(MainActivity main, String name) {
        RecyclerView.Adapter<?> a = ((RecyclerView) main.findViewById(R.id.chatUserList)).getAdapter();
        if (!(a instanceof ChatUserRecyclerAdapter)) return -1;
        ChatUserRecyclerAdapter ad = (ChatUserRecyclerAdapter) a;
        for (int i = 0; i < ad.getItemCount(); i++) {
            ChatUserViewModel m = ad.getItem(i);
            if (m != null && name.equals(m.FullName)) return i;
        }
        return -1;
    }

    static ChatUserViewModel row(MainActivity main, String name) {
        int p = position(main, name);
        return p < 0 ? null : adapter(main).getItem(p);
    }

    /** Taps a drawer tab (R.id.btnChatUsers/Groups/Contacts), then the row of that name; returns the intent of the chat window it opens. */
    static Intent open(MainActivity main, int tab, String name) {
        main.findViewById(tab).performClick();
        Wait.until(name + " in the chat drawer", () -> position(main, name) >= 0);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.chatUserList);
        int p = position(main, name);
        list.scrollToPosition(p);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(p).itemView.performClick();
        return shadowOf(main.getApplication()).getNextStartedActivity();
    }

    /** The chat window's options menu, then the option with that id in the dialog it opens. */
    static void option(android.app.Activity window, int id) {
        shadowOf(window).clickMenuItem(R.id.action_options);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static ChatMessageModel message(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        if (a == null) return null;
        for (int i = 0; i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof ChatMessageModel && text.equals(((ChatMessageModel) o).Content)) return (ChatMessageModel) o;
        }
        return null;
    }
}
