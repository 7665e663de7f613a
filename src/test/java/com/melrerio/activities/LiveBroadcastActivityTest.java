/*
 * Drives the live-broadcast feature end to end under Robolectric, against the stub API and a live
 * media server socket. The first test fakes a phone with two cameras and signs a user in. It opens
 * the live screen from the main screen and sets place, account and visibility, then starts, reads
 * the broadcast back through the API, watches a viewer's comment arrive by advancing the main
 * looper, and ends it. The second test plays another user's phone through FakePresenter, which
 * talks to the media server directly. This lets the signed-in watcher receive the push, open the
 * broadcast from the feed, comment, and then play the recording. broadcastOf, openFromFeed and
 * feedHasBroadcast are the read-back helpers that the Wait conditions poll.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elrelix.models.PreviewPageData;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.fragments.WallFragmentTest;
import com.melrerio.gcm.GcmHelper;
import com.melrerio.gcm.GcmIntentServiceTest;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Device;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Going live from the phone — title, place, visibility, broadcast as, the media server, live comments,
 * stop. Watching someone's live broadcast from the feed, commenting, then its recording.
 */
@RunWith(Host.class)
public class LiveBroadcastActivityTest {

    /** A phone with a back and a front camera, and the live permissions granted. */
    static void phone(Application app) {
        // Both permissions are granted up front so the live screen can start without a permission
        // request. Two camera infos are registered under ids 0 and 1, one facing back and one
        // facing front.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * Returns the first broadcast on the first page of the user's list (start 1, 20 per page), or
     * null while that list is empty. The loop returns on its first element. The query key is sent
     * spelled exactly as written.
     */
    private static JsonObject broadcastOf(String ticket, String guid) {
        for (JsonElement b : StubApi.get("/broadcast/GetBroadcastList", ticket, "idGuid", guid, "start", "1", "pageLenth", "20").getAsJsonArray())
            return b.getAsJsonObject();
        return null;
    }

    @Test
    public void goesLiveWithTitlePlaceAndVisibilityShowsCommentsAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        phone(app);
        String email = StubApi.newAccount("Lena", "Live");
        Session.signIn(email, StubApi.PASSWORD);
        Device.runStartedServices(app);
        MelrerioApplication globApp = (MelrerioApplication) app;
        String ticket = globApp.getTicket();
        String me = globApp.getUserLoggedInfo().GuidId.toString();
        // The main screen is fully set up so that tapping the live button records a started
        // intent. The live screen is then built from that same intent, so its extras reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.findViewById(R.id.btnLive).performClick();
        ActivityController<LiveBroadcastActivity> controller = Robolectric.buildActivity(LiveBroadcastActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        LiveBroadcastActivity live = controller.get();

        // no title: the broadcast does not start
        live.findViewById(R.id.btnStartLiveBroadcasting).performClick();
        // Only the start of the alert text is checked; the text may go on past this sentence.
        assertTrue(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString()
                .startsWith("Live broadcasting title not set."));
        // The setup panel staying visible is what shows the start was refused.
        assertEquals(View.VISIBLE, live.findViewById(R.id.rlStartLive).getVisibility());

        // the place: location permission asked, then granted, then the check-in screen picks the place
        live.findViewById(R.id.tvLocationLiveStream).performClick();
        // The place is not yet readable: the tap asks for fine location first, and nothing is
        // granted at this point.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(live).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted and GPS is given a last known fix before the result is
        // delivered, so a location is already there when the screen's permission handler runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.8150);
        fix.setLongitude(15.9819);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The permission callback is called directly, with the request code the screen itself
        // used, as the system would after the user allows it.
        live.onRequestPermissionsResult(shadowOf(live).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult checkin = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(CheckInActivity.class.getName(), checkin.intent.getComponent().getClassName());
        // The check-in screen must know it is choosing a place for the broadcast; without the
        // extra flag it would act as it does for a post.
        assertTrue("the place is for the broadcast, not for a new post", checkin.intent.getBooleanExtra("fromLive", false));
        // The check-in screen is built from the live screen's own intent. Its place list fills in
        // later, so the test waits for at least one row.
        CheckInActivity places = Robolectric.buildActivity(CheckInActivity.class, checkin.intent).setup().get();
        ListView placeList = (ListView) places.findViewById(R.id.lvPlaces);
        Wait.until("the places around", () -> placeList.getAdapter().getCount() > 0);
        // Choosing row 0 must finish the check-in screen with RESULT_OK. That result is then fed
        // back to the live screen, matched against the original request intent.
        placeList.performItemClick(null, 0, 0);
        assertTrue(places.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
        shadowOf(live).receiveResult(checkin.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        // The place label takes the text of the chosen row, here "Current location".
        assertEquals("Current location", ((TextView) live.findViewById(R.id.tvLocationLiveStream)).getText().toString());

        // broadcast as: the account list, the user picks self
        live.findViewById(R.id.tvProfileNameLiveStream).performClick();
        Dialog accounts = ShadowDialog.getLatestDialog();
        ListView accountList = (ListView) accounts.findViewById(R.id.lvUsers);
        Wait.until("the accounts", () -> accountList.getAdapter().getCount() >= 1);
        // Row 0 is inflated and its own view is clicked, so the row's click listener runs rather
        // than the list's item listener. That choice closes the dialog and sets the label to
        // "Broadcast as" plus the user's name.
        accountList.getAdapter().getView(0, null, accountList).performClick();
        assertFalse(accounts.isShowing());
        assertEquals("Broadcast as Lena Live", ((TextView) live.findViewById(R.id.tvProfileNameLiveStream)).getText().toString());

        // visibility: Connections
        live.findViewById(R.id.tvVisibilityLiveStream).performClick();
        ListView visibilities = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvList);
        // Position 1 of the visibility list is "Connections"; the server later reports bcvis as 2
        // for this choice.
        visibilities.performItemClick(null, 1, 1);
        assertEquals("Connections", ((TextView) live.findViewById(R.id.tvVisibilityLiveStream)).getText().toString());

        // start: the countdown, then the media server takes the stream
        ((EditText) live.findViewById(R.id.tvAddDescriptionLiveStream)).setText("Sunset from the roof");
        live.findViewById(R.id.btnStartLiveBroadcasting).performClick();
        // The setup panel hides at once. Four seconds of main-looper time are then run so the
        // countdown finishes and streaming starts.
        assertEquals(View.GONE, live.findViewById(R.id.rlStartLive).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The broadcast reaches the server asynchronously, so the test waits for it to appear in
        // the user's list before reading it.
        Wait.until("the broadcast on the server", () -> broadcastOf(ticket, me) != null);
        JsonObject b = broadcastOf(ticket, me);
        assertEquals("Sunset from the roof", b.get("bct").getAsString());
        // bclss is true while live and turns false once the broadcast has ended.
        assertTrue(b.get("bclss").getAsBoolean());
        assertEquals(2, b.get("bcvis").getAsInt());
        // The latitude set as 45.8150 comes back as the string "45.815".
        assertEquals("45.815", b.get("bclx").getAsString());
        Wait.until("the live time running", () -> !((TextView) live.findViewById(R.id.txtLivebroadcastingTime)).getText().toString().isEmpty());

        // a viewer's comment reaches the presenter's comment list on the next poll
        String viewerTicket = WallFragmentTest.ticketOf(StubApi.newAccount("Vic", "Viewer"));
        StubApi.post("/wall/PostComment", viewerTicket, "{\"idObjectGuid\":\"" + b.get("idbrdg").getAsString()
                + "\",\"idObjectType\":21,\"commentContents\":\"Beautiful colours!\",\"replyToIdComment\":\"\"}");
        ListView comments = (ListView) live.findViewById(R.id.lvComments);
        Wait.until("the comment on the presenter's screen", () -> {
            // Each check advances the main looper by five seconds, so one polling cycle runs per
            // check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the comments are polled every 5 s
            return comments.getAdapter() != null && comments.getAdapter().getCount() == 1;
        });
        // The list item is serialized with Gson so its text can be searched without depending on
        // the item's type.
        assertTrue(new com.google.gson.Gson().toJson(comments.getAdapter().getItem(0)).contains("Beautiful colours!"));
        // The badge counts the comments received: one comment gives "1".
        assertEquals("1", ((TextView) live.findViewById(R.id.badgeNotifications)).getText().toString());

        // end: the confirmation circle runs out, the done screen, the broadcast is over on the server
        live.findViewById(R.id.imgLivebroadcastingEnd).performClick();
        // Nine seconds of looper time let the end confirmation run out, after which the done panel
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.VISIBLE, live.findViewById(R.id.rlLiveBroadcastDone).getVisibility());
        live.findViewById(R.id.btnDoneLivestream).performClick();
        assertTrue(live.isFinishing());
        // The full teardown lifecycle runs before the test checks that the server has ended the
        // broadcast and set bclsr.
        controller.pause().stop().destroy();
        Wait.until("the broadcast ended on the server", () -> !broadcastOf(ticket, me).get("bclss").getAsBoolean());
        assertTrue(broadcastOf(ticket, me).get("bclsr").getAsBoolean());
    }

    /** Another user's phone going live on the media server, played by the test. */
    static class FakePresenter {
        /**
         * The socket is created with forceNew, so it gets its own connection rather than one
         * shared with other socket users in the process.
         */
        final Socket socket;
        /**
         * Messages are appended from the socket client's own threads while the test thread reads
         * them, hence a copy-on-write list.
         */
        final List<JSONObject> got = new CopyOnWriteArrayList<>();

        FakePresenter(String ticket, String title) throws Exception {
            IO.Options o = new IO.Options();
            o.forceNew = true;
            socket = IO.socket("http://localhost:8087", o);
            // The listener is registered before connecting, so no reply from the server is missed.
            socket.on("message", args -> got.add((JSONObject) args[0]));
            JSONObject presenter = new JSONObject().put("id", "presenter").put("ticket", ticket).put("title", title)
                    .put("idTypeOfVisibility", 1).put("sdpOffer", "v=0\r\nm=video 9 UDP/TLS/RTP/SAVPF 100\r\na=mid:video\r\na=rtpmap:100 VP8/90000\r\n");
            // The presenter message is sent on every connect event, which includes the first one.
            socket.on(Socket.EVENT_CONNECT, args -> socket.emit("message", presenter));
            socket.connect();
        }

        /**
         * Scans every message and keeps the last one whose "id" matches; returns null when none
         * matches yet.
         */
        JSONObject last(String id) {
            JSONObject found = null;
            for (JSONObject m : got) if (id.equals(m.optString("id"))) found = m;
            return found;
        }

        void stop() throws Exception {
            // Needs a "broadcastId" reply to have arrived already, because its "session" value
            // names the session to stop.
            socket.emit("stopSession", new JSONObject().put("stopSessionId", last("broadcastId").getString("session")));
        }
    }

    /** Taps the broadcast's picture in the feed, as the user does; returns the screen it opens. */
    private static Intent openFromFeed(MainActivity main) {
        // Each row is inflated fresh through getView and searched for a thumbnail tagged
        // "openLiveBroadcast/". The first match is clicked and the intent it started is returned;
        // null is returned if no row has that tag.
        ListView feed = (ListView) main.findViewById(R.id.wallListView);
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            View row = feed.getAdapter().getView(i, null, feed);
            View thumb = row.findViewById(R.id.imgVideoThumb);
            if (thumb != null && "openLiveBroadcast/".equals(thumb.getTag())) {
                thumb.performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        return null;
    }

    private static boolean feedHasBroadcast(MainActivity main) {
        // Returns false until the feed list and its adapter exist, since the feed loads after the
        // main screen is set up.
        ListView feed = (ListView) main.findViewById(R.id.wallListView);
        if (feed == null || feed.getAdapter() == null) return false;
        for (int i = 0; i < feed.getAdapter().getCount(); i++)
            if (new com.google.gson.Gson().toJson(feed.getAdapter().getItem(i)).contains("Harbour at night")) return true;
        return false;
    }

    @Test
    public void watchesALiveBroadcastCommentsOnItAndPlaysItsRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        phone(app);
        String presenterMail = StubApi.newAccount("Pia", "Presenter");
        String presenterTicket = WallFragmentTest.ticketOf(presenterMail);
        // The presenter signs in once through the form endpoint, only to read her user id from the
        // login reply.
        String presenterGuid = StubApi.form("/login/Signin_1_1", null, "username", presenterMail, "password", StubApi.PASSWORD)
                .getAsJsonObject().getAsJsonObject("login").get("userId").getAsString();
        // The watcher is the account signed in on this device, so the pushes and the feed are his.
        Session.signIn(StubApi.newAccount("Walt", "Watcher"), StubApi.PASSWORD);
        Device.runStartedServices(app);
        String ticket = ((MelrerioApplication) app).getTicket();
        // The watcher follows the presenter; without this his device would not be told when she
        // goes live.
        StubApi.post("/common/PostManageUseFollow", ticket, "{}", "objectId", presenterGuid, "objectType", "18", "InsertUpdate", "true");
        FakePresenter presenter = new FakePresenter(presenterTicket, "Harbour at night");
        try {
            // The server has accepted the stream once it replies with a "broadcastId" message. Its
            // "value" is the broadcast id used below.
            Wait.until("the presenter accepted", () -> presenter.last("broadcastId") != null);
            // Walt follows Pia: his phone is told she went live
            JsonArray pushes = GcmIntentServiceTest.pushesFor(GcmHelper.getRegistrationId(app));
            // The latest push sent to this device's registration id is checked; earlier pushes are
            // ignored.
            JsonObject push = pushes.get(pushes.size() - 1).getAsJsonObject();
            assertEquals("Pia Presenter went live: Harbour at night", push.get("message").getAsString());
            String bid = presenter.last("broadcastId").getString("value");
            // The assertion message is the whole payload, so a failure shows what did arrive. The
            // expected prefix holds the broadcast id twice and the presenter's id and name.
            assertTrue(push.get("cnt").getAsString(), push.get("cnt").getAsString()
                    .startsWith("6|" + bid + "|StartedLiveBroadcast|1|" + bid + "|" + presenterGuid + "|Pia Presenter|"));

            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
            Wait.until("the broadcast in the feed", () -> feedHasBroadcast(main));
            Intent watch = openFromFeed(main);
            assertEquals(LiveBroadcastActivity.class.getName(), watch.getComponent().getClassName());
            // Opening the broadcast from the feed must count as a viewer; the presenter is sent a
            // viewersCount message of 1.
            ActivityController<LiveBroadcastActivity> controller = Robolectric.buildActivity(LiveBroadcastActivity.class, watch).setup();
            LiveBroadcastActivity live = controller.get();
            Wait.until("the presenter sees one viewer", () -> presenter.last("viewersCount") != null && presenter.last("viewersCount").optInt("count") == 1);

            // comment: empty first, then a real one
            live.findViewById(R.id.btnPost).performClick();
            // Posting with an empty field only shows this toast.
            assertEquals("Please put comment content!", ShadowToast.getTextOfLatestToast());
            PostingActivityTest.tapInto(live, R.id.etWriteComment);
            EditText comment = (EditText) live.findViewById(R.id.etWriteComment);
            comment.setText("Lovely lights");
            live.findViewById(R.id.btnPost).performClick();
            ListView comments = (ListView) live.findViewById(R.id.lvComments);
            // The field is cleared once the post has gone through, so an empty field signals
            // completion.
            Wait.until("the comment posted", () -> comment.getText().length() == 0);
            String guid = watch.getStringExtra("liveBroadcastUserGuidId");
            // The comments are read back as the presenter with a dated query, using the user guid
            // extra the live screen was opened with and the same type value as the comment posts.
            assertTrue(StubApi.get("/common/GetNewCommentsJsonByDate", presenterTicket, "idObject", guid, "type", "21", "LastDateItem", "2016-01-01T00:01:01.000Z")
                    .toString().contains("Lovely lights"));

            // the presenter stops: the viewer is told, then the recording plays
            presenter.stop();
            // After the presenter stops, the live screen shows the video container and puts a
            // player fragment in it.
            Wait.until("the recording playing", () -> live.findViewById(R.id.videoSurfaceContainer).getVisibility() == View.VISIBLE
                    && live.getSupportFragmentManager().findFragmentById(R.id.videoSurfaceContainer) != null);
            controller.pause().stop().destroy();

            // later, from the feed: the recorded broadcast opens as a video
            MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
            Wait.until("the broadcast in the feed", () -> feedHasBroadcast(again));
            Intent recorded = openFromFeed(again);
            assertTrue(recorded.getStringExtra("video"), recorded.getStringExtra("video").endsWith(".mp4"));
            LiveBroadcastActivity video = Robolectric.buildActivity(LiveBroadcastActivity.class, recorded).setup().get();
            assertEquals(View.VISIBLE, video.findViewById(R.id.videoSurfaceContainer).getVisibility());

            // a broadcast that no longer exists
            PreviewPageData gone = new PreviewPageData();
            gone.Type = 9;
            gone.IdGuid = UUID.randomUUID();
            again.navigateToPreview(gone);
            Wait.until("the deleted-broadcast toast", () -> "The broadcast was deleted.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Disconnecting in finally closes the presenter's socket even when an assertion fails.
            presenter.socket.disconnect();
        }
    }
}
