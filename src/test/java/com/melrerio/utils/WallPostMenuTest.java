/*
 * Checks the menu each feed row offers for a post and what each choice does, on screen and on the
 * server. Each test seeds accounts and posts through StubApi, opens the feed and waits for a first
 * row. It then drives the dialog that appears with openMenu, dialogItems and pick. held reads the
 * post back per user, so each test can tell whether a change reached the server and for whom. The
 * offered actions depend on the post: the author's own post, another user's post on one's wall, or
 * another's post in the feed.
 */
package com.melrerio.utils;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.PostingActivity;
import com.melrerio.activities.PostingActivityMediaTest;
import com.melrerio.activities.PostingActivityTest;
import com.melrerio.fragments.WallFragmentTest;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The post menu (delete, hide, edit, report) and the visibility of one's post. */
@RunWith(Host.class)
public class WallPostMenuTest {

    @Test
    public void deletingOwnPostRemovesItFromTheFeedAndTheServer() {
        String email = StubApi.newAccount("Dora", "Deleter");
        String id = WallFragmentTest.post(WallFragmentTest.ticketOf(email), "A post I regret");
        MainActivity main = PostingActivityMediaTest.openFeed(email);
        ListView list = WallFragmentTest.feed(main);
        Wait.until("the post", () -> WallFragmentTest.rows(list).size() > 0);

        // An own post offers Delete and Edit but not Hide or Report.
        assertEquals(List.of("Delete", "Edit", "Cancel"), openMenu(list, 0));
        pick("Delete");
        Wait.until("the post gone", () -> WallFragmentTest.rows(list).stream().noneMatch(r -> r.contains("A post I regret")));
        assertEquals("The post was successfully removed from your News Feed", ShadowToast.getTextOfLatestToast());
        // An empty list means the server no longer returns the post to its author.
        assertEquals(0, held(email, id).size());
    }

    @Test
    public void hidingAPostOthersLeftOnMyWallHidesItForMeOnly() {
        String me = StubApi.newAccount("Hana", "Hider");
        String friend = StubApi.newAccount("Fritz", "Friend");
        // The friend posts on this user's wall by setting idUserPointed to this user's id, which
        // is what makes Hide appear below.
        WallFragmentTest.connect(WallFragmentTest.ticketOf(me), WallFragmentTest.ticketOf(friend));
        String myId = String.valueOf(WallFragmentTest.idOf(WallFragmentTest.ticketOf(me)));
        String id = StubApi.post("/wall/Posting", WallFragmentTest.ticketOf(friend),
                "{\"postContents\":\"Happy birthday!\",\"idTypeOfPost\":1,\"idTypeOfVisibility\":1,\"idUserPointed\":" + myId + "}")
                .getAsJsonObject().get("IdPost").getAsString();
        MainActivity main = PostingActivityMediaTest.openFeed(me);
        ListView list = WallFragmentTest.feed(main);
        Wait.until("the post", () -> WallFragmentTest.rows(list).size() > 0);

        // A post left by someone else on one's wall offers Hide and Report, but not Delete.
        assertEquals(List.of("Hide", "Report", "Cancel"), openMenu(list, 0));
        pick("Hide");
        Wait.until("the post hidden", () -> WallFragmentTest.rows(list).stream().noneMatch(r -> r.contains("Happy birthday!")));
        // Hiding is per user: the post drops out of this user's results while the friend still
        // gets it back.
        assertEquals(0, held(me, id).size());
        assertEquals(1, held(friend, id).size());
    }

    @Test
    public void editingOwnPostReplacesItsText() {
        String email = StubApi.newAccount("Eddie", "Editor");
        String id = WallFragmentTest.post(WallFragmentTest.ticketOf(email), "Frist post");
        MainActivity main = PostingActivityMediaTest.openFeed(email);
        ListView list = WallFragmentTest.feed(main);
        Wait.until("the post", () -> WallFragmentTest.rows(list).size() > 0);

        openMenu(list, 0);
        pick("Edit");
        // Edit opens PostingActivity for a result; Robolectric only records the start, so the
        // screen is built from that intent and later returned with backTo.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PostingActivity.class.getName(), open.intent.getComponent().getClassName());
        PostingActivity posting = Robolectric.buildActivity(PostingActivity.class, open.intent).setup().get();
        EditText text = (EditText) posting.findViewById(R.id.postContent);
        assertEquals("Frist post", text.getText().toString());
        PostingActivityTest.tapInto(posting, R.id.postContent);
        text.setText("First post");
        shadowOf(posting).clickMenuItem(R.id.action_post);
        PostingActivityMediaTest.backTo(main, open.intent, posting);

        // The edited text must be in the first row and the old text gone from every row, which
        // shows the post was replaced in place rather than added.
        Wait.until("the edited post in place of the old one", () -> WallFragmentTest.rows(list).get(0).contains("First post")
                && WallFragmentTest.rows(list).stream().noneMatch(r -> r.contains("Frist post")));
        assertEquals("First post", held(email, id).get(0).getAsJsonObject().get("pc").getAsString());
    }

