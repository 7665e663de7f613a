/*
 * Opens the followers list for a company straight from a hand-built CflDto, the data a follow
 * counter passes on. It then checks that clicking a listed follower's name opens that follower's
 * wall on the main screen. The list screen finishes with result code 2, and the test hands that
 * result back to MainActivity, which then shows the wall.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static com.melrerio.fragments.ProfileScreens.allText;
import static com.melrerio.fragments.ProfileScreens.clickRow;
import static com.melrerio.fragments.ProfileScreens.signedIn;
import static com.melrerio.fragments.ProfileScreens.text;
import static com.melrerio.fragments.ProfileScreens.waitForWall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Wait;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** The followers of an object, opened from a follow counter, and a follower's wall from it. */
@RunWith(Host.class)
public class FollowUsersListActivityTest {

    @Test
    public void followersOfACompanyLeadToAFollowersWall() {
        // signedIn returns the main screen for an account that already exists, signed in with its
        // password.
        MainActivity main = signedIn("carol@example.com", "carol123");
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        // nameUUIDFromBytes is deterministic, so the same bytes give the same guid on every run.
        UUID blueHarbor = UUID.nameUUIDFromBytes("companies:2".getBytes());
        // the widget's data for a company row (its guid and its id), as the follow counter hands it on
        CflDto company = new CflDto(blueHarbor, 2, EnumObjectTypes.company.getValue(), app.getTicket(), false, false, 1, 0, 0, null, blueHarbor);
        Intent open = new Intent(main, FollowUsersListActivity.class).putExtra("DataForFollowList", company);
        // Robolectric records the request under code 2 instead of starting it; the screen is built
        // below from the same intent.
        main.startActivityForResult(open, 2);
        Activity followers = Robolectric.buildActivity(FollowUsersListActivity.class, open).setup().get();
        ListView l = (ListView) followers.findViewById(R.id.followUsersLV);
        Wait.until("the followers", () -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
        assertTrue(allText(l), allText(l).contains("Alice Anders"));

        clickRow(l, "Alice Anders", R.id.txtUserName);
        // Clicking the follower's name finishes the list screen with result code 2.
        assertTrue(followers.isFinishing());
        assertEquals(2, shadowOf(followers).getResultCode());
        shadowOf(main).receiveResult(open, shadowOf(followers).getResultCode(), shadowOf(followers).getResultIntent());
        waitForWall(main);
        // The wall's bcName field shows the follower's name once the wall has loaded.
        assertEquals("Alice Anders", text(main, R.id.bcName));
    }
}
