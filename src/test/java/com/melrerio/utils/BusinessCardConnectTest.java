/*
 * Drives the business card's connect button through a contact request's life, each test with two
 * fresh accounts, and checks every step twice. First it checks the button's label in the app right
 * after the tap, then it polls the contact status the server holds until it matches. The HTTP
 * logins made beside the app's own sign-in supply the tickets, GuidIds and Ids for those server
 * checks and for Ben's acceptance made outside the app.
 */
package com.melrerio.utils;

import com.melrerio.testsupport.Host;
import static com.melrerio.fragments.ProfileScreens.chooseInDialog;
import static com.melrerio.fragments.ProfileScreens.dialogItems;
import static com.melrerio.fragments.ProfileScreens.loggedInfo;
import static com.melrerio.fragments.ProfileScreens.login;
import static com.melrerio.fragments.ProfileScreens.signedIn;
import static com.melrerio.fragments.ProfileScreens.tapName;
import static com.melrerio.fragments.ProfileScreens.text;
import static com.melrerio.fragments.ProfileScreens.ticket;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Connect, accept, cancel and remove a connection from the business card of a user's wall. */
@RunWith(Host.class)
@Config(qualifiers = "xhdpi")
public class BusinessCardConnectTest {

    @Test
    public void requestIsHeldByTheServerAndAcceptedByTheOtherUser() {
        // Accounts are made anew in every test, with a random part in each e-mail, so a request
        // left by one test never shows in another test's status.
        String ann = StubApi.newAccount("Ann", "Asker"), ben = StubApi.newAccount("Ben", "Bidden");
        JsonObject annLogin = login(ann, StubApi.PASSWORD), benLogin = login(ben, StubApi.PASSWORD);

        MainActivity asAnn = signedIn(ann, StubApi.PASSWORD);
        tapName(asAnn, 1, guid(benLogin), "Ben Bidden");
        assertEquals("Connect", text(asAnn, R.id.btnConnectUserBc));
        asAnn.findViewById(R.id.btnConnectUserBc).performClick();
        // The label is asserted straight after the tap, without running the looper, so the
        // server's copy is checked separately by polling.
        assertEquals("Request Sent", text(asAnn, R.id.btnConnectUserBc));
        Wait.until("the request on the server", () -> status(annLogin, benLogin) == 3);

        MainActivity asBen = signedIn(ben, StubApi.PASSWORD);
        tapName(asBen, 1, guid(annLogin), "Ann Asker");
        assertEquals("Accept", text(asBen, R.id.btnConnectUserBc));
        asBen.findViewById(R.id.btnConnectUserBc).performClick();
        assertEquals("Connected", text(asBen, R.id.btnConnectUserBc));
        Wait.until("the connection on the server", () -> status(annLogin, benLogin) == 4);
    }