    @Test
    public void theVisibilityOfOwnPostCanBeNarrowed() {
        String email = StubApi.newAccount("Vera", "Visible");
        String id = WallFragmentTest.post(WallFragmentTest.ticketOf(email), "For my connections");
        MainActivity main = PostingActivityMediaTest.openFeed(email);
        ListView list = WallFragmentTest.feed(main);
        Wait.until("the post", () -> WallFragmentTest.rows(list).size() > 0);

        View row = list.getAdapter().getView(0, null, list);
        // Tapping the visibility label opens a dialog of its own, separate from the post menu,
        // which pick then drives in the same way.
        row.findViewById(R.id.txtVisibilityPost).performClick();
        assertEquals(List.of("Public", "Connections", "Followers", "Only me"), dialogItems());
        pick("Connections");
        Wait.until("the new visibility", () -> WallFragmentTest.rows(list).get(0).contains("Connections"));
        // The server's pvis field holds 2 after Connections is chosen.
        assertEquals(2, held(email, id).get(0).getAsJsonObject().get("pvis").getAsInt());
    }

    @Test
    public void reportingAPostAsksForAReason() {
        String me = StubApi.newAccount("Rex", "Reporter");
        String other = StubApi.newAccount("Spam", "Sender");
        WallFragmentTest.connect(WallFragmentTest.ticketOf(me), WallFragmentTest.ticketOf(other));
        WallFragmentTest.post(WallFragmentTest.ticketOf(other), "Buy cheap watches");
        MainActivity main = PostingActivityMediaTest.openFeed(me);
        ListView list = WallFragmentTest.feed(main);
        Wait.until("the post", () -> WallFragmentTest.rows(list).size() > 0);

        // Another user's post in the feed, not on one's own wall, offers only Report.
        assertEquals(List.of("Report", "Cancel"), openMenu(list, 0));
        pick("Report");
        // Idling lets the report form appear before its buttons are looked up on the activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnReportToFeedback).performClick();
        // Sending with no reason chosen is refused with a toast and sends nothing; the second send
        // follows the choice of a reason.
        assertEquals("Please select one of the options!", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.rbOption1).performClick();
        main.findViewById(R.id.btnReportToFeedback).performClick();
        Wait.until("the server's thanks", () -> "Thank you, your report was received".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the menu button of a row and returns the actions offered. */
    static List<String> openMenu(ListView list, int position) {
        // Binds a fresh view for the row with no recycled view and clicks its actions button
        // there; the listener the adapter set on it opens the dialog.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.btnPostActions).performClick();
        return dialogItems();
    }

    static ListView dialogList() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Asserting the dialog is showing makes a menu that never opened fail here rather than
        // being read from a dialog opened earlier.
        assertTrue(dialog.isShowing());
        return (ListView) shadowOf(dialog).getView();
    }

    static List<String> dialogItems() {
        ListView actions = dialogList();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            StringBuilder b = new StringBuilder();
            WallFragmentTest.texts(actions.getAdapter().getView(i, null, actions), b);
            // Removes every " | " separator from the collected text and trims it, so each entry
            // compares equal to a plain label such as "Delete".
            out.add(b.toString().replace(" | ", "").trim());
        }
        return out;
    }

    static void pick(String action) {
        ListView actions = dialogList();
        int i = dialogItems().indexOf(action);
        assertTrue(action, i >= 0);
        // Clicks the entry by its label rather than its position, passing the index as both
        // position and id, after asserting the label is offered.
        actions.performItemClick(actions.getAdapter().getView(i, null, actions), i, i);
    }

    /** The post as the user's feed/API shows it (empty when deleted or hidden for that user). */
    static JsonArray held(String email, String id) {
        // Asks the server for one post by id using that user's ticket, so the same post can be
        // checked from two users' sides.
        return StubApi.get("/wall/GetListPosts_1_5", WallFragmentTest.ticketOf(email), "idPost", id)
                .getAsJsonObject().getAsJsonArray("ListPosts");
    }
}
