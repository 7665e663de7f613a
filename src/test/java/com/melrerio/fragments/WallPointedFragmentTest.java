/*
 * Drives the profile wall through a signed-in MainActivity against the StubApi server. Each test
 * signs in, opens a wall from a list row, a name tap or a feed row, and then reads the card's
 * views and the rows of the list shown under it. The static ProfileScreens helpers navigate and
 * read the screens. Wait.until polls until each asynchronous load lands, so every assertion that
 * follows it reads loaded data. Some tests create fresh accounts through StubApi, so the counts
 * they check start from a known value.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static com.melrerio.fragments.ProfileScreens.allText;
import static com.melrerio.fragments.ProfileScreens.chooseInDialog;
import static com.melrerio.fragments.ProfileScreens.clickRow;
import static com.melrerio.fragments.ProfileScreens.current;
import static com.melrerio.fragments.ProfileScreens.dialogItems;
import static com.melrerio.fragments.ProfileScreens.list;
import static com.melrerio.fragments.ProfileScreens.loggedInfo;
import static com.melrerio.fragments.ProfileScreens.login;
import static com.melrerio.fragments.ProfileScreens.openMenuEntry;
import static com.melrerio.fragments.ProfileScreens.shown;
import static com.melrerio.fragments.ProfileScreens.signedIn;
import static com.melrerio.fragments.ProfileScreens.tapName;
import static com.melrerio.fragments.ProfileScreens.text;
import static com.melrerio.fragments.ProfileScreens.ticket;
import static com.melrerio.fragments.ProfileScreens.waitForWall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.ShareActivity;
import com.melrerio.adapters.CompanyListAdapter;
import com.melrerio.adapters.JobListAdapter;
import com.melrerio.adapters.PollsListAdapter;
import com.melrerio.adapters.ProductListAdapter;
import com.melrerio.adapters.WallListAdapter;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** The wall of a user, company, product (its card, About, news feed, the two list tabs, the options and the menu). */
@RunWith(Host.class)
@Config(qualifiers = "xhdpi")
public class WallPointedFragmentTest {

    @Test
    public void tappingAConnectionOpensHisWallWithCardAndTabs() {
        MainActivity main = signedIn("alice@example.com", "alice123");
        openMenuEntry(main, MainActivityNavigation.connections_fragment.ordinal());
        // The connections list loads asynchronously, so the wait checks both the fragment type and
        // a non-empty adapter; clicking earlier would find no row to match.
        Wait.until("the connections", () -> current(main) instanceof ConnectionsFragment && shown(main) != null && shown(main).getCount() > 0);
        clickRow(list(main), "Bob Brandt", R.id.txtConnectionName);
        // The card is read only after waitForWall, so its views hold the opened user's data and
        // not the previous screen's.
        waitForWall(main);
        assertEquals("Bob Brandt", text(main, R.id.bcName));
        assertEquals("Connected", text(main, R.id.btnConnectUserBc));
        // Before any tab is pressed, the wall's list shows its About content, which is why a
        // profile section heading is already there.
        assertTrue(allText(list(main)).contains("Work Experience"));

        // These assertions have no wait, so the click itself must swap in the feed adapter and its
        // posts.
        main.findViewById(R.id.btnNewsFeedBc).performClick();
        assertTrue(shown(main) instanceof WallListAdapter);
        assertTrue(allText(list(main)).contains("Our new calling screen is out in beta!"));

        // On a user's wall btnTwo lists his companies, while on the company's wall below it lists
        // products: the same id opens a different list for each kind of wall.
        main.findViewById(R.id.btnTwo).performClick();
        Wait.until("Bob's companies", () -> shown(main) instanceof CompanyListAdapter && shown(main).getCount() > 0);
        clickRow(list(main), "Northwind Labs", R.id.companyName);
        waitForWall(main);
        assertEquals("Northwind Labs", text(main, R.id.bcName));
        assertEquals("1", text(main, R.id.likesCount));
        assertTrue(allText(list(main)).contains("Company Information"));

        main.findViewById(R.id.btnTwo).performClick();
        Wait.until("the company's products", () -> shown(main) instanceof ProductListAdapter && shown(main).getCount() > 0);
        clickRow(list(main), "Northwind Chat", R.id.txtProductName);
        waitForWall(main);
        assertEquals("Northwind Chat", text(main, R.id.bcName));
        assertTrue(allText(list(main)).contains("Team chat with audio and video calls."));
    }