    @Test
    public void sentRequestCanBeCancelledAndAConnectionRemoved() {
        String ann = StubApi.newAccount("Ann", "Asker"), ben = StubApi.newAccount("Ben", "Bidden");
        JsonObject annLogin = login(ann, StubApi.PASSWORD), benLogin = login(ben, StubApi.PASSWORD);

        MainActivity asAnn = signedIn(ann, StubApi.PASSWORD);
        tapName(asAnn, 1, guid(benLogin), "Ben Bidden");
        asAnn.findViewById(R.id.btnConnectUserBc).performClick();
        Wait.until("the request on the server", () -> status(annLogin, benLogin) == 3);

        // a sent request: the button offers to cancel it; the dialog's own "Cancel" changes nothing
        asAnn.findViewById(R.id.btnConnectUserBc).performClick();
        // A sent request's button opens a dialog instead of acting at once; dialogItems gives its
        // choices in order, joined by a bar, as the expected string shows.
        assertEquals("Cancel Request|Cancel", dialogItems());
        chooseInDialog("Cancel");
        assertEquals("Request Sent", text(asAnn, R.id.btnConnectUserBc));
        asAnn.findViewById(R.id.btnConnectUserBc).performClick();
        chooseInDialog("Cancel Request");
        assertEquals("Connect", text(asAnn, R.id.btnConnectUserBc));
        // Cancelling returns the status to 1, the same value as before any request, so the next
        // tap on the button starts a new request.
        Wait.until("the request gone from the server", () -> status(annLogin, benLogin) == 1);

        // connected (accepted by Ben on the server): the button offers to remove it
        asAnn.findViewById(R.id.btnConnectUserBc).performClick();
        // The acceptance below is posted against the pending request, so the test first waits
        // until the server holds it.
        Wait.until("the new request on the server", () -> status(annLogin, benLogin) == 3);
        // Ben accepts over HTTP with his own ticket, naming Ann by her numeric Id rather than her
        // GuidId; Ann's app takes no part in this step.
        StubApi.post("/common/PostProcessContactRequest", ticket(benLogin),
                "{\"idUserSender\":" + loggedInfo(annLogin).get("Id").getAsInt() + ",\"typeOfAction\":2,\"accept\":true}");
        // The card is opened again after the acceptance made outside the app, and only then is
        // Connected expected on the button.
        tapName(asAnn, 1, guid(benLogin), "Ben Bidden");
        assertEquals("Connected", text(asAnn, R.id.btnConnectUserBc));
        asAnn.findViewById(R.id.btnConnectUserBc).performClick();
        chooseInDialog("Remove Connection");
        assertEquals("Connect", text(asAnn, R.id.btnConnectUserBc));
        Wait.until("the connection gone from the server", () -> status(annLogin, benLogin) == 1);
    }

    /**
     * This method's mdpi qualifier replaces the class's xhdpi, and on that screen the connect
     * button is hidden: connecting moves into the card's options dialog and is confirmed by a
     * toast instead of a label.
     */
    @Test
    @Config(qualifiers = "mdpi")
    public void onASmallScreenTheCardOptionsConnect() {
        String ann = StubApi.newAccount("Ann", "Asker"), ben = StubApi.newAccount("Ben", "Bidden");
        JsonObject annLogin = login(ann, StubApi.PASSWORD), benLogin = login(ben, StubApi.PASSWORD);
        MainActivity asAnn = signedIn(ann, StubApi.PASSWORD);
        tapName(asAnn, 1, guid(benLogin), "Ben Bidden");
        assertEquals(android.view.View.GONE, asAnn.findViewById(R.id.btnConnectUserBc).getVisibility());
        asAnn.findViewById(R.id.btnOptionsBc).performClick();
        assertEquals("Share|Follow|Connect|Report profile", dialogItems());
        chooseInDialog("Connect");
        assertEquals("Connection Request sent successfully", ShadowToast.getTextOfLatestToast());
        Wait.until("the request on the server", () -> status(annLogin, benLogin) == 3);
        asAnn.findViewById(R.id.btnOptionsBc).performClick();
        assertEquals("Share|Follow|Request Sent|Report profile", dialogItems());
    }

    private static String guid(JsonObject login) {
        return loggedInfo(login).get("GuidId").getAsString();
    }

    /** StatusContact of {@code other} as {@code me} sees it on the server (1 none, 3 sent, 4 connected). */
    private static int status(JsonObject me, JsonObject other) {
        JsonObject lp = StubApi.get("/users/GetUserLPData", ticket(me), "type", "1", "pointedObject", guid(other)).getAsJsonObject();
        // If any object on this path is absent, Gson gives null and the next call throws; inside
        // Wait.until that exception escapes the poll instead of being retried, so a changed
        // response shape fails the test at once.
        return lp.getAsJsonObject("UserLoggedInfo").getAsJsonObject("PointedObjectInfo").getAsJsonObject("PointedUserInfo").get("StatusContact").getAsInt();
    }
}
