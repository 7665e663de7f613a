/*
 * Drives the report-profile flow end to end on a signed-in main screen. It opens another user's
 * business card, picks the report entry from the card's options dialog and waits for the report
 * form. It checks that submitting with no option chosen only warns. It then picks an option, adds
 * a description and submits, expecting the server's thanks and a return to the wall with the same
 * card still shown.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static com.melrerio.fragments.ProfileScreens.chooseInDialog;
import static com.melrerio.fragments.ProfileScreens.current;
import static com.melrerio.fragments.ProfileScreens.signedIn;
import static com.melrerio.fragments.ProfileScreens.tapName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** Report a profile from the business card's options. */
@RunWith(Host.class)
public class ReportProfileTest {

    @Test
    public void reportNeedsAnOptionThenReachesTheServerAndReturnsToTheWall() {
        MainActivity main = signedIn(StubApi.newAccount("Rita", "Reporter"), StubApi.PASSWORD);
        // nameUUIDFromBytes is deterministic, so the same user id string is produced on every run.
        tapName(main, 1, UUID.nameUUIDFromBytes("user:2".getBytes()).toString(), "Bob Brandt");
        main.findViewById(R.id.btnOptionsBc).performClick();
        chooseInDialog("Report profile");
        Wait.until("the report form", () -> current(main) instanceof ReportPostFragment && current(main).getView() != null);
        View form = current(main).getView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.rbOption2).getVisibility());

        // This first submit has no option chosen, so only the warning toast is expected and the
        // form stays open.
        form.findViewById(R.id.btnReportToFeedback).performClick();
        assertEquals("Please select one of the options!", ShadowToast.getTextOfLatestToast());

        // Tapping the option row must also check its radio button, which the next assertion
        // confirms.
        form.findViewById(R.id.rbOption2).performClick();
        assertTrue(((RadioButton) form.findViewById(R.id.rb2)).isChecked());
        ((TextView) form.findViewById(R.id.reportDesc)).setText("Not a real person");
        form.findViewById(R.id.btnReportToFeedback).performClick();
        // The report reaches the server asynchronously, so the test polls for the toast instead of
        // asserting at once.
        Wait.until("the server's answer", () -> "Thank you, your report was received".equals(ShadowToast.getTextOfLatestToast()));
        Wait.until("back on the wall", () -> current(main) instanceof WallPointedFragment);
        assertEquals("Bob Brandt", ProfileScreens.text(main, R.id.bcName));
    }
}
