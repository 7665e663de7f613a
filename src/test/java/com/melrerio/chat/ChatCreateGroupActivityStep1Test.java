/*
 * Tests group chat creation against live ChatPeer accounts that stand in for the other users; each
 * is connected to the signing-in account and put online inside try-with-resources, so it is closed
 * at the end. The first test starts from a one-to-one chat and goes through the two steps: the
 * name check on step one, then the minimum-people check on the contact picker. It then confirms
 * the invited peers were told of the group and reads the group back over another connection of the
 * same account. The second test toggles one person on and off across a list refresh. row finds a
 * contact's position by full name.
 */
package com.melrerio.chat;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.google.gson.JsonObject;
import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Create a group chat from a one-to-one chat (name, people), with its two checks. */
@RunWith(Host.class)
public class ChatCreateGroupActivityStep1Test {


    @Test
    public void groupCreatedFromAChatReachesItsMembers() {
        // The signing-in account itself is not opened as a peer here; only the invitees are online
        // from the start.
        ChatPeer me = ChatPeer.newAccount("Dora", "Founder");
        try (ChatPeer ben = ChatPeer.newAccount("Ben", "Invited").connectWith(me).online();
             ChatPeer cid = ChatPeer.newAccount("Cid", "Invited").connectWith(me).online()) {
            MainActivity main = ChatPath.signedIn(me);
            ChatWindowActivity window = Robolectric.buildActivity(ChatWindowActivity.class,
                    ChatPath.open(main, R.id.btnChatContacts, "Ben Invited")).setup().get();
            // The window must finish its first load, shown by the progress bar being gone, before
            // its options are used.
            Wait.until("the first load", () -> window.findViewById(R.id.progressWindowBar).getVisibility() == View.GONE);
            ChatPath.option(window, R.id.btnCreateGroup);
            Intent step1Intent = shadowOf(window).getNextStartedActivity();
            assertEquals(ChatCreateGroupActivityStep1.class.getName(), step1Intent.getComponent().getClassName());
            ChatCreateGroupActivityStep1 step1 = Robolectric.buildActivity(ChatCreateGroupActivityStep1.class, step1Intent).setup().get();

            EditText name = (EditText) step1.findViewById(R.id.nameGroup);
            // A single character fails the first name check, which shows an inline error view
            // rather than a toast.
            name.setText("A");
            shadowOf(step1).clickMenuItem(R.id.action_next);
            assertEquals(View.VISIBLE, step1.findViewById(R.id.error_name).getVisibility());
            // "A " is two characters counting the space and passes the inline check, yet a toast
            // still asks for at least 2, so that check does not count the space.
            name.setText("A ");
            shadowOf(step1).clickMenuItem(R.id.action_next);
            assertEquals("Please insert at least 2 characters as a group name ...", ShadowToast.getTextOfLatestToast());
            name.setText("Founders");
            shadowOf(step1).clickMenuItem(R.id.action_next);
            // A valid name moves on to the contact picker.
            Intent chooseIntent = shadowOf(step1).getNextStartedActivity();
            assertEquals(ChatGroupChooseContactsActivity.class.getName(), chooseIntent.getComponent().getClassName());

            ChatGroupChooseContactsActivity choose = Robolectric.buildActivity(ChatGroupChooseContactsActivity.class, chooseIntent).setup().get();
            // Creating with nobody tapped is refused with the minimum-two toast.
            shadowOf(choose).clickMenuItem(R.id.action_creategroup);
            assertEquals("Please choose minimum 2 people to create the group...", ShadowToast.getTextOfLatestToast());

            ListView people = (ListView) choose.findViewById(R.id.tagsListLV);
            // Contacts load asynchronously, so the row is polled for before tapping.
            Wait.until("Cid among the contacts", () -> row(people, "Cid Invited") >= 0);
            int p = row(people, "Cid Invited");
            people.performItemClick(people.getAdapter().getView(p, null, people), p, p);
            // Tapping only Cid is enough for creation to go ahead here, and the group read back
            // below has three members.
            shadowOf(choose).clickMenuItem(R.id.action_creategroup);

            // Each peer records the events it receives; both must get OpenGroupChat.
            Wait.until("Ben and Cid told of the new group", () -> !ben.got("OpenGroupChat").isEmpty() && !cid.got("OpenGroupChat").isEmpty());
            // The event's second argument carries the group's details, including its name.
            assertEquals("Founders", ben.got("OpenGroupChat").get(0)[1].getAsJsonObject().get("GroupName").getAsString());
            // the group is the user's, with the two chosen people (the app then opens it through a task stack)
            try (ChatPeer myOtherPhone = me.online()) {
                JsonObject groups = myOtherPhone.call("GetChatGroupsPaging", me.id, 2, 1, 20).getAsJsonObject();
                assertEquals("Founders", groups.getAsJsonArray("Groups").get(0).getAsJsonObject().get("FullName").getAsString());
                // Three members: the creator plus the two invited people.
                assertEquals(3, groups.getAsJsonArray("Groups").get(0).getAsJsonObject().getAsJsonArray("groupChatUserList").size());
                assertTrue(groups.getAsJsonArray("Groups").get(0).getAsJsonObject().get("IsOwner").getAsBoolean());
            }
        }
    }

