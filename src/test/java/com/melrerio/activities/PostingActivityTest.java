/*
 * Drives the posting screen end to end under Robolectric and checks each post both as the feed
 * shows it and as the stub server holds it. Each test signs in, starts MainActivity and taps the
 * post button. It then builds PostingActivity from the intent MainActivity asked to start for a
 * result, fills in the post and sends it. The result is handed back to MainActivity with
 * receiveResult, and only after that is the feed read. The helpers tapInto and dialogList are
 * shared with other tests, and every test calls tapInto before typing text or clicking a menu
 * item.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.elrelix.models.WallListItem;
import com.google.gson.JsonObject;
import com.melrerio.fragments.MenuPath;
import com.melrerio.fragments.WallFragmentTest;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Write a post from the feed and see it there and on the server. */
@RunWith(Host.class)
public class PostingActivityTest {

    @Test
    public void aPostWrittenFromTheFeedIsHeldByTheServerAndShownOnTop() {
        // A new account starts with its own feed, so the post written here is the one expected on
        // top.
        String email = StubApi.newAccount("Paul", "Poster");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signIn(email, StubApi.PASSWORD)).setup().get();
        ListView list = (ListView) main.findViewById(R.id.wallListView);
        // Setup alone may not have filled the list, so the test waits for an adapter before
        // reading any rows later.
        Wait.until("the feed", () -> list.getAdapter() != null);

        main.findViewById(R.id.btnPost).performClick();
        // The post button starts PostingActivity for a result. Robolectric records that intent
        // instead of launching anything, so the test builds the activity from it.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PostingActivity.class.getName(), open.intent.getComponent().getClassName());
        PostingActivity posting = Robolectric.buildActivity(PostingActivity.class, open.intent).setup().get();
        tapInto(posting, R.id.postContent);
        ((EditText) posting.findViewById(R.id.postContent)).setText("Hello #feed, see https://example.org/news");
        // Clicking the post menu item sends the post, and the activity finishing shows that it
        // accepted the text.
        shadowOf(posting).clickMenuItem(R.id.action_post);
        assertTrue(posting.isFinishing());
        // Robolectric does not pass results between activities, so the result code and intent are
        // handed back to MainActivity here. The feed is checked only after this hand-off.
        shadowOf(main).receiveResult(open.intent, shadowOf(posting).getResultCode(), shadowOf(posting).getResultIntent());

