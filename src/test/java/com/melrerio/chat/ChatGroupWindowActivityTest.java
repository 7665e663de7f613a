/*
 * Tests the group chat window with the app's user next to other hub peers. Peers act directly on
 * the hub (create, rename, add, remove, send), and the tests wait for the window's title, member
 * dialog, message list or finishing state to follow. In the other direction, actions taken in the
 * window and its option screens must surface as events that the peers record. The helpers read the
 * member list through the options dialog, look up a group through the hub's paged group list, and
 * match a recorded message by its content.
 */
package com.melrerio.chat;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelix.chat.models.ChatUserClientView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrerio.activities.CommentsActivityTest;
import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Group chat, with the hub's group events reaching the other members. */
@RunWith(Host.class)
public class ChatGroupWindowActivityTest {


    @Test
    public void membersTalkAndTheGroupEventsReachTheApp() {
        ChatPeer me = ChatPeer.newAccount("Dora", "Grouper");
        try (ChatPeer ben = ChatPeer.newAccount("Ben", "Owner").connectWith(me).online();
             ChatPeer cid = ChatPeer.newAccount("Cid", "Member").connectWith(ben).online();
             ChatPeer eve = ChatPeer.newAccount("Eve", "Later").connectWith(ben).online()) {
            // Ben owns the group. The GroupId in the hub's reply is what every later hub call in
            // this test addresses.
            JsonObject group = ben.call("startGroupChatMobile", new Object[]{ChatPeer.to(me), ChatPeer.to(cid)}, ben.id, "Crew", "").getAsJsonObject();
            String groupId = group.get("GroupId").getAsString();
            MainActivity main = ChatPath.signedIn(me);
            Intent open = ChatPath.open(main, R.id.btnChatGroups, "Crew");
            assertEquals(ChatGroupWindowActivity.class.getName(), open.getComponent().getClassName());
            ChatGroupWindowActivity window = Robolectric.buildActivity(ChatGroupWindowActivity.class, open).setup().get();

            ListView messages = (ListView) window.findViewById(R.id.chatWindowListview);
            // The member list is read through the options dialog on each poll, so this also waits
            // for the window to finish loading the group.
            Wait.until("the other members", () -> members(window).containsAll(List.of("Ben Owner", "Cid Member")));

            ((EditText) window.findViewById(R.id.txtChatSendMessage)).setText("Hello crew");
            window.findViewById(R.id.btnChatSend).performClick();
            // Both other members must record an AddGroupMessage event whose Content is the sent
            // text.
            Wait.until("the members receive the message", () -> got(ben, "AddGroupMessage", "Hello crew") && got(cid, "AddGroupMessage", "Hello crew"));
            // a cloud document, whose URI's last segment has no dot, is copied into Downloads under its name and sent
            Uri notes = CommentsActivityTest.CloudDrive.serve(window);
            shadowOf(window.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            ChatPath.option(window, R.id.btnAddFiles);
            // The next intent started for a result is the file picker. The test answers it with
            // RESULT_OK and the cloud URI, as a phone would return a chosen document.
            ChatWindowActivityTest.resultAsOnAPhone(window, shadowOf(window).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(notes));
            // Searches Ben's AddGroupMessage events for one whose Attachments JSON text contains
            // the file name.
            Wait.until("Ben receives the cloud document", () -> ben.got("AddGroupMessage").stream()
                    .anyMatch(a -> a[0].getAsJsonObject().getAsJsonArray("Attachments").toString().contains("notes.txt")));

            // Cid sends straight to the hub rather than through the app, so the message must reach
            // the window as a pushed event.
            cid.call("sendM", "Hi all", groupId, null, null, true, new Object[0], 0, 2, null);
            Wait.until("Cid's message on the screen", () -> ChatPath.message(messages, "Hi all") != null);

            // Ben renames the group on the hub, and the title in the window's custom action bar
            // must follow the change.
            ben.call("ChangeGroupName", groupId, "Crew two", "Ben Owner", "Ben");
            TextView title = (TextView) window.getSupportActionBar().getCustomView().findViewById(R.id.txtTitle);
            Wait.until("the new name in the title", () -> "Crew two".equals(title.getText().toString()));

            ben.call("AddUsersToGroupChat", new Object[]{ChatPeer.to(eve)}, groupId, false, ben.id);
            Wait.until("Eve among the members", () -> members(window).contains("Eve Later"));

            // Removing another member only notifies Cid; Dora's window stays open.
            ben.call("RemoveUserFromGroupChat", false, groupId, ben.id, cid.id, "Cid", "Ben");
            Wait.until("Cid told he is removed", () -> !cid.got("NotifyRemovedFromGroupChat").isEmpty());

            // Removing Dora herself must close her window. The toast carries the group's new name,
            // so the earlier rename must have been applied.
            ben.call("RemoveUserFromGroupChat", false, groupId, ben.id, me.id, "Dora", "Ben");
            Wait.until("the window closes", window::isFinishing);
            assertEquals("You are removed from Crew two group", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theOwnerRenamesAddsRemovesMutesClearsAndLeaves() {
        ChatPeer me = ChatPeer.newAccount("Dora", "Admin");
        try (ChatPeer ben = ChatPeer.newAccount("Ben", "Stays").connectWith(me).online();
             ChatPeer cid = ChatPeer.newAccount("Cid", "Goes").connectWith(me).online();
             ChatPeer eve = ChatPeer.newAccount("Eve", "Joins").connectWith(me).online()) {
            String groupId;
            // A short-lived second connection for Dora creates the group with her id as owner,
            // which gives her the owner options in the window.
            try (ChatPeer myOtherPhone = me.online()) {
                groupId = myOtherPhone.call("startGroupChatMobile", new Object[]{ChatPeer.to(ben), ChatPeer.to(cid)}, me.id, "Admins", "")
                        .getAsJsonObject().get("GroupId").getAsString();
            }
            MainActivity main = ChatPath.signedIn(me);
            // A second connection that stays open, used later to read the group as the hub stores
            // it. It is closed by hand at the end of the test.
            ChatPeer myOtherPhone = ChatPeer.sameUser(me).online();
            ActivityController<ChatGroupWindowActivity> shown = Robolectric.buildActivity(ChatGroupWindowActivity.class,
                    ChatPath.open(main, R.id.btnChatGroups, "Admins")).setup();
            ChatGroupWindowActivity window = shown.get();
            Wait.until("the other members", () -> members(window).containsAll(List.of("Ben Stays", "Cid Goes")));

            // rename
            ChatPath.option(window, R.id.btnChangeGroupName);
            ShadowActivity.IntentForResult rename = shadowOf(window).getNextStartedActivityForResult();
            ChatCreateGroupActivityStep1 step1 = Robolectric.buildActivity(ChatCreateGroupActivityStep1.class, rename.intent).setup().get();
            ((EditText) step1.findViewById(R.id.nameGroup)).setText("Admins two");
            shadowOf(step1).clickMenuItem(R.id.action_creategroup);
            // The window is paused while the rename result is delivered and resumed afterwards,
            // matching what happens when a started activity returns.
            shown.pause();
            shadowOf(window).receiveResult(rename.intent, shadowOf(step1).getResultCode(), shadowOf(step1).getResultIntent());
            shown.resume();
            // The third argument of OnGroupNameChanged is the new name.
            Wait.until("Ben sees the new name", () -> ben.got("OnGroupNameChanged").stream().anyMatch(a -> "Admins two".equals(a[2].getAsString())));

            // add Eve, take Cid out
            ChatPath.option(window, R.id.btnAddPeople);
            ChatGroupChooseContactsActivity choose = Robolectric.buildActivity(ChatGroupChooseContactsActivity.class,
                    shadowOf(window).getNextStartedActivity()).setup().get();
            ListView people = (ListView) choose.findViewById(R.id.tagsListLV);
            Wait.until("Eve among the contacts", () -> ChatCreateGroupActivityStep1Test.row(people, "Eve Joins") >= 0);
            int p = ChatCreateGroupActivityStep1Test.row(people, "Eve Joins");
            people.performItemClick(people.getAdapter().getView(p, null, people), p, p);
            // Cid's tag view is found by an id equal to his user id. Clicking it asks whether to
            // remove him, and the positive button confirms.
            choose.findViewById(cid.id).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Wait.until("Cid's tag gone", () -> choose.findViewById(cid.id) == null);
            shown.pause();
            // Saving in the chooser sends both changes, so the hub events for Eve and Cid arrive
            // only after this click.
            shadowOf(choose).clickMenuItem(R.id.action_creategroup);
            shown.resume();
            Wait.until("Eve added and Cid removed", () -> !eve.got("OpenGroupChat").isEmpty() && !cid.got("NotifyRemovedFromGroupChat").isEmpty());

            // mute
            ChatPath.option(window, R.id.btnMuteConversation);
            ChatMuteActivity mute = Robolectric.buildActivity(ChatMuteActivity.class, shadowOf(window).getNextStartedActivityForResult().intent).setup().get();
            shown.pause();
            mute.findViewById(R.id.rbOption1).performClick();
            mute.findViewById(R.id.btnMuteConversation).performClick();
            shown.resume();
            // The MN field of the hub's copy of the group must become true.
            Wait.until("the group muted on the hub", () -> groupOnHub(myOtherPhone, me, groupId).get("MN").getAsBoolean());

            // clear the history: the group and its members stay
            ChatPath.option(window, R.id.btnClearChatHistory);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Wait.until("the history cleared on the hub", () -> "".equals(groupOnHub(myOtherPhone, me, groupId).get("LastMessage").getAsString()));
            // Three members remain (Dora, Ben and Eve, since Eve was added and Cid removed), so
            // clearing history must not have touched membership.
            assertEquals(3, groupOnHub(myOtherPhone, me, groupId).getAsJsonArray("groupChatUserList").size());

            // leave
            ChatPath.option(window, R.id.btnLeaveGroupChat);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The first argument of NotifyLeaveNew is the id of the user who left.
            Wait.until("the others told Dora left", () -> ben.got("NotifyLeaveNew").stream().anyMatch(a -> a[0].getAsInt() == me.id));
            Wait.until("the window closes", window::isFinishing);
            myOtherPhone.close();
        }
    }

    /** The group as the hub lists it to the user (through another device of theirs). */
    static JsonObject groupOnHub(ChatPeer phone, ChatPeer user, String groupId) {
        // Requests the user's groups with fixed paging arguments, up to 50, and returns the one
        // whose GroupId matches ignoring case. A group missing from that reply fails with an
        // AssertionError.
        for (JsonElement g : phone.call("GetChatGroupsPaging", user.id, 2, 1, 50).getAsJsonObject().getAsJsonArray("Groups")) {
            if (groupId.equalsIgnoreCase(g.getAsJsonObject().get("GroupId").getAsString())) return g.getAsJsonObject();
        }
        throw new AssertionError("no group " + groupId);
    }

    static boolean got(ChatPeer peer, String method, String content) {
        // True when any recorded call of that method has a first argument whose Content equals the
        // text exactly.
        return peer.got(method).stream().anyMatch(a -> a[0].getAsJsonObject().get("Content").getAsString().equals(content));
    }

    /** The names the group's "View people" dialog lists. */
    static List<String> members(ChatGroupWindowActivity window) {
        // Opens the options menu, taps View people, and collects FullName from each row of the
        // members dialog.
        List<String> names = new ArrayList<>();
        shadowOf(window).clickMenuItem(R.id.action_options);
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.btnChatViewPeople).performClick();
        Dialog people = ShadowDialog.getLatestDialog();
        // If the latest dialog is still the options one, the people dialog has not opened. The
        // empty list then lets a polling caller try again.
        if (people == options) return names;
        ListAdapter a = ((ListView) people.findViewById(R.id.lvGroupMembers)).getAdapter();
        for (int i = 0; i < a.getCount(); i++) names.add(((ChatUserClientView) a.getItem(i)).FullName);
        // Dismissed so that the next call's getLatestDialog finds a new dialog instead of this
        // one.
        people.dismiss();
        return names;
    }
}
