/*
 * Opens chats with people and teams outside the user's connections, each reached from a different
 * place in MainActivity: a stranger's business card on their wall, the report-a-problem row of the
 * main menu, and a company's page card. Each test waits for the started intent, checks its
 * activity class and the contact extra, builds that activity and sends a message. The message must
 * then show up on the hub, either in a peer's recorded events or in the user's own group list read
 * by a second connection. Helpers fetch a profile id from the stub API and find the Message button
 * in the wall's header.
 */
package com.melrerio.chat;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.elrelix.chat.models.ChatUserViewModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.UUID;

/** A chat with a non-connection (from their business card), a company (from its page) and the support team (from the menu). */
@RunWith(Host.class)
public class ChatOutsideConnectionsTest {


    @Test
    public void messageANonConnectionFromTheirBusinessCard() {
        ChatPeer me = ChatPeer.newAccount("Dora", "Reacher");
        try (ChatPeer stranger = ChatPeer.newAccount("Sam", "Stranger").online()) {
            MainActivity main = ChatPath.signedIn(me);
            MelrerioApplication app = (MelrerioApplication) main.getApplication();
            // tapping a name: the pointed user, then their wall
            String guid = profileIdOf(stranger);
            // Passes type 1 with the user's profile UUID, whereas the company test passes 2 with a
            // company UUID.
            app.setPointedShortInfo(1, UUID.fromString(guid), "", "Sam Stranger");
            main.navigate(MainActivityNavigation.wall_pointed_fragment);
            View[] message = {null};
            // The button must also have a click listener before it is clicked.
            Wait.until("the business card's Message button", () -> (message[0] = messageButton(main)) != null && message[0].hasOnClickListeners());
            message[0].performClick();

            Intent[] opened = {null};
            Wait.until("a chat window for Sam", () -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(ChatWindowActivity.class.getName(), opened[0].getComponent().getClassName());
            // The intent carries the stranger as the contact, even though he is not among Dora's
            // connections.
            ChatUserViewModel contact = (ChatUserViewModel) opened[0].getSerializableExtra("contact");
            assertEquals(stranger.id, contact.UserId);

            ChatWindowActivity window = Robolectric.buildActivity(ChatWindowActivity.class, opened[0]).setup().get();
            ((EditText) window.findViewById(R.id.txtChatSendMessage)).setText("Hello stranger");
            window.findViewById(R.id.btnChatSend).performClick();
            Wait.until("Sam receives the message", () -> stranger.got("AddMessage").stream()
                    .anyMatch(a -> "Hello stranger".equals(a[0].getAsJsonObject().get("Content").getAsString())));
        }
    }

    @Test
    public void reportAProblemOpensTheChatWithTheSupportTeam() {
        ChatPeer me = ChatPeer.newAccount("Dora", "Helpless");
        MainActivity main = ChatPath.signedIn(me);
        main.findViewById(R.id.btnMenu).performClick();
        Wait.until("the main menu", () -> main.getSupportFragmentManager().findFragmentByTag("menu") != null
                && main.getSupportFragmentManager().findFragmentByTag("menu").getView() != null);
        RecyclerView menu = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("menu").getView().findViewById(R.id.recyclerView);
        // The row index is the enum's ordinal, so the test relies on the menu listing its rows in
        // MainActivityNavigation order.
        int row = MainActivityNavigation.report_problem.ordinal();
        menu.scrollToPosition(row);
        // Measure and layout run on every poll so that the scrolled row gets a view holder once
        // the adapter has filled.
        Wait.until("the report-a-problem row", () -> {
            menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            menu.layout(0, 0, 480, 800);
            return menu.findViewHolderForAdapterPosition(row) != null;
        });
        menu.findViewHolderForAdapterPosition(row).itemView.performClick();

        Intent[] opened = {null};
        Wait.until("the support chat", () -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(ChatGroupWindowActivity.class.getName(), opened[0].getComponent().getClassName());
        // The support chat opens a group window whose contact has ProductId 7503.
        assertEquals(7503, ((ChatUserViewModel) opened[0].getSerializableExtra("contact")).ProductId);
        ChatGroupWindowActivity window = Robolectric.buildActivity(ChatGroupWindowActivity.class, opened[0]).setup().get();
        // the support product's owner, a seed account, gets it on the hub
        try (ChatPeer support = ChatPeer.seed("sam@example.com", "sam12345").online()) {
            ((EditText) window.findViewById(R.id.txtChatSendMessage)).setText("Help please");
            window.findViewById(R.id.btnChatSend).performClick();
            Wait.until("the support team receives the message", () -> support.got("AddGroupMessage").stream()
                    .anyMatch(a -> "Help please".equals(a[0].getAsJsonObject().get("Content").getAsString())
                            && me.id == a[0].getAsJsonObject().get("MessageFrom").getAsInt()));
        }
    }

    @Test
    public void messageACompanyFromItsPage() {
        ChatPeer me = ChatPeer.newAccount("Dora", "Customer");
        MainActivity main = ChatPath.signedIn(me);
        ((MelrerioApplication) main.getApplication()).setPointedShortInfo(2, UUID.nameUUIDFromBytes("companies:4".getBytes()), "", "Grant Studio");
        main.navigate(MainActivityNavigation.wall_pointed_fragment);
        View[] message = {null};
        Wait.until("the company card's Message button", () -> (message[0] = messageButton(main)) != null && message[0].hasOnClickListeners());
        message[0].performClick();

        Intent[] opened = {null};
        Wait.until("the company chat", () -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(ChatGroupWindowActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(4, ((ChatUserViewModel) opened[0].getSerializableExtra("contact")).CompanyId);
        ChatGroupWindowActivity window = Robolectric.buildActivity(ChatGroupWindowActivity.class, opened[0]).setup().get();
        ((EditText) window.findViewById(R.id.txtChatSendMessage)).setText("Do you design logos?");
        window.findViewById(R.id.btnChatSend).performClick();
        // The company side is checked through Dora's own group list, read over a second
        // connection.
        try (ChatPeer myOtherPhone = me.online()) {
            Wait.until("the message in the company chat", () -> {
                // Each poll rereads up to 20 groups and looks for CompanyId 4 with the sent text
                // as its LastMessage.
                for (JsonElement g : myOtherPhone.call("GetChatGroupsPaging", me.id, 2, 1, 20).getAsJsonObject().getAsJsonArray("Groups")) {
                    JsonObject o = g.getAsJsonObject();
                    if (o.get("CompanyId").getAsInt() == 4 && "Do you design logos?".equals(o.get("LastMessage").getAsString())) return true;
                }
                return false;
            });
        }
    }

    static String profileIdOf(ChatPeer user) {
        // Asks the stub API's GetConnectionInfo with the user's ticket and id, and returns the
        // ProfileId as a string.
        return com.melrerio.testsupport.StubApi.get("/users/GetConnectionInfo", user.ticket, "pointeduser", "" + user.id).getAsJsonObject().get("ProfileId").getAsString();
    }

    static View messageButton(MainActivity main) {
        // Returns null until the container fragment has a view whose wall list has at least one
        // header. HeaderViewListAdapter returns a header's own view, so the button found is the
        // one on screen.
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
        if (f == null || f.getView() == null) return null;
        ListView wall = (ListView) f.getView().findViewById(R.id.wallListView);
        if (wall == null || !(wall.getAdapter() instanceof HeaderViewListAdapter) || ((HeaderViewListAdapter) wall.getAdapter()).getHeadersCount() == 0) return null;
        return ((HeaderViewListAdapter) wall.getAdapter()).getView(0, null, wall).findViewById(R.id.btnMessageBc);
    }
}
