/*
 * Walks the onboarding steps against the stub API. The first test waits for the suggested
 * companies, follows and then un-follows the first card, checking the button label and the stub's
 * suggestion data after each tap, then moves on to the network step. The second test skips the
 * network step and checks the skip is kept in shared preferences and reported to the server at the
 * next launch. suggestions reads the stub directly with the app's ticket; card forces a layout so
 * the grid has a row to read.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;
import com.elrelix.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Onboarding, following and un-following suggested companies, then on to the network step. */
@RunWith(Host.class)
public class SuggestionToConnectActivityTest {

    @Test
    public void companyFollowedDuringOnboardingIsFollowedOnTheServer() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        String email = StubApi.newAccount("Otto", "Onboard");
        Intent next = Session.signIn(email, StubApi.PASSWORD);
        assertEquals(SuggestionToConnectActivity.class.getName(), next.getComponent().getClassName());
        SuggestionToConnectActivity onboarding = Robolectric.buildActivity(SuggestionToConnectActivity.class, next).setup().get();
        RecyclerView grid = (RecyclerView) onboarding.findViewById(R.id.recyclerView);
        // The expected card count comes from the stub itself, and it must be non-zero or there
        // would be no first card to tap.
        int companies = suggestions(app.getTicket()).getAsJsonArray("cl").size();
        assertTrue(companies > 0);
        // The grid is filled asynchronously; the adapter may be absent or partly filled until
        // then.
        Wait.until("the suggested companies", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == companies);

        // The card is looked up again after every tap below, because a rebind can put a different
        // view in that position.
        View card = card(grid, 0);
        String name = ((TextView) card.findViewById(R.id.name)).getText().toString();
        card.findViewById(R.id.followBtn).performClick();
        // The follow is only checked once the stub's nofc value reaches 1.
        Wait.until("the follow on the server", () -> suggestions(app.getTicket()).get("nofc").getAsInt() == 1);
        assertEquals("Following", ((TextView) card(grid, 0).findViewById(R.id.followBtn)).getText().toString());
        // A followed company must no longer appear by name among the suggestions.
        for (com.google.gson.JsonElement c : suggestions(app.getTicket()).getAsJsonArray("cl")) {
            assertTrue(!name.equals(c.getAsJsonObject().get("CompanyName").getAsString()));
        }
        // tapping "Following" un-follows
        card(grid, 0).findViewById(R.id.followBtn).performClick();
        // The label flips as soon as the tap happens, while the server's un-follow is polled for
        // separately below.
        assertEquals("Follow", ((TextView) card(grid, 0).findViewById(R.id.followBtn)).getText().toString());
        Wait.until("the un-follow on the server", () -> suggestions(app.getTicket()).get("nofc").getAsInt() == 0);

        onboarding.findViewById(R.id.nextBtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the click's debounce ends
        // Only after the main looper idles is the network step's intent queued.
        assertEquals(InviteNetworkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skippingTheNetworkStepEndsOnboardingForTheNextStartsToo() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        String email = StubApi.newAccount("Sid", "Skip");
        Session.signIn(email, StubApi.PASSWORD);
        // The ticket is kept so the stub can still be asked about this account after the app moves
        // on.
        String ticket = app.getTicket();
        // The network step is built with no intent, going straight to it without the suggestion
        // screen.
        InviteNetworkActivity invite = Robolectric.buildActivity(InviteNetworkActivity.class).setup().get();

        invite.findViewById(R.id.btnInviteNetworkNext).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(invite.isFinishing());
        // Skipping also sets the local flag read by shouldSkipOnboardingProcess.
        assertTrue(SharedPreferencesUtils.shouldSkipOnboardingProcess());
        // The next start from the launcher opens the main screen and tells the server.
        Robolectric.buildActivity(StartupActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // With the flag set, the next launch goes straight to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The server learns of the skip asynchronously, through the SkipGuides field of the user's
        // data.
        Wait.until("the skip on the server", () -> StubApi.get("/users/GetUserLPData", ticket).getAsJsonObject()
                .getAsJsonObject("UserLoggedInfo").get("SkipGuides").getAsBoolean());
    }

    private static JsonObject suggestions(String ticket) {
        // Reads the first page of up to 20 suggestions, with type 2, straight from the stub using
        // the given ticket.
        return StubApi.get("/wall/GetSuggestions", ticket, "type", "2", "page", "1", "take", "20").getAsJsonObject();
    }

    private static View card(RecyclerView grid, int position) {
        // Each poll measures and lays out the grid at a fixed 480 by 800, so the RecyclerView
        // binds the rows that fit on screen.
        Wait.until("card " + position, () -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 480, 800);
            return grid.findViewHolderForAdapterPosition(position) != null;
        });
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }
}
