/*
 * Drives the poll screens end to end against the stub server: opening a poll from the menu's poll
 * list, voting on a poll reached through another user's page, and reopening a poll that failed to
 * load offline. Each test signs in and navigates through MenuPath. It waits with Wait.until for
 * fragments and rows that load asynchronously, then asserts on their text and visibility. The
 * percentage and voters helpers read a vote two ways, from the on-screen label and from the
 * server's vote list, so a vote is checked both locally and after it reaches the server.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.melrerio.activities.MainActivity;
import com.melrerio.activities.PollAnswerVotesActivity;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Polls — list, vote, see voters. */
@RunWith(Host.class)
public class PollFragmentTest {

    @Test
    public void myPollsFromTheMenuOpenThePoll() {
        MainActivity main = MenuPath.signedIn("bob@example.com", "bob12345");
        PollsFragment polls = (PollsFragment) MenuPath.open(main, MainActivityNavigation.polls_fragment.ordinal());
        ListView list = (ListView) polls.getView().findViewById(R.id.wallListView);
        // Waits for at least one row first, because the list fills only after the request returns;
        // the next line then pins the count to exactly one.
        Wait.until("the polls", () -> MenuPath.rows(list).size() > 0);
        assertEquals(1, MenuPath.rows(list).size());
        // The row text is passed as the failure message. The expected prefix shows a row's texts
        // joined by " | ", with the question first and then the answers.
        assertTrue(MenuPath.rows(list).get(0), MenuPath.rows(list).get(0).startsWith("Which language do you use for Android? | Java | "));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Both conditions are needed: the fragment is placed before its view exists, and the next
        // line reads that view.
        Wait.until("the poll", () -> MenuPath.shown(main) instanceof PollFragment && MenuPath.shown(main).getView() != null);
        View poll = MenuPath.shown(main).getView();
        // The question can appear before its answers arrive, so the wait targets an answer label
        // rather than the title.
        Wait.until("the poll's answers", () -> MenuPath.texts(poll).contains("Kotlin"));
        assertTrue(MenuPath.texts(poll), MenuPath.texts(poll).startsWith("Which language do you use for Android? | Java | "));
        // A hidden txtEmpty means the poll loaded, rather than falling back to its empty or retry
        // text.
        assertEquals(View.GONE, poll.findViewById(R.id.txtEmpty).getVisibility());
        // a poll has as many answer rows as answers
        assertEquals(View.VISIBLE, poll.findViewById(R.id.pollAnswerCont3).getVisibility());
        assertEquals(View.GONE, poll.findViewById(R.id.pollAnswerCont4).getVisibility());
    }

