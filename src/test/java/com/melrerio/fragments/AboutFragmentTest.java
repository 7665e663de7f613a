/*
 * Tests the About screen and the rate-the-app prompt on a signed-in MainActivity. signedIn signs
 * in a new account and empties the queue of started services, start builds a fresh MainActivity
 * for each launch, and ratePrompt finds the prompt among the dialogs shown. The prompt test writes
 * the launch count and first-launch time into the "apprater" preferences, then starts the activity
 * over and over. This checks when the prompt shows, that "later" brings it back, and that rating
 * stops it.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.melrerio.activities.MainActivity;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Menu → About (logged for analytics), and the rate-the-app prompt that MainActivity's start brings. */
@RunWith(Host.class)
public class AboutFragmentTest {

    /**
     * Each call signs in a newly made account, so tests do not share a user.
     */
    private static Application signedIn() {
        Application app = RuntimeEnvironment.getApplication();
        Session.signIn(StubApi.newAccount("Abe", "About"), StubApi.PASSWORD);
        // getNextStartedService removes one recorded service start per call, so the loop runs
        // until the queue is empty. It returns null at that point and the empty body is all that
        // is needed.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services play no part here
        }
        return app;
    }

    /**
     * setup() drives the new activity through create, start and resume, so any prompt MainActivity
     * opens on start is already shown when this returns. The alert-dialog shadow is reset first so
     * a dialog from an earlier launch is not reported as the latest.
     */
    private static ActivityController<MainActivity> start(Application app) {
        ShadowAlertDialog.reset();
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
    }

    /** The rate prompt MainActivity opened on its start, if any (the overlay-permission dialog may open too). */
    private static AlertDialog ratePrompt() {
        // Filters on isShowing so that a prompt dismissed by a button click is skipped. Filters on
        // the "Rate " title so that other dialogs shown on start do not match.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getTitle().toString().startsWith("Rate "))
                return (AlertDialog) d;
        // A start that opened no prompt lands here, which is what the first-start assertion
        // expects.
        return null;
    }

    @Test
    public void aboutOpensFromTheMenuAndIsLoggedAsAScreen() {
        Application app = signedIn();
        MainActivity main = start(app).get();
        // The menu is opened by the enum constant's ordinal, so reordering MainActivityNavigation
        // changes which entry this taps.
        assertTrue(MenuPath.open(main, MainActivityNavigation.about_fragment.ordinal()) instanceof AboutFragment);
        assertEquals("About", main.getTitle().toString());
        boolean logged = false;
        // ORs over every line logged under the tag, so the order of log lines and any extra lines
        // do not matter.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MelrerioApplication"))
            logged |= item.msg.equals("screen: About");
        assertTrue("the About screen is logged for analytics", logged);
    }

    @Test
    public void theRatePromptComesOnTheSeventhStartAfterThreeDaysAndStopsWhenAnswered() {
        Application app = signedIn();
        // a first start: no prompt
        start(app);
        assertNull(ratePrompt());

        // six starts so far, the first of them four days ago: the next start asks
        app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putLong("launch_count", 6)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).apply();
        // Counting this start, the count passes six. The first launch is 4*24*3600*1000L =
        // 345,600,000 ms ago, more than three days. The trailing L makes the final multiply a
        // long.
        start(app);
        AlertDialog prompt = ratePrompt();
        assertNotNull(prompt);
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // remind me later
        // Idling the main looper runs work the click posted, such as the preference writes, before
        // the next start reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // The controller's activity is kept because the store intent is read from this instance's
        // shadow.
        MainActivity main = start(app).get();
        prompt = ratePrompt();
        assertNotNull("asked again after 'later'", prompt);

        // rating opens the store page and the prompt does not come back
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        start(app);
        // After a rating, a further start shows no prompt even though the launch count and date
        // still qualify.
        assertNull(ratePrompt());
    }
}
