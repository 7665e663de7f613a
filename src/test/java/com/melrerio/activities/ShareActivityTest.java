/*
 * Covers reposting. A friend of the seeded admin writes a post through the stub server, and the
 * admin then opens the feed and taps the share area of that post's row. ShareActivity is built
 * from the intent that MainActivity started for a result, and after sending, the result is handed
 * back with receiveResult. The share must then lead the feed, and the server's list of sharers for
 * the original must hold exactly one entry. Finally, the original row's share counter opens
 * ShareUsersListActivity, whose only row shows the sharer's name and job.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.melrerio.fragments.MenuPath;
import com.melrerio.fragments.WallFragmentTest;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Share (repost) a post from the feed, and see who shared it. */
@RunWith(Host.class)
public class ShareActivityTest {

    @Test
    public void sharingAFriendsPostPutsTheShareOnTopAndListsTheSharer() {
        // the sharer is a seeded account, whose work the list of sharers shows
        String me = "hugo@example.com";
        String friend = StubApi.newAccount("Flo", "Friend");
        String friendTicket = WallFragmentTest.ticketOf(friend);
        // The accounts are connected before the admin's feed is opened, so the friend's post can
        // be on it.
        WallFragmentTest.connect(MenuPath.ticket(me, "hugo1234"), friendTicket);
        String id = WallFragmentTest.post(friendTicket, "Worth sharing");
        MainActivity main = WallFragmentTest.controller(me, "hugo1234").get();
        ListView feed = WallFragmentTest.feed(main);
        Wait.until("the post", () -> WallFragmentTest.rows(feed).size() > 0 && WallFragmentTest.rows(feed).get(0).contains("Worth sharing"));

        // The row view is made directly by the adapter, so its share area can be clicked without
        // the list being laid out.
        feed.getAdapter().getView(0, null, feed).findViewById(R.id.flShareWid).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), open.intent.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open.intent).setup().get();
        ListView preview = (ListView) share.findViewById(R.id.wallListView);
        // The share screen previews the shared post in its own list. The wait makes sure that
        // preview has loaded before the comment is typed.
        Wait.until("the shared post's preview", () -> preview.getAdapter() != null && WallFragmentTest.rows(preview).toString().contains("Worth sharing"));
        PostingActivityTest.tapInto(share, R.id.postContent);
        ((EditText) share.findViewById(R.id.postContent)).setText("Read this");
        shadowOf(share).clickMenuItem(R.id.action_share);
        // Sending the share does not finish the activity at once, so the test waits for it instead
        // of asserting it straight away.
        Wait.until("the share sent", share::isFinishing);
        shadowOf(main).receiveResult(open.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());

        Wait.until("the share on top", () -> WallFragmentTest.rows(feed).get(0).contains("Read this"));
        // The list of sharers is paged. Page 1 with take 20 covers the single share expected here.
        JsonArray sharers = StubApi.get("/common/GetObjectShareListWithPaging", friendTicket, "idObject", id, "page", "1", "take", "20").getAsJsonArray();
        assertEquals(1, sharers.size());
        assertEquals("Hugo Hale", sharers.get(0).getAsJsonObject().get("FullName").getAsString());

        // the original's share counter opens the list of who shared it
        int original = MenuPath.indexOf(WallFragmentTest.rows(feed), "Worth sharing");
        feed.getAdapter().getView(original, null, feed).findViewById(R.id.btnShareCountWid).performClick();
        ShadowActivity.IntentForResult openList = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ShareUsersListActivity.class.getName(), openList.intent.getComponent().getClassName());
        ShareUsersListActivity users = Robolectric.buildActivity(ShareUsersListActivity.class, openList.intent).setup().get();
        ListView list = WallFragmentTest.findList(users);
        Wait.until("the sharers", () -> list.getAdapter() != null && WallFragmentTest.rows(list).size() == 1);
        String row = WallFragmentTest.rows(list).get(0);
        // The row must show both the sharer's name and the job held by the seeded account.
        assertTrue(row, row.contains("Hugo Hale") && row.contains("Engineer at Hale Works"));
    }
}
