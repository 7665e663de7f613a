/*
 * Checks liking on a feed row: the count text, the server's list of likers, the likers screen and
 * connecting from it. The first test has a second user like the post through the API before the
 * feed opens, then likes it from the row and follows the count into LikesListActivity. There it
 * sends a connect request once with the network removed and once with it restored. The second test
 * likes a post twice and expects the like to be withdrawn. likeCount and likers read the same like
 * from the screen and from the server.
 */
package com.melrerio.widgets;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerio.activities.LikesListActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.PostingActivityMediaTest;
import com.melrerio.fragments.WallFragmentTest;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Like a post on the feed and see who liked it. */
@RunWith(Host.class)
public class CflWidgetTest {

    @Test
    public void likingAPostCountsItAndListsTheLiker() {
        String me = StubApi.newAccount("Lina", "Liker");
        String friend = StubApi.newAccount("Fabio", "Friend");
        String other = StubApi.newAccount("Olga", "Other");
        String friendTicket = WallFragmentTest.ticketOf(friend);
        WallFragmentTest.connect(WallFragmentTest.ticketOf(me), friendTicket);
        String id = WallFragmentTest.post(friendTicket, "Likeable news");
        // Olga likes the post through the API before the feed loads. She is not connected with
        // Lina, which is why her row in the likers list offers Connect.
        StubApi.get("/common/GetManageLikes", WallFragmentTest.ticketOf(other), "idObjectGuid", id, "objectType", "7");
        MainActivity main = PostingActivityMediaTest.openFeed(me);
        ListView list = WallFragmentTest.feed(main);
        Wait.until("the post", () -> WallFragmentTest.rows(list).size() > 0 && WallFragmentTest.rows(list).get(0).contains("Likeable news"));
        assertEquals("1 like", likeCount(list));

        list.getAdapter().getView(0, null, list).findViewById(R.id.flLikeWid).performClick();
        // The count reads "2 likes" straight after the click, before the server confirms, so the
        // server check below waits separately.
        assertEquals("2 likes", likeCount(list));
        Wait.until("the like held by the server", () -> likers(friendTicket, id).size() == 2);

        list.getAdapter().getView(0, null, list).findViewById(R.id.btnLikeCountWid).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LikesListActivity.class.getName(), open.intent.getComponent().getClassName());
        LikesListActivity likes = Robolectric.buildActivity(LikesListActivity.class, open.intent).setup().get();
        ListView likers = (ListView) likes.findViewById(R.id.likesLV);
        // The adapter is set only once the likers have loaded, so the wait checks it for null
        // before counting rows.
        Wait.until("the likers", () -> likers.getAdapter() != null && WallFragmentTest.rows(likers).size() == 2);
        List<String> rows = WallFragmentTest.rows(likers);
        assertTrue(rows.toString(), rows.get(0).contains("Lina Liker") && rows.get(1).contains("Olga Other"));

        // a liker one isn't connected with can be asked to connect from the list
        android.view.View olga = likers.getAdapter().getView(1, null, likers);
        android.widget.Button connect = (android.widget.Button) olga.findViewById(R.id.btnStatusContact);
        assertEquals("Connect", connect.getText().toString());
        // offline the tap only says so; back online, the next tap sends the request
        ConnectivityManager cm = (ConnectivityManager) likes.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the active network makes the app see no connection; the saved NetworkInfo is
        // put back afterwards so the second tap can reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        connect.performClick();
        assertEquals(likes.getString(R.string.offline_action_error), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        connect.performClick();
        Wait.until("the request sent", () -> "Request Sent".equals(connect.getText().toString()));
        String requests = StubApi.get("/notifications/GetUserRequests_1_1", WallFragmentTest.ticketOf(other)).toString();
        assertTrue(requests, requests.contains("Lina Liker"));
    }

    @Test
    public void likingAgainTakesTheLikeBack() {
        String me = StubApi.newAccount("Ulla", "Unliker");
        String id = WallFragmentTest.post(WallFragmentTest.ticketOf(me), "My own post");
        MainActivity main = PostingActivityMediaTest.openFeed(me);
        ListView list = WallFragmentTest.feed(main);
        Wait.until("the post", () -> WallFragmentTest.rows(list).size() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.flLikeWid).performClick();
        Wait.until("liked", () -> likers(WallFragmentTest.ticketOf(me), id).size() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.flLikeWid).performClick();
        Wait.until("unliked", () -> likers(WallFragmentTest.ticketOf(me), id).size() == 0);
        // With no likes left the count view is hidden, and likeCount reports that as "0".
        assertEquals("0", likeCount(list));
    }

    /**
     * Binds a fresh view for the first row and returns its count text. A hidden count is returned
     * as "0", so callers can compare against one string for every case.
     */
    static String likeCount(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        TextView count = (TextView) row.findViewById(R.id.btnLikeCountWid);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "0";
    }

    /**
     * Reads the first page of up to 20 likers for a post, which is enough for the one or two
     * likers these tests create.
     */
    static com.google.gson.JsonArray likers(String ticket, String id) {
        return StubApi.get("/common/GetLikesForDialog", ticket, "IdObjectGuid", id, "ObjectType", "7", "PageNumber", "1", "Take", "20")
                .getAsJsonObject().getAsJsonArray("lks");
    }
}