    @Test
    public void productCardAUsersJobsAndAnEvent() {
        MainActivity main = signedIn("carol@example.com", "carol123");
        // nameUUIDFromBytes gives the same id for the same bytes on every run, so seeded objects
        // can be addressed without looking them up.
        tapName(main, 3, UUID.nameUUIDFromBytes("products:1".getBytes()).toString(), "Northwind Chat");
        assertEquals("Created by: Northwind Labs", text(main, R.id.bcTitle));

        tapName(main, 1, UUID.nameUUIDFromBytes("user:1".getBytes()).toString(), "Alice Anders");
        // On a user's wall btnOne switches the list to her jobs, which load asynchronously.
        main.findViewById(R.id.btnOne).performClick();
        Wait.until("her jobs", () -> shown(main) instanceof JobListAdapter && shown(main).getCount() > 0);
        assertTrue(allText(list(main)).contains("Senior Android Developer"));

        // an event: who created it, its About, the attend button and its own menu
        tapName(main, 4, UUID.nameUUIDFromBytes("events:1".getBytes()).toString(), "Mobile Meetup Skopje");
        assertEquals("Created by: Alice Anders", text(main, R.id.bcTitle));
        assertTrue(allText(list(main)).contains("Event Information"));
        // The attend button's label reflects the signed-in user's current answer for this event.
        assertEquals("Maybe Attending", text(main, R.id.btnAttendEvBc));
        main.findViewById(R.id.btnMenuBc).performClick();
        // dialogItems joins the dialog entries with '|'. An event's menu lists its guest groups
        // instead of the user menu's content sections.
        assertEquals("Event Hosts|Invited Guests|Maybe Attending", dialogItems());
    }

    @Test
    public void cardOptionsShareAndTheWallMenu() {
        MainActivity main = signedIn("carol@example.com", "carol123");
        String bob = UUID.nameUUIDFromBytes("user:2".getBytes()).toString();
        tapName(main, 1, bob, "Bob Brandt");
        main.findViewById(R.id.btnOptionsBc).performClick();
        // For someone already connected, the options dialog shows "Connected" in the connect
        // entry's place.
        assertEquals("Share|Connected|Follow|Report profile", dialogItems());
        chooseInDialog("Share");
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the object kind as an int extra (0 when absent) and the wall's
        // guid as "id".
        assertEquals(33, share.getIntExtra("type", 0));
        assertEquals(bob, share.getStringExtra("id"));

        main.findViewById(R.id.btnMenuBc).performClick();
        assertEquals("Blogs|Documents|Photos & Videos|Polls", dialogItems());
        chooseInDialog("Polls");
        // The polls list replaces the wall's list asynchronously, so both the adapter type and its
        // rows are awaited.
        Wait.until("his polls", () -> shown(main) instanceof PollsListAdapter && shown(main).getCount() > 0);
        String polls = allText(list(main));
        assertTrue(polls, polls.contains("Which language do you use for Android?"));

        // he has a blog: the menu's Blogs opens his blogs
        main.findViewById(R.id.btnMenuBc).performClick();
        chooseInDialog("Blogs");
        // Idling the main looper for 300 ms runs the menu's delayed check before the test waits
        // for the blog list.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the menu checks for blogs a moment after closing
        Wait.until("his blogs", () -> current(main) instanceof BlogListFragment);

        // connected to him: his counters open his connections
        main.onBackPressed();
        // The wall's view must be attached again before findViewById on the activity can reach its
        // counters.
        Wait.until("his wall again", () -> current(main) instanceof WallPointedFragment && current(main).getView() != null);
        main.findViewById(R.id.rlConn).performClick();
        Wait.until("his connections", () -> current(main) instanceof ConnectionsFragment && shown(main) != null && shown(main).getCount() > 0);
        // The toolbar title names whose connections are listed.
        assertEquals("Bob Brandt's Connections", main.getToolbarTitle());
        assertTrue(allText(list(main)).contains("Alice Anders"));
    }