    /**
     * Runs with a screen height of 2000dp, set through a Robolectric qualifier for this test only.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void votingInAPollOnSomeonesPageAndSeeingTheVoters() {
        // A fresh account has no earlier vote, so the single vote below yields exactly "1 (100%)";
        // the ticket lets the test query the server directly.
        String email = MenuPath.freshAccount("Ivy", "Ives");
        String ticket = MenuPath.ticket(email, StubApi.PASSWORD);
        MainActivity main = MenuPath.signedIn(email, StubApi.PASSWORD);
        View page = MenuPath.pageOf(main, "Bob Brandt");
        page.findViewById(R.id.btnMenuBc).performClick();
        ListView more = ProfileScreens.dialogList();
        // Picks the item at index 3 of the business card's option dialog, after which the page's
        // list is expected to show the owner's polls.
        more.performItemClick(more.getAdapter().getView(3, null, more), 3, 3);
        ListView wall = (ListView) page.findViewById(R.id.wallListView);
        Wait.until("Bob's polls", () -> MenuPath.rows(wall).toString().contains("Which language do you use for Android?"));
        // The poll is the first row after the list's headers, so the position is the header count;
        // with one header, the tap goes to position 1.
        wall.performItemClick(wall.getAdapter().getView(wall.getHeaderViewsCount(), null, wall), wall.getHeaderViewsCount(), 0);
        Wait.until("the poll", () -> MenuPath.shown(main) instanceof PollFragment && MenuPath.shown(main).getView() != null);
        View poll = MenuPath.shown(main).getView();
        Wait.until("the poll's answers", () -> MenuPath.texts(poll).contains("Kotlin"));
        assertTrue(MenuPath.texts(poll), MenuPath.texts(poll).startsWith("Which language do you use for Android? | Java | "));

        // Answer controls are numbered from 1 on screen, while the server's answer array is
        // zero-based. So pollAnswerCheck2 matches voters(..., 1) and pollAnswerCheck3 matches
        // index 2.
        poll.findViewById(R.id.pollAnswerCheck2).performClick();
        assertEquals("1 (100%)", percentage(poll, R.id.pollAnswerPercentage2));
        // The label updates at once but the vote reaches the server later, so this check is polled
        // rather than asserted.
        Wait.until("the vote on the server", () -> voters(ticket, poll, 1).contains("Ivy Ives"));

        // the same answer again keeps the vote
        poll.findViewById(R.id.pollAnswerCheck2).performClick();
        assertEquals("1 (100%)", percentage(poll, R.id.pollAnswerPercentage2));
        // No change is expected on the server here, so the test waits a fixed 500 ms for any
        // request to land and then asserts once.
        MenuPath.settle(500);
        assertTrue(voters(ticket, poll, 1).contains("Ivy Ives"));

        // another answer moves it
        poll.findViewById(R.id.pollAnswerCheck3).performClick();
        // Moving the single vote leaves answer 2 at "0 (0%)" and gives answer 3 one vote of one,
        // "1 (100%)".
        assertEquals("0 (0%)", percentage(poll, R.id.pollAnswerPercentage2));
        assertEquals("1 (100%)", percentage(poll, R.id.pollAnswerPercentage3));
        Wait.until("the vote to move on the server", () -> voters(ticket, poll, 2).contains("Ivy Ives") && !voters(ticket, poll, 1).contains("Ivy Ives"));

        // the voters of the answer
        poll.findViewById(R.id.pollAnswerPercentage3).performClick();
        // The tap only records an intent, so the test builds and sets up the voters activity
        // itself from the intent MenuPath.started returns.
        PollAnswerVotesActivity votes = Robolectric.buildActivity(PollAnswerVotesActivity.class, MenuPath.started(main, PollAnswerVotesActivity.class)).setup().get();
        ListView voters = (ListView) votes.findViewById(R.id.shareUsersLV);
        Wait.until("the voters", () -> MenuPath.rows(voters).toString().contains("Ivy Ives"));
    }

    @Test
    public void aPollThatCouldNotLoadOfflineShowsItsRetryAgainAfterBack() {
        MainActivity main = MenuPath.signedIn("bob@example.com", "bob12345");
        PollsFragment polls = (PollsFragment) MenuPath.open(main, MainActivityNavigation.polls_fragment.ordinal());
        ListView list = (ListView) polls.getView().findViewById(R.id.wallListView);
        Wait.until("the polls", () -> MenuPath.rows(list).size() > 0);
        // the network goes away while the poll opens, then comes back
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network info is saved first so it can be restored; setting null makes the
        // connectivity service report no network while the poll opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Wait.until("the poll", () -> MenuPath.shown(main) instanceof PollFragment && MenuPath.shown(main).getView() != null);
        assertEquals(View.VISIBLE, MenuPath.shown(main).getView().findViewById(R.id.txtEmpty).getVisibility());
        // The network is restored before going on, so the screen rebuilt after back would have a
        // network if it tried to load again.
        shadowOf(cm).setActiveNetworkInfo(network);

        // someone's page, then back: the same poll screen is built again
        MenuPath.pageOf(main, "Alice Anders");
        main.onBackPressed();
        Wait.until("the poll again", () -> MenuPath.shown(main) instanceof PollFragment && MenuPath.shown(main).getView() != null);
        // Even with the network back, the rebuilt poll screen is expected to show txtEmpty rather
        // than the poll.
        assertEquals(View.VISIBLE, MenuPath.shown(main).getView().findViewById(R.id.txtEmpty).getVisibility());
    }

    /**
     * Reads a percentage label's text, such as "1 (100%)"; the id must name a TextView or the cast
     * fails.
     */
    static String percentage(View poll, int id) {
        return ((android.widget.TextView) poll.findViewById(id)).getText().toString();
    }

    /** Who voted for answer {@code index} of the shown poll, as the server has it. */
    static String voters(String ticket, View poll, int index) {
        // Takes the first poll that GetPolls returns with pointedType 0, so it relies on the shown
        // poll being first. Index selects from the "lia" array, and that answer's "plidqa" value
        // is the key passed to GetVoteUsers.
        com.google.gson.JsonObject p = StubApi.get("/polls/GetPolls", ticket, "pointedType", "0").getAsJsonObject()
                .getAsJsonArray("ListPolls").get(0).getAsJsonObject();
        String answer = p.getAsJsonArray("lia").get(index).getAsJsonObject().get("plidqa").getAsString();
        // The whole response is returned as text, so callers only need to check whether a name
        // occurs in it.
        return StubApi.get("/polls/GetVoteUsers", ticket, "idquestionanswers", answer).toString();
    }
}