        // The row must both exist and contain the text; checking size first keeps get(0) from
        // failing while the feed is still empty.
        Wait.until("the new post on top", () -> WallFragmentTest.rows(list).size() > 0
                && WallFragmentTest.rows(list).get(0).contains("Hello #feed"));
        WallListItem shown = (WallListItem) list.getAdapter().getItem(0);
        // The shown item's IdPost is looked up on the stub server, which answers with a ListPosts
        // array. Element 0 is the post asked for, and its pc field holds the text as stored.
        JsonObject held = StubApi.get("/wall/GetListPosts_1_5", WallFragmentTest.ticketOf(email), "idPost", shown.IdPost.toString())
                .getAsJsonObject().getAsJsonArray("ListPosts").get(0).getAsJsonObject();
        assertEquals("Hello #feed, see https://example.org/news", held.get("pc").getAsString());
    }

    @Test
    public void aPostWithAMentionATaggedFriendAndNarrowVisibility() {
        String email = StubApi.newAccount("Tina", "Tagger");
        String friend = StubApi.newAccount("Fiona", "Friendly");
        // The two accounts are connected before signing in, so the friend is already a connection
        // when the posting screen loads.
        WallFragmentTest.connect(WallFragmentTest.ticketOf(email), WallFragmentTest.ticketOf(friend));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signIn(email, StubApi.PASSWORD)).setup().get();
        ListView list = (ListView) main.findViewById(R.id.wallListView);
        Wait.until("the feed", () -> list.getAdapter() != null);
        main.findViewById(R.id.btnPost).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        PostingActivity posting = Robolectric.buildActivity(PostingActivity.class, open.intent).setup().get();
        EditText text = (EditText) posting.findViewById(R.id.postContent);
        tapInto(posting, R.id.postContent);

        // an @mention picked from the suggestions
        text.setText("Lunch with @Fio");
        // Typing @ with part of a name opens a dialog of suggestions. dialogList returns null
        // until that dialog is showing a list, so the wait also covers the adapter.
        Wait.until("the mention suggestions", () -> dialogList() != null && dialogList().getAdapter() != null);
        ListView refs = dialogList();
        // Row 0 is taken as the friend, since this new account has only that one connection.
        refs.performItemClick(refs.getAdapter().getView(0, null, refs), 0, 0);
        assertEquals("Lunch with Fiona Friendly", text.getText().toString());
        text.append(" today");

        // the friend tagged in the people picker
        posting.findViewById(R.id.btnPostTagPeoplePost).performClick();
        // The tag button starts TagingActivity without asking for a result, so its intent comes
        // from getNextStartedActivity and not the for-result variant.
        TagingActivity tagging = Robolectric.buildActivity(TagingActivity.class, shadowOf(posting).getNextStartedActivity()).setup().get();
        ListView people = (ListView) tagging.findViewById(R.id.tagsListLV);
        Wait.until("the people to tag", () -> people.getAdapter() != null && people.getAdapter().getCount() > 0);
        // The row is found by its text instead of a fixed index, so the order of the picker does
        // not matter.
        int fiona = MenuPath.indexOf(WallFragmentTest.rows(people), "Fiona Friendly");
        people.performItemClick(people.getAdapter().getView(fiona, null, people), fiona, fiona);
        // Confirming the tags finishes the picker, and the posting text then ends with a "- with"
        // phrase for each tagged name.
        shadowOf(tagging).clickMenuItem(R.id.action_tagPeople);
        assertTrue(tagging.isFinishing());
        assertTrue(text.getText().toString(), text.getText().toString().endsWith("- with Fiona Friendly"));

        // visibility: connections only
        posting.findViewById(R.id.btnPostVisibility).performClick();
        // The visibility button shows its list dialog at once, so no wait comes before reading it.
        ListView visibility = dialogList();
        int connections = MenuPath.indexOf(WallFragmentTest.rows(visibility), "Connections");
        visibility.performItemClick(visibility.getAdapter().getView(connections, null, visibility), connections, connections);

        shadowOf(posting).clickMenuItem(R.id.action_post);
        shadowOf(main).receiveResult(open.intent, shadowOf(posting).getResultCode(), shadowOf(posting).getResultIntent());
        Wait.until("the post on top", () -> WallFragmentTest.rows(list).size() > 0 && WallFragmentTest.rows(list).get(0).contains("Lunch with"));
        String row = WallFragmentTest.rows(list).get(0);
        // The feed row shows the mention as a plain name together with the label of the chosen
        // visibility.
        assertTrue(row, row.contains("Lunch with Fiona Friendly today") && row.contains("Connections"));
        WallListItem shown = (WallListItem) list.getAdapter().getItem(0);
        // The lookup uses the friend's ticket, so it also shows that the friend can read the post.
        JsonObject held = StubApi.get("/wall/GetListPosts_1_5", WallFragmentTest.ticketOf(friend), "idPost", shown.IdPost.toString())
                .getAsJsonObject().getAsJsonArray("ListPosts").get(0).getAsJsonObject();
        // On the server the mention is stored as markup that holds a 36-character hex-and-dash id
        // and the display name. The regex pins the shape, not the id itself.
        assertTrue(held.get("pc").getAsString(), held.get("pc").getAsString().matches("Lunch with @\\[\\[[0-9a-f-]{36}\\]\\[@Fiona Friendly\\]\\] today"));
        // Choosing Connections in the dialog is held on the server as pvis 2.
        assertEquals(2, held.get("pvis").getAsInt());
        assertEquals("Fiona Friendly", held.getAsJsonArray("pltags").get(0).getAsJsonObject().get("stufn").getAsString());
        // the friend is told about the mention
        String alerts = StubApi.get("/notifications/GetNotifications", WallFragmentTest.ticketOf(friend)).toString();
        // The friend's notifications are read as raw JSON text, which must contain both the post
        // id and the author's full name.
        assertTrue(alerts, alerts.contains(shown.IdPost.toString()) && alerts.contains("Tina Tagger"));
    }

    @Test
    public void aPostAsAPageOfMineSeenByThePagesFollowers() {
        // Hugo administers the seeded Hale Works; his post as the page is deleted again at the end
        String fan = StubApi.newAccount("Fran", "Fan"), other = StubApi.newAccount("Stan", "Stranger");
        // The new account follows the page. The page's object id is a name-based UUID of a fixed
        // string, so it is the same in every run.
        StubApi.post("/common/PostManageUseFollow", WallFragmentTest.ticketOf(fan), "{}", "objectId",
                java.util.UUID.nameUUIDFromBytes("companies:3".getBytes()).toString(), "InsertUpdate", "true");
        // The seeded admin account is used because posting as a page needs pages the user
        // administers.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signIn("hugo@example.com", "hugo1234")).setup().get();
        ListView list = (ListView) main.findViewById(R.id.wallListView);
        Wait.until("the feed", () -> list.getAdapter() != null);
        main.findViewById(R.id.btnPost).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        PostingActivity posting = Robolectric.buildActivity(PostingActivity.class, open.intent).setup().get();
        tapInto(posting, R.id.postContent);
        // The post-as control is found by its type and not by an id: postAsMenu searches the
        // toolbar's views for a Spinner.
        android.widget.Spinner postAs = postAsMenu(posting.findViewById(R.id.toolbar));
        // The pages load after setup. Three entries are the user plus two pages.
        Wait.until("my pages in the post-as menu", () -> postAs.getAdapter().getCount() == 3);
        StringBuilder menu = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            WallFragmentTest.texts(postAs.getAdapter().getDropDownView(i, null, postAs), menu);
        }
        // Each drop-down row is flattened into the builder as " | " followed by its text, so the
        // three rows read as one string.
        assertEquals(" | Hugo Hale | Hale Works | Hale Tools", menu.toString());

        // Connections chosen as myself; posting as the page sets it back to Public, whose choices are the page's
        posting.findViewById(R.id.btnPostVisibility).performClick();
        ListView visibility = dialogList();
        int connections = MenuPath.indexOf(WallFragmentTest.rows(visibility), "Connections");
        visibility.performItemClick(visibility.getAdapter().getView(connections, null, visibility), connections, connections);
        // Selecting entry 1, the first page, resets the visibility to Public and shows a toast
        // saying so.
        postAs.setSelection(1);
        Wait.until("the toast", () -> "Visibility is set to Public".equals(ShadowToast.getTextOfLatestToast()));
        posting.findViewById(R.id.btnPostVisibility).performClick();
        // When posting as a page, the dialog offers four page-specific choices instead of the
        // personal ones.
        assertEquals("[ | Public ,  | Followers ,  | Employees ,  | Only admins ]", WallFragmentTest.rows(dialogList()).toString());
        visibility.performItemClick(visibility.getAdapter().getView(1, null, visibility), 1, 1);

        ((EditText) posting.findViewById(R.id.postContent)).setText("Hale Works news for our followers");
        shadowOf(posting).clickMenuItem(R.id.action_post);
        shadowOf(main).receiveResult(open.intent, shadowOf(posting).getResultCode(), shadowOf(posting).getResultIntent());
        Wait.until("the post on top", () -> WallFragmentTest.rows(list).size() > 0 && WallFragmentTest.rows(list).get(0).contains("Hale Works news"));
        String id = ((WallListItem) list.getAdapter().getItem(0)).IdPost.toString();
        // The finally block removes the page's post even if an assertion fails, so later runs on
        // the seeded page start without it.
        try {
            assertTrue(WallFragmentTest.rows(list).get(0), WallFragmentTest.rows(list).get(0).startsWith(" | Hale Works"));
            JsonObject held = StubApi.get("/wall/GetListPosts_1_5", WallFragmentTest.ticketOf(fan), "idPost", id)
                    .getAsJsonObject().getAsJsonArray("ListPosts").get(0).getAsJsonObject();
            // When read with the follower's ticket, the post carries psty 2 and, for the Followers
            // choice, pvis 5.
            assertEquals(2, held.get("psty").getAsInt());
            assertEquals(5, held.get("pvis").getAsInt());
            // The same lookup by an account that does not follow the page returns an empty
            // ListPosts array.
            assertEquals(0, StubApi.get("/wall/GetListPosts_1_5", WallFragmentTest.ticketOf(other), "idPost", id)
                    .getAsJsonObject().getAsJsonArray("ListPosts").size());
        } finally {
            StubApi.post("/wall/PostRemovePost", MenuPath.ticket("hugo@example.com", "hugo1234"), "{}", "idWall", id);
        }
    }

    /**
     * Depth-first search in child order: returns the view if it is a Spinner, otherwise the first
     * Spinner found beneath it, otherwise null.
     */
    private static android.widget.Spinner postAsMenu(android.view.View v) {
        if (v instanceof android.widget.Spinner) return (android.widget.Spinner) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.Spinner s = postAsMenu(((android.view.ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    @Test
    public void aBlankPostIsNotSent() {
        Session.signIn("alice@example.com", "alice123");
        // The activity is built without the intent MainActivity would send; the sign-in call above
        // is made only for its effect on the session.
        PostingActivity posting = Robolectric.buildActivity(PostingActivity.class).setup().get();
        tapInto(posting, R.id.postContent);
        ((EditText) posting.findViewById(R.id.postContent)).setText("   ");
        shadowOf(posting).clickMenuItem(R.id.action_post);
        // Text that is only spaces counts as blank. A toast is shown and the activity stays open.
        assertEquals("Please insert post content", ShadowToast.getTextOfLatestToast());
        assertTrue(!posting.isFinishing());
    }

    /** The user taps a text field: it takes the focus (Robolectric's activity reports it only when told). */
    public static void tapInto(Activity activity, int id) {
        // Both steps are needed: requestFocus moves the focus in the view tree, and
        // setCurrentFocus makes getCurrentFocus report it.
        activity.findViewById(id).requestFocus();
        shadowOf(activity).setCurrentFocus(activity.findViewById(id));
    }

    /** The list shown in the latest open dialog, if any. */
    static ListView dialogList() {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no dialog, when it has been closed, or when its content view
        // is not a list, for example a plain message dialog.
        if (d == null || !d.isShowing() || !(shadowOf(d).getView() instanceof ListView)) return null;
        return (ListView) shadowOf(d).getView();
    }
}
