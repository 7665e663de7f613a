/*
 * Exercises the requests tab against requests created through StubApi or present in the seeded
 * account's data. openRequestsTab signs in, opens the tab by clicking the parent view of
 * btnRequests, and waits for rows to be laid out. row scrolls a position on screen and returns its
 * child view, rowsOf lists the positions of one ObjType, and tap clicks a row button and returns
 * the row text once it changes. Each test checks the wording shown after accepting, declining or
 * putting off a request, then asks the server which requests or effects remain, so both the screen
 * and the server state are verified.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;
import com.melrerio.utils.Requests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The requests tab: its badge, and accepting, declining or putting off each kind of request. */
@RunWith(Host.class)
public class NtfRequestFragmentTest {

    /**
     * Reads the numeric user id from a login response's logged-in info; contact requests name the
     * recipient by it.
     */
    private static int id(JsonObject login) {
        return ProfileScreens.loggedInfo(login).get("Id").getAsInt();
    }

    /**
     * Waiting for laid-out children as well as adapter items ensures that row and tap have views
     * to read at once.
     */
    private static MainActivity openRequestsTab(String email, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signIn(email, password)).setup().get();
        ((View) main.btnRequests.getParent()).performClick();
        Wait.until("the requests list", () -> {
            ListView lv = (ListView) main.findViewById(R.id.wallListView);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 0 && lv.getChildCount() > 0;
        });
        return main;
    }

    /** The row of a list position, scrolled into view. */
    private static View row(ListView lv, int position) {
        // Selection scrolls the position on screen, and the wait lets layout catch up. The child
        // index is offset by the first visible position, so position 7 with first visible 4 reads
        // child 3.
        lv.setSelection(position);
        Wait.until("row " + position + " on screen", () -> position >= lv.getFirstVisiblePosition() && position <= lv.getLastVisiblePosition());
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** Positions of the rows of a kind (ObjType), in list order. */
    private static int[] rowsOf(ListView lv, int objType) {
        // The array grows by one per match, so positions come back in ascending list order. Every
        // adapter item is cast to RequestListWrapper, so the list must hold only that type.
        int[] found = new int[0];
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((Requests.RequestListWrapper) lv.getAdapter().getItem(i)).ObjType == objType) {
                found = java.util.Arrays.copyOf(found, found.length + 1);
                found[found.length - 1] = i;
            }
        }
        return found;
    }

    /** Taps a button of a row and returns the row's text once the server has answered. */
    private static String tap(ListView lv, int position, int button) {
        View row = row(lv, position);
        TextView text = (TextView) row.findViewById(R.id.txtNtfContent);
        // The text before the click is kept because the server's answer is detected only as a
        // change of that text; a button that leaves it unchanged would never satisfy the wait.
        String before = text.getText().toString();
        row.findViewById(button).performClick();
        Wait.until("the answer to row " + position, () -> !text.getText().toString().equals(before));
        return text.getText().toString();
    }

    @Test
    public void aConnectionRequestShowsWithItsBadgeAndIsAccepted() {
        String ann = StubApi.newAccount("Ann", "Asked");
        String ben = StubApi.newAccount("Ben", "Asking");
        JsonObject annLogin = ProfileScreens.login(ann, StubApi.PASSWORD);
        JsonObject benLogin = ProfileScreens.login(ben, StubApi.PASSWORD);
        // The request is posted with the asking account's ticket and names the asked account's
        // numeric id as idUserSender.
        StubApi.post("/common/PostProcessContactRequest", ProfileScreens.ticket(benLogin), "{\"idUserSender\":" + id(annLogin) + ",\"typeOfAction\":1,\"accept\":false}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signIn(ann, StubApi.PASSWORD)).setup().get();
        TextView badge = (TextView) main.findViewById(R.id.badgeRequest);
        // The badge shows once the count has loaded; one pending request makes it "1".
        Wait.until("the requests badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        ((View) main.btnRequests.getParent()).performClick();
        Wait.until("the requests list", () -> {
            ListView lv = (ListView) main.findViewById(R.id.wallListView);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 0 && lv.getChildCount() > 0;
        });
        ListView lv = (ListView) main.findViewById(R.id.wallListView);
        // Row 0 is on screen without scrolling, so this child view stays valid for the checks
        // after the accept below.
        View first = lv.getChildAt(0);
        // The first row also carries the section header for contact requests.
        assertEquals("Contact Requests", ((TextView) first.findViewById(R.id.txtSuggestionsHeader)).getText().toString());
        assertEquals("Ben Asking added you as a connection.", ((TextView) first.findViewById(R.id.txtNtfContent)).getText().toString());

        // btnReqOne accepts, after which it is hidden on the same row.
        assertEquals("You are now connected with Ben Asking.", tap(lv, 0, R.id.btnReqOne));
        assertEquals(View.GONE, first.findViewById(R.id.btnReqOne).getVisibility());
        // the server connected them: Ben is told, and Ann has no request left
        JsonArray benNotifications = StubApi.get("/notifications/GetNotifications", ProfileScreens.ticket(benLogin), "start", "1", "pageLength", "20")
                .getAsJsonObject().getAsJsonArray("MyNotificationList");
        // The newest entry in the asker's notification list must be the acceptance, and the asked
        // account must have no contact requests left.
        assertEquals("ConnectionAccepted", benNotifications.get(0).getAsJsonObject().getAsJsonObject("NotificationInfo").get("TypeOfNotification").getAsString());
        assertEquals(0, StubApi.get("/notifications/GetUserRequests_1_1", ProfileScreens.ticket(annLogin)).getAsJsonObject()
                .getAsJsonObject("UserRequests").getAsJsonArray("ContactRequests").size());
    }

    @Test
    public void everyOtherKindOfRequestIsAcceptedAndDeclinedFromItsRow() {
        // two people ask to join Gina's private user group; her other requests are in the seed data
        for (String joiner : new String[]{StubApi.newAccount("Zed", "Joiner"), StubApi.newAccount("Yan", "Joiner")}) {
            // Two new accounts join community 4 through a GET with their own tickets, giving two
            // rows of one kind.
            StubApi.get("/communities/PostJoinCommunity", ProfileScreens.ticket(ProfileScreens.login(joiner, StubApi.PASSWORD)), "idCommunities", "4");
        }
        // This login supplies the ticket for the server checks at the end; the device session is
        // opened separately by openRequestsTab.
        JsonObject gina = ProfileScreens.login("gina@example.com", "gina1234");
        MainActivity main = openRequestsTab("gina@example.com", "gina1234");
        ListView lv = (ListView) main.findViewById(R.id.wallListView);

        // kind (ObjType), accept button, what the row then says, decline button, what the row then says
        Object[][] kinds = {
            {2, R.id.btnReqOne, "A connection request has been sent to Hugo Hale",
                R.id.btnReqThree, "You have declined Bob Brandt's suggestion. You can still add Hugo Hale's as a connection by going to the profile."},
            {3, R.id.btnReqOne, "Hale Works is now Grant Studio's partner.", R.id.btnReqTwo, "You have declined Hale Works's request."},
            {4, R.id.btnReqOne, "You have been added as an employee in Hale Works Find your colleagues and start collaborating.",
                R.id.btnReqTwo, "You have declined Hale Works's request. If you want to be connected in some other way, go to this company's profile"},
            {5, R.id.btnReqOne, "You are now attending Hale Summit.", R.id.btnReqThree, "You have declined Hugo Hale's invitation to Hale Summit."},
            {6, R.id.btnReqOne, "You are now a host of Hale Summit", R.id.btnReqTwo, "You have declined Hugo Hale's host request for the event: Hale Summit"},
            {7, R.id.btnReqOne, "Hugo Hale is now a guest of the event:Grant Open Day",
                R.id.btnReqTwo, "You have declined Hugo Hale request to attend the event: Grant Open Day"},
            {9, R.id.btnReqOne, "You have accepted the company admin request from Hugo Hale",
                R.id.btnReqTwo, "You have declined the company admin request from Hugo Hale"},
            {10, R.id.btnReqOne, "You have accepted the product admin request from Hugo Hale",
                R.id.btnReqTwo, "You have declined the product admin request from Hugo Hale"},
            {11, R.id.btnReqOne, "You are now an administrator of Hale Circle. Go to this user group's profile and start managing.",
                R.id.btnReqTwo, "You have declined Hugo Hale's request. Go to this user group's page to join it instead."},
            {12, R.id.btnReqOne, "You are now a member of Hale Circle.",
                R.id.btnReqTwo, "You have declined Hugo Hale's request. Go to this user group's page to join it instead."},
            {13, R.id.btnReqOne, "You have accepted Zed Joiner's request to join the user group Grant Makers.",
                R.id.btnReqTwo, "You have declined Yan Joiner's request to join the user group Grant Makers."},
            {14, R.id.btnReqOne, "You have accepted Hugo Hale's custom demo request for Grant Kit",
                R.id.btnReqTwo, "You have declined Hugo Hale's custom demo request for Grant Kit"},
        };
        // Every kind must have exactly two rows: the first is accepted, the second declined. The
        // row text has its whitespace runs collapsed and trimmed before comparison, so "a  \n b "
        // becomes "a b".
        for (Object[] kind : kinds) {
            int[] rows = rowsOf(lv, (Integer) kind[0]);
            assertEquals("rows of kind " + kind[0], 2, rows.length);
            // For the join kind the first row in list order is expected to be the first account
            // that joined, and the second row the other one.
            assertEquals(kind[2], tap(lv, rows[0], (Integer) kind[1]).replaceAll("\\s+", " ").trim());
            assertEquals(kind[4], tap(lv, rows[1], (Integer) kind[3]).replaceAll("\\s+", " ").trim());
        }
        // a question request can only be ignored from its row (Answer shows once it is taken up)
        int[] questions = rowsOf(lv, 8);
        // The first question row has its btnReqOne hidden, so btnReqTwo is the only action there;
        // its text is compared without normalising.
        assertEquals(View.GONE, row(lv, questions[0]).findViewById(R.id.btnReqOne).getVisibility());
        assertEquals("You ignored Which file format for tool drawings?'s request to answer a question.", tap(lv, questions[0], R.id.btnReqTwo));

        // the server did what was accepted, and only the question left open remains
        JsonObject left = StubApi.get("/notifications/GetUserRequests_1_1", ProfileScreens.ticket(gina)).getAsJsonObject();
        // Only the second question request, which was never acted on, may remain, so the count is
        // 1 and the one remaining request is a question.
        assertEquals(1, left.get("CountRecords").getAsInt());
        assertEquals(1, left.getAsJsonObject("UserRequests").getAsJsonArray("QaRequests").size());
        // The accepted requests must have taken effect on the server: the seeded account's name is
        // among the hosts of event 3, the requester is among those attending event 4, and the
        // partner company is listed.
        assertTrue(StubApi.get("/event/GetEventHosts", ProfileScreens.ticket(gina), "idEvents", "3").toString().contains("Gina Grant"));
        assertTrue(StubApi.get("/event/GetEventAttending", ProfileScreens.ticket(gina), "idEvents", "4").toString().contains("Hugo Hale"));
        assertTrue(StubApi.get("/partners/GetPartners", ProfileScreens.ticket(gina), "pointedType", "2", "pointedInt", "4").toString().contains("Hale Works"));

        // a tap on the question request opens the question
        lv.performItemClick(row(lv, questions[1]), questions[1], 0);
        Wait.until("the question", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QuestionFragment);
    }

    @Test
    public void notNowKeepsAConnectionRequestForLaterAndDeclineDropsIt() {
        String ann = StubApi.newAccount("Ann", "Busy");
        JsonObject annLogin = ProfileScreens.login(ann, StubApi.PASSWORD);
        for (String asker : new String[]{StubApi.newAccount("Ben", "Early"), StubApi.newAccount("Cat", "Late")}) {
            StubApi.post("/common/PostProcessContactRequest", ProfileScreens.ticket(ProfileScreens.login(asker, StubApi.PASSWORD)),
                    "{\"idUserSender\":" + id(annLogin) + ",\"typeOfAction\":1,\"accept\":false}");
        }
        MainActivity main = openRequestsTab(ann, StubApi.PASSWORD);
        ListView lv = (ListView) main.findViewById(R.id.wallListView);

        assertEquals("You have ignored Ben Early's request for now. It will remain in your requests until you either Accept or Decline.",
                tap(lv, 0, R.id.btnReqTwo));
        // Putting a request off leaves both its accept and decline buttons visible, unlike
        // accepting or declining.
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.btnReqOne).getVisibility());
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.btnReqThree).getVisibility());
        assertEquals("You have declined Cat Late's request.", tap(lv, 1, R.id.btnReqThree));
        // redrawn, as when scrolled back to, each row still says what was done
        ((android.widget.BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
        assertEquals("You have ignored Ben Early's request for now. It will remain in your requests until you either Accept or Decline.",
                ((TextView) row(lv, 0).findViewById(R.id.txtNtfContent)).getText().toString());
        assertEquals("You have declined Cat Late's request.", ((TextView) row(lv, 1).findViewById(R.id.txtNtfContent)).getText().toString());

        // opened again, only Ben's request is left, still shown as put off
        MainActivity again = openRequestsTab(ann, StubApi.PASSWORD);
        ListView list = (ListView) again.findViewById(R.id.wallListView);
        assertEquals(1, rowsOf(list, 1).length);
        assertEquals("You have ignored Ben Early's request for now. It will remain in your requests until you either Accept or Decline.",
                ((TextView) row(list, 0).findViewById(R.id.txtNtfContent)).getText().toString());
    }
}
