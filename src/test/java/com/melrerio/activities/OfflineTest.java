/*
 * Checks offline behaviour of the feed, share and posting screens. Network state is switched with
 * the network helper, which sets the shadow's active network and then broadcasts the change. The
 * test first loads the feed and the post to share while online. It then goes offline and rebuilds
 * MainActivity to act as a restart, and expects the banner and the cached feed. A share and a post
 * made offline are confirmed, and their keys are checked in DatabaseHelper. Reconnecting must show
 * both processed toasts, empty both key lists and put each item on the server wall exactly once.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Device;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;


/** The no-internet banner, the feed and the post to share served from the cache while offline, a post and a share made offline sent on reconnect. */
@RunWith(Host.class)
public class OfflineTest {

    /** The network goes down or comes back as the platform reports it: the active network, then the broadcast. */
    private static void network(Application app, boolean up) {
        // Both steps are needed. The shadow's active network answers code that asks for the
        // current state, and the CONNECTIVITY_ACTION broadcast prompts receivers to check again.
        // Offline is modelled as a disconnected Wi-Fi network rather than no network at all.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Returns false while the list or its adapter is missing, so it can be polled by Wait.until.
     */
    private static boolean feedShows(MainActivity main, String text) {
        ListView feed = (ListView) main.findViewById(R.id.wallListView);
        if (feed == null || feed.getAdapter() == null) return false;
        // An item matches if either its toString or its Gson JSON contains the text, so it still
        // matches when toString leaves the text out.
        for (int i = 0; i < feed.getAdapter().getCount(); i++)
            if (String.valueOf(feed.getAdapter().getItem(i)).contains(text) || new com.google.gson.Gson().toJson(feed.getAdapter().getItem(i)).contains(text)) return true;
        return false;
    }

    /** Taps Share on the feed's post with this text; returns the share screen once it shows the post. */
    private static ShareActivity share(MainActivity main, String text) {
        ListView feed = (ListView) main.findViewById(R.id.wallListView);
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            // Only the Gson form is compared here. The first matching row is the one shared.
            if (!new com.google.gson.Gson().toJson(feed.getAdapter().getItem(i)).contains(text)) continue;
            // The row view is built fresh from the adapter rather than taken from the list, so its
            // share button can be clicked even when the row is not laid out.
            feed.getAdapter().getView(i, null, feed).findViewById(R.id.flShareWid).performClick();
            // The feed starts the share screen for a result. The test builds that screen from the
            // recorded intent.
            ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
            ListView shown = (ListView) share.findViewById(R.id.wallListView);
            Wait.until("the post to share", () -> shown.getAdapter() != null && shown.getAdapter().getCount() > 0);
            return share;
        }
        // Reached only when no row's JSON contains the text.
        throw new AssertionError("no post " + text + " in the feed");
    }

    @Test
    public void offlineTheBannerShowsTheFeedComesFromTheCacheAndAPostWaitsForTheNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        String email = StubApi.newAccount("Olive", "Offline");
        Session.signIn(email, StubApi.PASSWORD);
        Device.runStartedServices(app);
        String ticket = ((MelrerioApplication) app).getTicket();
        // The post is created directly on the server, so the feed has known content to load and
        // later serve from the cache.
        StubApi.post("/wall/Posting", ticket, "{\"postContents\":\"Before the tunnel\",\"idTypeOfPost\":1,\"idTypeOfVisibility\":1}");

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = first.get();
        View banner = main.findViewById(R.id.txtNoInternet);
        Wait.until("the feed online", () -> feedShows(main, "Before the tunnel"));
        assertEquals(View.GONE, banner.getVisibility());
        // Opening the share screen while online loads the post to share once, so it can come from
        // the cache later when offline. It is closed without sharing.
        share(main, "Before the tunnel").finish(); // looked at online, not shared yet

        network(app, false);
        // The banner changes in response to the broadcast, so the test waits for it instead of
        // asserting at once.
        Wait.until("the no-internet banner", () -> banner.getVisibility() == View.VISIBLE);

        // the app closed and opened again while offline: the feed comes from the cache
        first.pause().stop().destroy();
        // The first activity is paused, stopped and destroyed before a new one is built, so the
        // new one starts fresh with the network still down.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.txtNoInternet).getVisibility());
        Wait.until("the cached feed", () -> feedShows(again, "Before the tunnel"));

        // a share made offline is kept (the post to share comes from the cache too)
        ShareActivity share = share(again, "Before the tunnel");
        ((EditText) share.findViewById(R.id.postContent)).setText("Worth reading twice");
        shadowOf(share).clickMenuItem(R.id.action_share);
        // Confirming the dialog's positive button keeps the share for sending later.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until("the share kept", share::isFinishing);

        // a post written offline is kept
        again.findViewById(R.id.btnPost).performClick();
        Intent posting = shadowOf(again).getNextStartedActivityForResult().intent;
        PostingActivity post = Robolectric.buildActivity(PostingActivity.class, posting).setup().get();
        // The field is tapped before text is set, the same order the posting helpers use.
        PostingActivityTest.tapInto(post, R.id.postContent);
        ((EditText) post.findViewById(R.id.postContent)).setText("Written in the tunnel");
        shadowOf(post).clickMenuItem(R.id.action_post);
        AlertDialog keep = ShadowAlertDialog.getLatestAlertDialog();
        // As with the share, the positive button keeps the post for later.
        keep.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until("the post kept", () -> post.isFinishing());
        // The key list is stored as text. A length over 4 characters rules out the empty list
        // "[]", so at least one post key is queued.
        assertTrue(DatabaseHelper.getInstance(app).getItem("cachedPostKeys").getValue().length() > 4);
        // The queued post must not have reached the server wall yet.
        assertFalse(StubApi.get("/wall/GetListPosts_1_5", ticket, "pointedType", "1", "pn", "1").toString().contains("Written in the tunnel"));

        // back online: the banner goes, the post and the share are sent
        network(app, true);
        Wait.until("the banner gone", () -> again.findViewById(R.id.txtNoInternet).getVisibility() == View.GONE);
        // Both toasts are awaited together, so the order in which the queues are sent does not
        // matter.
        Wait.until("the post and the share sent", () -> ShadowToast.showedToast("The offline Posting has been processed")
                && ShadowToast.showedToast("The offline Sharing has been processed"));
        // Each queue goes back to "[]" once its item is sent.
        assertEquals("[]", DatabaseHelper.getInstance(app).getItem("cachedPostKeys").getValue());
        assertEquals("[]", DatabaseHelper.getInstance(app).getItem("cachedShareKeys").getValue());
        String wall = StubApi.get("/wall/GetListPosts_1_5", ticket, "pointedType", "1", "pn", "1").toString();
        // Splitting with limit -1 and subtracting one counts matches, including one at the very
        // end of the text. For example, a wall holding the text once splits into 2 pieces, giving
        // 1; a post sent twice would give 3 pieces and fail.
        assertEquals("posts sent", 1, wall.split("\"pc\":\"Written in the tunnel\"", -1).length - 1);
        assertEquals("shares sent", 1, wall.split("\"pc\":\"Worth reading twice\"", -1).length - 1);
    }
}