    @Test
    public void aPersonAddedFromASearchCanBeTakenOffAfterTheListRefreshes() {
        ChatPeer me = ChatPeer.newAccount("Dora", "Founder");
        try (ChatPeer cid = ChatPeer.newAccount("Cid", "Invited").connectWith(me).online()) {
            MainActivity main = ChatPath.signedIn(me);
            // The picker is opened directly with its extras, skipping the chat window and step
            // one.
            Intent chooseIntent = new Intent(main, ChatGroupChooseContactsActivity.class).putExtra("ActivityCallFrom", 1).putExtra("GroupName", "Founders");
            ChatGroupChooseContactsActivity choose = Robolectric.buildActivity(ChatGroupChooseContactsActivity.class, chooseIntent).setup().get();
            ListView people = (ListView) choose.findViewById(R.id.tagsListLV);
            ViewGroup chosen = (ViewGroup) choose.findViewById(R.id.tagingFlow);
            Wait.until("the first list", () -> row(people, "Cid Invited") >= 0);
            // The first adapter is kept so the wait below can tell when the search installs a new
            // one.
            ListAdapter first = people.getAdapter();
            ((EditText) choose.findViewById(R.id.txtSearchTags)).setText("Cid");
            // The search replaces the adapter, so identity and not content marks the search
            // result.
            Wait.until("the search for Cid", () -> people.getAdapter() != first && row(people, "Cid Invited") >= 0);
            ListAdapter searched = people.getAdapter();
            int p = row(people, "Cid Invited");
            people.performItemClick(people.getAdapter().getView(p, null, people), p, p);
            // A picked person appears as one child view in the tagingFlow container.
            assertEquals(1, chosen.getChildCount());
            // the tap clears the search box, and the list is searched again
            Wait.until("the list again", () -> people.getAdapter() != searched && row(people, "Cid Invited") >= 0);
            // The index is read again from the refreshed adapter, since the old position may not
            // match.
            int q = row(people, "Cid Invited");
            people.performItemClick(people.getAdapter().getView(q, null, people), q, q);
            // Tapping the same person in the refreshed list removes them, so the choice is matched
            // across adapters, not by view.
            assertEquals(0, chosen.getChildCount());
        }
    }

    /**
     * Returns -1 when there is no adapter yet or no item has that full name; every item is assumed
     * to be a SuggestionResultSearchOfFriends.
     */
    static int row(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        if (a == null) return -1;
        for (int i = 0; i < a.getCount(); i++) {
            if (name.equals(((SuggestionResultSearchOfFriends) a.getItem(i)).FullName)) return i;
        }
        return -1;
    }
}
