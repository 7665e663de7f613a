/*
 * Drives the check-in flow end to end under Robolectric. It fakes a GPS fix and grants the
 * location permission, clicks the feed's check-in button, picks a row in the started place list,
 * and posts from the posting screen that row opens. Robolectric records each started activity
 * instead of running it, so the test builds every screen by hand from the intent its predecessor
 * recorded and routes the final result back to the feed itself. The first test checks the post at
 * the top of the feed and the place name and coordinates the stub server holds. The second checks
 * that a refused location permission ends in a toast.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.elrelix.models.WallListItem;
import com.google.gson.JsonObject;
import com.melrerio.fragments.WallFragmentTest;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/** A check-in post: the feed's check-in button, the places around the device, a post without text. */
@RunWith(Host.class)
public class CheckInActivityTest {

    @Test
    public void checkingInAtAPlaceNearbyPostsItWithItsPosition() {
        // newAccount returns the account's e-mail; openFeed signs in with it, and heldPost later
        // uses it to read the stored post back from the server.
        String email = StubApi.newAccount("Carla", "Checkin");
        MainActivity main = PostingActivityMediaTest.openFeed(email);
        // the device knows where it is (the geocoder here knows no addresses)
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.9965);
        here.setLongitude(21.4314);
        // Gives the fix the current time as its timestamp instead of leaving it at zero.
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Both the enabled provider and its last-known fix are set on the shadow, so the app's
        // LocationManager returns this fix with no real GPS.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Granted before the click, so the button goes straight to the check-in screen instead of
        // requesting the permission as in the second test.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        main.findViewById(R.id.btnCheckIn).performClick();
        // The recorded intent is used twice: to build the check-in screen here, and later to route
        // the posting screen's result back to the feed.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CheckInActivity.class.getName(), open.intent.getComponent().getClassName());
        CheckInActivity checkIn = Robolectric.buildActivity(CheckInActivity.class, open.intent).setup().get();
        ListView places = (ListView) checkIn.findViewById(R.id.lvPlaces);
        // Places load asynchronously, so the test polls until the adapter has at least one row.
        Wait.until("the places nearby", () -> places.getAdapter().getCount() > 0);
        // With a geocoder that knows no addresses, the first row offered is the bare "Current
        // location".
        assertTrue(WallFragmentTest.rows(places).get(0).contains("Current location"));
        // performItemClick needs a row view; getView(0, null, places) inflates a fresh one for
        // position 0.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);

        Intent post = shadowOf(checkIn).getNextStartedActivity();
        assertEquals(PostingActivity.class.getName(), post.getComponent().getClassName());
        PostingActivity posting = Robolectric.buildActivity(PostingActivity.class, post).setup().get();
        PostingActivityTest.tapInto(posting, R.id.postContent);
        shadowOf(posting).clickMenuItem(R.id.action_post); // no text: the place is the post
        PostingActivityMediaTest.backTo(main, open.intent, posting); // the posting screen answers the feed's request

        ListView list = WallFragmentTest.feed(main);
        // The feed refreshes asynchronously once it gets the result, so the test polls until the
        // top row reads "checked in at".
        Wait.until("the check-in on top", () -> WallFragmentTest.rows(list).size() > 0 && WallFragmentTest.rows(list).get(0).contains("checked in at"));
        assertTrue(WallFragmentTest.rows(list).get(0), WallFragmentTest.rows(list).get(0).contains("Current location"));
        JsonObject held = PostingActivityMediaTest.heldPost(email, (WallListItem) list.getAdapter().getItem(0));
        // pld, plx and ply must hold the place's name and exactly the latitude and longitude set
        // on the Location, as strings.
        assertEquals("Current location", held.get("pld").getAsString());
        assertEquals("41.9965", held.get("plx").getAsString());
        assertEquals("21.4314", held.get("ply").getAsString());
    }

    @Test
    public void aDeniedLocationPermissionMakesNoCheckIn() {
        MainActivity main = PostingActivityMediaTest.openFeed(StubApi.newAccount("Lou", "Lost"));
        main.findViewById(R.id.btnCheckIn).performClick();
        // Without the permission, the click only requests ACCESS_FINE_LOCATION; Robolectric
        // records the request and the test answers it itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Passing PERMISSION_DENIED with the recorded request code sends the activity down its
        // refusal branch, which shows the toast checked next.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Location permission has not been granted, can not make \"checkin\" post!", ShadowToast.getTextOfLatestToast());
    }
}
