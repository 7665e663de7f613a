/*
 * Signs a new account in over the stub REST API and in MainActivity, then signs out through the
 * main menu and confirms the dialog. A second account watches the first one's chat presence
 * through GetConnectionInfo. That presence must read online while MainActivity runs and offline
 * after sign-out. openMenuRow opens the Menu tab and clicks a row by its position, and it is used
 * by other tests as well.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sign out from the main menu. */
@RunWith(Host.class)
public class SignOutTest {

    @Test
    public void signOutFromTheMenuLeavesTheChatAndOpensTheLoginScreen() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        String email = StubApi.newAccount("Sam", "Signout");
        // Signing in over REST gives both the ticket and the numeric user id, which the presence
        // checks need.
        JsonObject login = signInByRest(email);
        String ticket = login.getAsJsonObject("login").get("ASPXAUTH").getAsString();
        int id = login.getAsJsonObject("userLPData").getAsJsonObject("UserLoggedInfo").get("Id").getAsInt();
        StubApi.post("/Users/UserGuideMobileSkip", ticket, "\"\"", "skip", "true");
        // The watcher is a second account, and presence is read from its point of view.
        String watcher = signInByRest(StubApi.newAccount("Will", "Watch")).getAsJsonObject("login").get("ASPXAUTH").getAsString();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signIn(email, StubApi.PASSWORD)).setup().get();
        // Seeing online first shows the app joined the chat before sign-out, so the later offline
        // check has something to prove.
        Wait.until("the chat service online", () -> "online".equals(presence(watcher, id)));

        openMenuRow(main, MainActivityNavigation.log_out.ordinal());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sign out", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A one-element array lets the lambda keep the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // The next started activity is read from the application's shadow and not from the
        // activity's.
        Wait.until("the login screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task when the login screen starts, so Back
        // cannot return to the signed-out main screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        // The application's session state is gone: both the user info and the ticket are null.
        assertNull(app.getUserLoggedInfo());
        assertNull(app.getTicket());
        Wait.until("the chat service off the hub", () -> "offline".equals(presence(watcher, id)));
    }

    private static JsonObject signInByRest(String email) {
        // A form post with a null ticket, since there is no session before signing in.
        return StubApi.form("/login/Signin_1_1", null, "username", email, "password", StubApi.PASSWORD, "social", "false").getAsJsonObject();
    }

    /**
     * Returns the Active field for userId as the viewer sees it, read as a string such as online
     * or offline.
     */
    private static String presence(String viewerTicket, int userId) {
        return StubApi.get("/users/GetConnectionInfo", viewerTicket, "pointeduser", String.valueOf(userId))
                .getAsJsonObject().get("Active").getAsString();
    }

    /** The Menu tab, then the row at {@code position} (the ids of MainActivityNavigation). */
    static void openMenuRow(MainActivity main, int position) {
        main.findViewById(R.id.btnMenu).performClick();
        // The menu fragment is found by the tag "menu" and may have no view yet just after the tab
        // click, so the wait checks both.
        Wait.until("the main menu", () -> main.getSupportFragmentManager().findFragmentByTag("menu") != null
                && main.getSupportFragmentManager().findFragmentByTag("menu").getView() != null);
        RecyclerView menu = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("menu").getView().findViewById(R.id.recyclerView);
        // Scrolling alone does not bind the row, so each wait pass measures and lays out the
        // RecyclerView at 480 by 800 until a view holder exists for the position.
        menu.scrollToPosition(position);
        Wait.until("menu row " + position, () -> {
            menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            menu.layout(0, 0, 480, 800);
            return menu.findViewHolderForAdapterPosition(position) != null;
        });
        // Clicks the item view of the row once it is bound.
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