    @Test
    public void pullingTheAboutTabReloadsTheCard() throws Exception {
        // Fresh accounts keep the follow count at a known 0, unaffected by follows made in other
        // tests.
        String vic = StubApi.newAccount("Vic", "Viewed");
        // Vic logs in separately only so his GuidId and numeric Id can be read; Val is the
        // signed-in viewer.
        JsonObject vicLogin = login(vic, StubApi.PASSWORD);
        MainActivity main = signedIn(StubApi.newAccount("Val", "Viewer"), StubApi.PASSWORD);
        tapName(main, 1, loggedInfo(vicLogin).get("GuidId").getAsString(), "Vic Viewed");
        assertEquals("0", text(main, R.id.followCount));

        // A third account follows Vic through the API, so the server's count changes while the
        // wall still shows the old one.
        JsonObject fan = login(StubApi.newAccount("Fan", "One"), StubApi.PASSWORD);
        StubApi.post("/common/PostManageUseFollow", ticket(fan), "{\"objectId\":\"" + loggedInfo(vicLogin).get("Id").getAsInt()
                + "\",\"objectType\":\"18\",\"typeOfConnectivity\":\"2\",\"InsertUpdate\":true}");
        // The listener is read by reflection from SwipeRefreshLayout's private field and called
        // directly, doing what a pull gesture would without simulating one.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) current(main).getView().findViewById(R.id.swiperefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The name is checked after the count to show that the refresh reloaded the same wall.
        Wait.until("the new count", () -> text(main, R.id.followCount).equals("1"));
        assertEquals("Vic Viewed", text(main, R.id.bcName));

        // not connected: his counters stay closed
        main.findViewById(R.id.rlConn).performClick();
        main.findViewById(R.id.rlFollw).performClick();
        // Idling runs any navigation the two clicks posted, so the check below sees where they
        // really led.
        ShadowLooper.idleMainLooper();
        assertTrue(current(main) instanceof WallPointedFragment);
    }

    @Test
    public void theOwnerOfASharedCompanyPostOpensTheCompanysWall() {
        String owen = StubApi.newAccount("Owen", "Opener");
        String sal = StubApi.newAccount("Sal", "Sharer");
        // Owen and Sal are connected first, so Sal's share can appear in Owen's feed.
        WallFragmentTest.connect(WallFragmentTest.ticketOf(owen), WallFragmentTest.ticketOf(sal));
        // The post is made with a seeded login and idCompany, so its owner is a company; its
        // IdPost is kept for the share.
        String news = StubApi.post("/wall/Posting", ticket(login("alice@example.com", "alice123")),
                "{\"postContents\":\"Northwind ships a new release\",\"idTypeOfPost\":1,\"idTypeOfVisibility\":1,\"idCompany\":1,"
                        + "\"LinkUrl\":\"https://northwind.example/release\",\"LinkTitle\":\"Release notes\"}")
                .getAsJsonObject().get("IdPost").getAsString();
        // Sal's own text on the share is what marks the row to find in Owen's feed.
        StubApi.post("/common/PostForShare", WallFragmentTest.ticketOf(sal), "{\"IdObject\":\"" + news
                + "\",\"TypeOfPost\":\"1\",\"IdTypeOfPost\":1,\"PostContents\":\"Worth a look\",\"IdTypeOfVisibility\":1}");
        MainActivity main = signedIn(owen, StubApi.PASSWORD);
        ListView feed = WallFragmentTest.feed(main);
        Wait.until("Sal's share", () -> WallFragmentTest.rows(feed).stream().anyMatch(r -> r.contains("Worth a look")));
        // The row index is found by scanning. The wait above guarantees a matching row, so the
        // loop stops before running past the end.
        int row = 0;
        while (!WallFragmentTest.rows(feed).get(row).contains("Worth a look")) row++;

        // a user shared it, but its owner is the company: the owner's name opens the company's wall
        feed.getAdapter().getView(row, null, feed).findViewById(R.id.txtLinkTitleUser).performClick();
        waitForWall(main);
        assertEquals("Northwind Labs", text(main, R.id.bcName));
        assertTrue(allText(list(main)).contains("Company Information"));
    }
}
