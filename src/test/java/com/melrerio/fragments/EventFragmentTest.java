/*
 * Drives the events screens of MainActivity as a signed-in user: MenuPath reaches the screens,
 * Wait polls the UI until loads finish, and StubApi sets up or checks the server's data. The first
 * test walks from the live-events menu row to its attendees and comments, then to the event page
 * with its guest-list tabs and its attend button offline. The second attends an event opened from
 * a feed post, then changes the answer, and checks the server's lists after each. The third pages
 * through attendees while a page load and a pull to refresh fail offline. JobsFragmentTest reuses
 * the static helper scrollToEnd.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.melrerio.activities.AttendingListActivity;
import com.melrerio.activities.CommentsActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.UUID;


/** Events — browse the live events, open one, its attendees, hosts, guests and maybes. */
@RunWith(Host.class)
public class EventFragmentTest {

    @Test
    public void liveEventsFromTheMenuLeadToTheEventPageAndItsGuestLists() {
        MainActivity main = MenuPath.signedIn("alice@example.com", "alice123");
        // open taps the Menu button and the row at the ordinal's position, then returns whatever
        // the container shows, so this cast fails if that row leads to another screen.
        EventFragment events = (EventFragment) MenuPath.open(main, MainActivityNavigation.event_fragment.ordinal());
        ListView list = events.getView().findViewById(R.id.wallListView);
        // rows builds each adapter row between headers and footers and reads its visible texts;
        // the events arrive asynchronously, so the test waits for at least one before reading.
        Wait.until("the live events", () -> MenuPath.rows(list).size() > 0);
        String row = MenuPath.rows(list).get(0);
        // A row's text is its visible texts joined by " | ", so the title and the formatted date
        // with its zone are checked as separate substrings, and the row itself serves as the
        // failure message.
        assertTrue(row, row.contains("Mobile Meetup Skopje") && row.contains("Mar 20, 2027 at 18:00 in UTC +00"));

        // the attend counter of the row opens the list of attendees
        View rowView = list.getAdapter().getView(0, null, list);
        // getView with a null convertView binds a fresh, detached view for position 0; clicking
        // its counter runs the adapter's listener without any layout pass.
        rowView.findViewById(R.id.wgtBtnAttendCountWid).performClick();
        // Robolectric only records the start, so started drains main's queue of started intents,
        // keeps the last AttendingListActivity intent, and the test builds that activity from it.
        Intent attendees = MenuPath.started(main, AttendingListActivity.class);
        AttendingListActivity attendingList = Robolectric.buildActivity(AttendingListActivity.class, attendees).setup().get();
        ListView attendingRows = (ListView) attendingList.findViewById(R.id.attendingLV);
        Wait.until("the attendees", () -> MenuPath.rows(attendingRows).size() > 0);
        assertTrue(MenuPath.rows(attendingRows).toString(), MenuPath.rows(attendingRows).get(0).contains("Bob Brandt"));

        // the row's comments are the event's
        rowView.findViewById(R.id.flCommentWid).performClick();
        // Draining the queue again also drops the intents left over from earlier clicks; the
        // comments screen is built from the intent the row's comment button sent.
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, MenuPath.started(main, CommentsActivity.class)).setup().get();
        // Loading counts as done once the progress bar is no longer VISIBLE, whether it became
        // GONE or INVISIBLE.
        Wait.until("the event's comments", () -> comments.findViewById(R.id.progressBarComments).getVisibility() != View.VISIBLE);
        // Only the CflDto the row put in the intent is checked: it must point at object id 1 of
        // the events object type.
        CflDto about = comments.getIntent().getParcelableExtra("DataForComments");
        assertEquals(Integer.valueOf(1), about.idObjectInt);
        assertEquals(EnumObjectTypes.events.getValue(), about.objectType.intValue());

        // the row opens the event's page
        list.performItemClick(rowView, 0, 0);
        // The event page is a WallPointedFragment; a non-null view means its view exists, so the
        // widget lookups below can succeed.
        Wait.until("the event page", () -> MenuPath.shown(main) instanceof WallPointedFragment && MenuPath.shown(main).getView() != null);
        View page = MenuPath.shown(main).getView();
        ListView wall = page.findViewById(R.id.wallListView);
        Wait.until("the event card", () -> MenuPath.texts(page).contains("Talks about Android and design."));

