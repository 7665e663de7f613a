/*
 * Checks one's own business card as reached from the menu: the name, three counters, the animated
 * score with its shares, and what tapping the share button, the picture and each counter opens.
 * Two fresh accounts are linked through direct stub-server calls before any screen opens, so the
 * card shows known numbers. ProfileScreens supplies sign-in, menu navigation and text reading. The
 * follow of a fixed object is undone in a finally block because that object outlives the test.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static com.melrerio.fragments.ProfileScreens.current;
import static com.melrerio.fragments.ProfileScreens.loggedInfo;
import static com.melrerio.fragments.ProfileScreens.login;
import static com.melrerio.fragments.ProfileScreens.openMenuEntry;
import static com.melrerio.fragments.ProfileScreens.signedIn;
import static com.melrerio.fragments.ProfileScreens.text;
import static com.melrerio.fragments.ProfileScreens.ticket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melrerio.activities.GalleryActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.ShareActivity;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** One's own profile and business card, from the menu. */
@RunWith(Host.class)
public class ProfileFragmentTest {

    @Test
    public void menuProfileShowsTheCardWithCountersAndScore() {
        // Ann is followed by Ben and connected to him; she has posted nothing; she follows Ben and a company
        String ann = StubApi.newAccount("Ann", "Owner"), ben = StubApi.newAccount("Ben", "Fan");
        // Logging both accounts in directly gives each a ticket for the setup calls and the ids
        // those calls need.
        JsonObject annLogin = login(ann, StubApi.PASSWORD), benLogin = login(ben, StubApi.PASSWORD);
        int annId = loggedInfo(annLogin).get("Id").getAsInt(), benId = loggedInfo(benLogin).get("Id").getAsInt();
        follow(benLogin, "" + annId, "18", true);
        // The two contact-request calls run in this order, the card owner's first and then the
        // other account's with accept true. Together they leave the single connection the card
        // counts.
        StubApi.post("/common/PostProcessContactRequest", ticket(annLogin), "{\"idUserSender\":" + benId + ",\"typeOfAction\":1,\"accept\":false}");
        StubApi.post("/common/PostProcessContactRequest", ticket(benLogin), "{\"idUserSender\":" + annId + ",\"typeOfAction\":2,\"accept\":true}");
        follow(annLogin, "" + benId, "18", true);
        // Object "2" is a fixed object rather than one of the fresh accounts, so this follow would
        // stay on the server after the test; the finally block removes it even when an assertion
        // fails.
        follow(annLogin, "2", "16", true);
        try {
            showsCardCountersAndScore(ann, annLogin);
        } finally {
            follow(annLogin, "2", "16", false);
        }
    }

    private static void showsCardCountersAndScore(String ann, JsonObject annLogin) {
        MainActivity main = signedIn(ann, StubApi.PASSWORD);
        openMenuEntry(main, MainActivityNavigation.profile_fragment.ordinal());
        // The menu tap swaps fragments asynchronously, so the card is read only once
        // ProfileFragment is current.
        Wait.until("the profile", () -> current(main) instanceof ProfileFragment);
        assertEquals("Ann Owner", text(main, R.id.bcName));
        assertEquals("1", text(main, R.id.likesCount));
        assertEquals("1", text(main, R.id.followCount));
        assertEquals("1", text(main, R.id.followingCount));
        // the score counts down from 100 to the index the server gives (1 follower, 1 connection)
        Wait.until("the score", () -> {
            // Each check advances the main looper by 20 ms so the counting animation moves on;
            // without it the number would stay where it is.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a tick of the counter
            return text(main, R.id.txtScoreBcNumber).equals("15");
        });
        // With one follower, one connection and no activity, the shares read 50%, 50% and 0%,
        // alongside the final score of 15.
        assertEquals("Followers (50%)", text(main, R.id.txtScoreBcFollowers));
        assertEquals("Connections (50%)", text(main, R.id.txtScoreBcConnections));
        assertEquals("Activity (0%)", text(main, R.id.txtScoreBcActivity));

        main.findViewById(R.id.btnConnectUserBc).performClick();
        // The share button starts ShareActivity with type 33 and, as id, the owner's GuidId from
        // the login response.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(33, share.getIntExtra("type", 0));
        assertEquals(loggedInfo(annLogin).get("GuidId").getAsString(), share.getStringExtra("id"));
        main.findViewById(R.id.bcImage).performClick();
        Intent picture = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), picture.getComponent().getClassName());
        // her picture full screen, a page of its own
        assertTrue(Robolectric.buildActivity(GalleryActivity.class, picture).setup().get().findViewById(R.id.imgGallery).isShown());

        // the counters open her connections and her followers
        main.findViewById(R.id.rlConn).performClick();
        Wait.until("her connections", () -> current(main) instanceof ConnectionsFragment && rows(main).contains("Ben Fan"));
        // Back returns to the card before each next counter, so every tap is made on a freshly
        // shown profile.
        main.onBackPressed();
        Wait.until("the profile again", () -> current(main) instanceof ProfileFragment);
        main.findViewById(R.id.rlFollw).performClick();
        Wait.until("her followers", () -> current(main) instanceof FollowerFragment && rows(main).contains("Ben Fan"));
        main.onBackPressed();
        Wait.until("the profile again", () -> current(main) instanceof ProfileFragment);
        main.findViewById(R.id.rlFoll).performClick();
        Wait.until("whom she follows", () -> current(main) instanceof FollowerFragment && rows(main).contains("Ben Fan"));
        // The followers and following counters both open FollowerFragment, so the toolbar title
        // tells the second one apart.
        assertEquals("Your Following", main.getToolbarTitle());
    }

    private static void follow(JsonObject who, String objectId, String objectType, boolean follow) {
        // The body is built by concatenation: objectId and objectType are quoted,
        // typeOfConnectivity is fixed at "2", and InsertUpdate carries the follow flag unquoted
        // (true to follow, false to undo).
        StubApi.post("/common/PostManageUseFollow", ticket(who), "{\"objectId\":\"" + objectId + "\",\"objectType\":\"" + objectType
                + "\",\"typeOfConnectivity\":\"2\",\"InsertUpdate\":" + follow + "}");
    }

    private static String rows(MainActivity main) {
        ListView l = (ListView) current(main).getView().findViewById(R.id.wallListView);
        // Returns an empty string while the list has no adapter, so wait conditions can call
        // contains before the list loads.
        return l.getAdapter() == null ? "" : ProfileScreens.allText(l);
    }
}
