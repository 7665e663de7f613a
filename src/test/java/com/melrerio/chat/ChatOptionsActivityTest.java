/*
 * Tests the chat settings screen and the chat connection from the signed-in user's side. One test
 * changes sound and online status in the settings screen and saves. It then checks that a peer
 * records the new presence, that the drawer icon stays as expected, and that a second connection
 * reads the stored settings. The other test cuts the connection through the stub server and waits
 * for presence and connection state to recover in order.
 */
package com.melrerio.chat;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Device;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;

import microsoft.aspnet.signalr.client.ConnectionState;

/** Chat settings and online status from the drawer, and the chat connection coming back after a drop. */
@RunWith(Host.class)
public class ChatOptionsActivityTest {


    @Test
    public void settingsAndStatusReachTheHubAndOthersSeeTheStatus() {
        ChatPeer me = ChatPeer.newAccount("Dora", "Settings");
        try (ChatPeer ben = ChatPeer.newAccount("Ben", "Watcher").connectWith(me).online()) {
            MainActivity main = ChatPath.signedIn(me);
            main.findViewById(R.id.btnChatListOptions).performClick();
            // A one-slot array lets the lambda store the started intent so it can be used after
            // the wait.
            Intent[] next = {null};
            Wait.until("the chat settings", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(ChatOptionsActivity.class.getName(), next[0].getComponent().getClassName());
            ChatOptionsActivity options = Robolectric.buildActivity(ChatOptionsActivity.class, next[0]).setup().get();
            ToggleButton sound = (ToggleButton) options.findViewById(R.id.btnSoundMobileNotifications);
            ToggleButton online = (ToggleButton) options.findViewById(R.id.btnOnlineOffline);
            // Both toggles open from the hub's current values: sound on and enabled, and the user
            // online.
            assertTrue("the hub's settings are shown", sound.isChecked() && sound.isEnabled());
            assertTrue("the user is online", online.isChecked());

            sound.setChecked(false);
            online.setChecked(false);
            // The menu item with id action_creategroup saves the settings and must finish the
            // screen.
            shadowOf(options).clickMenuItem(R.id.action_creategroup);
            assertTrue(options.isFinishing());

            // Ben's AddUser events carry Dora's presence, and this waits for one from her with
            // status string 2.
            Wait.until("Ben sees Dora go invisible", () -> ben.got("AddUser").stream()
                    .anyMatch(a -> a[0].getAsJsonObject().get("UserId").getAsInt() == me.id && "2".equals(a[0].getAsJsonObject().get("Status").getAsString())));
            assertEquals(R.drawable.chatsettings, shadowOf(((ImageView) main.findViewById(R.id.imgChatListOptions)).getDrawable()).getCreatedFromResId());
            // A second connection for Dora reads the saved settings: sound is now off and push is
            // left on.
            try (ChatPeer myOtherPhone = me.online()) {
                JsonObject settings = myOtherPhone.call("GetChatNotificationsSettings", me.id).getAsJsonObject();
                assertFalse(settings.get("SoundMobileNotifications").getAsBoolean());
                assertTrue(settings.get("PushMobileNotifications").getAsBoolean());
            }
        }
    }

    @Test
    public void theChatReconnectsAndRejoinsAfterTheConnectionDrops() throws Exception {
        ChatPeer me = ChatPeer.newAccount("Dora", "Dropped");
        try (ChatPeer ben = ChatPeer.newAccount("Ben", "Patient").connectWith(me).online()) {
            MainActivity main = ChatPath.signedIn(me);
            MelrerioApplication app = (MelrerioApplication) main.getApplication();
            // The stub server's drop endpoint cuts Dora's chat connection, and a 200 reply
            // confirms the request was accepted.
            HttpURLConnection drop = (HttpURLConnection) new URL(Device.SERVER + "/stub/drop?userId=" + me.id).openConnection();
            assertEquals(200, drop.getResponseCode());
            // These waits run in order: Ben first sees status 2, then 0 once Dora is back, and
            // then the app itself reports Connected.
            Wait.until("Ben sees Dora go offline", () -> status(ben, me) == 2);
            Wait.until("Dora back on the hub", () -> status(ben, me) == 0);
            Wait.until("the app connected", () -> app.getChatConnectionState() == ConnectionState.Connected);

            // A message sent after the reconnect must reach the recents list, which shows the
            // restored connection receives pushes.
            ben.send(me, "Welcome back");
            Wait.until("the message reaches the app", () -> ChatPath.row(main, "Ben Patient") != null
                    && "Welcome back".equals(ChatPath.row(main, "Ben Patient").LastMessage));
        }
    }

    /** The last presence of a user that the hub told the peer (AddUser), or -1. */
    static int status(ChatPeer peer, ChatPeer of) {
        // Scans every recorded AddUser call in order and keeps the last status for that user, so
        // the latest presence wins. For example, status 0 then 2 gives 2, and no matching call
        // gives -1.
        int st = -1;
        for (JsonElement[] a : peer.got("AddUser")) {
            JsonObject u = a[0].getAsJsonObject();
            if (u.get("UserId").getAsInt() == of.id) st = Integer.parseInt(u.get("Status").getAsString());
        }
        return st;
    }
}