        // btnTwo switches the page's wall to the attendees, whose first entry matches the one on
        // the attendee screen above.
        page.findViewById(R.id.btnTwo).performClick();
        assertEquals("Bob Brandt", firstName(wall));
        // Each entry of the page's More dialog swaps the wall to another guest list; the first
        // name shown tells which list was loaded.
        assertEquals("Alice Anders", pickMore(page, wall, 0));
        assertEquals("Erin Evans", pickMore(page, wall, 1));
        assertEquals("Carol Chen", pickMore(page, wall, 2));

        // offline, the attend button only says so
        ShadowDialog latest = shadowOf(ShadowDialog.getLatestDialog());
        // The dialog shown last is recorded before going offline, so the final check proves the
        // attend click opened no new dialog; a null active network is what the app reads as
        // offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page.findViewById(R.id.btnAttendEvBc).performClick();
        // Offline, the toast is the only feedback the attend button gives.
        assertEquals(main.getString(R.string.offline_action_error), ShadowToast.getTextOfLatestToast());
        assertEquals(latest, shadowOf(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void attendingAnEventFromItsPageReachesTheServer() {
        // freshAccount skips onboarding so that signing in opens MainActivity; the ticket lets the
        // test act on the server as that same account.
        String email = MenuPath.freshAccount("Fern", "Field");
        String ticket = MenuPath.ticket(email, StubApi.PASSWORD);
        // Following that person makes their posts reach this account's feed, where the "Design
        // Week" event post must appear.
        MenuPath.follow(ticket, "Carol Chen");

        MainActivity main = MenuPath.signedIn(email, StubApi.PASSWORD);
        ListView posts = MenuPath.feedShowing(main, "Design Week");
        int at = MenuPath.indexOf(MenuPath.rows(posts), "Design Week");
        // indexOf counts rows without the list's headers, so the header count is added back to get
        // the post's adapter position.
        View post = posts.getAdapter().getView(at + posts.getHeaderViewsCount(), null, posts);

        // The post's link title is what opens the event's page.
        post.findViewById(R.id.txtLinkTitle).performClick();
        Wait.until("the event page", () -> MenuPath.shown(main) instanceof WallPointedFragment && MenuPath.shown(main).getView() != null);
        View page = MenuPath.shown(main).getView();
        Button attend = (Button) page.findViewById(R.id.btnAttendEvBc);
        Wait.until("the event card", () -> MenuPath.texts(page).contains("A week of workshops."));
        // Before any answer the button reads "Attend".
        assertEquals("Attend", attend.getText().toString());

        attend.performClick();
        ListView choices = ProfileScreens.dialogList();
        // Each choice ends in " | " because texts appends the separator after every visible text.
        assertEquals("[Attending | , Maybe Attending | , Not Attending | ]", MenuPath.rows(choices).toString());
        // Picking the first choice relabels the button at once; the server side is checked by
        // polling the attendee list of event 2 with the same ticket.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        assertEquals("Attending", attend.getText().toString());
        Wait.until("the server to list the new attendee", () -> StubApi.get("/event/GetEventAttending", ticket, "idEvents", "2")
                .toString().contains("Fern Field"));

        // the attendees tab shows the new attendee
        page.findViewById(R.id.btnTwo).performClick();
        ListView wall = (ListView) page.findViewById(R.id.wallListView);
        // The attendees tab loads from the server, so the wait ends once the new attendee is among
        // the rows.
        Wait.until("the attendees", () -> MenuPath.rows(wall).toString().contains("Fern Field"));

        // changing the answer to "maybe" moves the guest from one list to the other
        attend.performClick();
        choices = ProfileScreens.dialogList();
        // The second choice must add the account to the maybe list and drop it from the attendee
        // list; the wait needs both, so a server that only added it would time out.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        assertEquals("Maybe Attending", attend.getText().toString());
        Wait.until("the server to move the guest", () -> StubApi.get("/event/GetEventMaybeAttending", ticket, "idEvents", "2").toString().contains("Fern Field")
                && !StubApi.get("/event/GetEventAttending", ticket, "idEvents", "2").toString().contains("Fern Field"));
    }

    @Test
    public void aPageOfAttendeesThatFailedOfflineComesOnTheNextScroll() throws Exception {
        // two full pages of people attend Hale Summit, and some more
        String ticket = null;
        // Each pass makes a new account and sets it attending event 3 with attendingType 1; only
        // the last ticket is kept, for the count query below.
        for (int i = 0; i < 41; i++) {
            ticket = MenuPath.ticket(StubApi.newAccount("Atta", "Endee" + i), StubApi.PASSWORD);
            StubApi.get("/event/GetSetAttending", ticket, "idEvent", "3", "attendingType", "1");
        }
        // all is the server's CountFollow for the event, which also counts anyone who attended
        // before, so the final checks compare against it rather than against 41.
        int all = StubApi.get("/event/GetEventAttending", ticket, "idEvents", "3").getAsJsonObject().get("CountFollow").getAsInt();
        MainActivity main = MenuPath.signedIn("hugo@example.com", "hugo1234");
        // The page id is a name-based UUID of the text, so the same text always yields the same
        // id.
        ProfileScreens.tapName(main, 4, UUID.nameUUIDFromBytes("events:3".getBytes()).toString(), "Hale Summit");
        View page = MenuPath.shown(main).getView();
        ListView wall = page.findViewById(R.id.wallListView);
        page.findViewById(R.id.btnTwo).performClick();
        // The attendees tab's first page holds 20 rows.
        Wait.until("the first page", () -> MenuPath.rows(wall).size() == 20);

        // the next page fails offline; back online, the next scroll brings it
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back after each offline step.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        scrollToEnd(wall);
        // Offline, the scroll to the end tries to load the next page and shows this toast instead.
        assertEquals("There was an error. Please check your Internet Connection and try again", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Back online, a second scroll must fetch that same page, so the failed attempt must not
        // have been counted as loaded.
        scrollToEnd(wall);
        Wait.until("the second page", () -> MenuPath.rows(wall).size() == 40);

        // a pull to refresh that fails offline keeps the rows, and the next scroll brings the third page
        shadowOf(cm).setActiveNetworkInfo(null);
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
        // reflection runs a refresh without a pull gesture, and this breaks if the library renames
        // the field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.swiperefresh))).onRefresh();
        shadowOf(cm).setActiveNetworkInfo(network);
        // After the failed refresh the 40 rows must still be there, and this scroll must bring the
        // rest.
        scrollToEnd(wall);
        // Waiting for at least all rows keeps the wait from hanging if rows repeat; the two checks
        // after it then require every row to be distinct and the count to be exactly all.
        Wait.until("the third page", () -> MenuPath.rows(wall).size() >= all);
        assertEquals(all, new HashSet<>(MenuPath.rows(wall)).size());
        assertEquals(all, MenuPath.rows(wall).size());
    }

    /** Flings the list to its last row, where it stops. */
    static void scrollToEnd(ListView list) {
        // Measuring and laying out the list 100000 pixels tall puts every row on screen, so the
        // last visible position is the last row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        // The scroll listener's idle callback is called directly; that is where the list's end is
        // detected and the next page requested.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Picks entry {@code index} of the page's "More" dialog and returns the first name listed then. */
    static String pickMore(View page, ListView wall, int index) {
        // btnMenuBc opens the page's More dialog.
        page.findViewById(R.id.btnMenuBc).performClick();
        ListView entries = ProfileScreens.dialogList();
        // The index is passed as both the position and the id of the clicked entry.
        entries.performItemClick(entries.getAdapter().getView(index, null, entries), index, index);
        return firstName(wall);
    }

    static String firstName(ListView wall) {
        Wait.until("the list of people", () -> MenuPath.rows(wall).size() > 0);
        // texts joins a row's texts with " | ", so the first piece is the row's first visible
        // text, the person's name.
        return MenuPath.rows(wall).get(0).split(" \\| ")[0];
    }
}
