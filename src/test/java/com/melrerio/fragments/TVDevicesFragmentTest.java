/*
 * Exercises the TV devices screen against a running signaling server, with the test itself playing
 * the TV through a FakeTv socket. The TV registers under the signed-in user, so it shows up as a
 * row in the list. From that row the test starts a video call, a security-camera call and a live
 * stream, and checks what the TV receives each time. Finally it disconnects the TV, confirms that
 * the row shows offline and refuses calls, and deletes the device. The field keeps the TV so the
 * after-hook can close its socket even when an assertion fails midway.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static com.melrerio.fragments.TvScreens.FakeTv;
import static com.melrerio.fragments.TvScreens.openTvDevices;
import static com.melrerio.fragments.TvScreens.overlay;
import static com.melrerio.fragments.TvScreens.row;
import static com.melrerio.fragments.TvScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelix.calls_implementation.views.OutgoingCallView;
import com.elrelix.calls_implementation.views.OutgoingLiveStreamView;
import com.elrelix.calls_implementation.views.OutgoingLiveStreamVisibilityList;
import com.elrelix.calls_implementation.views.OutgoingSecurityCamView;
import com.elrelix.utils.SharedPreferencesUtils;
import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Wait;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The TV devices screen (menu tv_devices) against the signaling stand-in, with a TV played by the test. */
@RunWith(Host.class)
public class TVDevicesFragmentTest {

    /**
     * Set only once the test creates the TV; it stays null if the test fails earlier, which is why
     * tvOff checks it.
     */
    private FakeTv tv;

    @After
    public void tvOff() {
        if (tv != null) tv.socket.disconnect();
    }

    @Test
    public void listsTheTvCallsItWatchesItsCameraStreamsLiveFromItAndDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every media source gets an empty MediaInfo, so the shadow media player accepts whatever
        // tone the call views load.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the ring tones play
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = openTvDevices(app);
        // A fresh account starts with no TV, so the list is empty until the fake TV connects.
        assertEquals(0, rows(main));

        // The TV registers with the logged-in user's id, which is what puts it in this user's
        // list.
        tv = new FakeTv(SharedPreferencesUtils.getLoggedUserId(), "Living room");
        Wait.until("the TV in the list", () -> rows(main) == 1);
        assertEquals("Living room", ((TextView) row(main, 0).findViewById(R.id.deviceName)).getText().toString());

        // video call straight to the TV
        row(main, 0).findViewById(R.id.videoCall).performClick();
        Wait.until("the TV rung", () -> tv.received("incomingCall"));
        // The first recorded event must be the incoming call, and its payload must carry the
        // callType this test expects from the video-call button. The failure message lists
        // everything received.
        assertTrue(tv.got.toString(), tv.got.get(0).contains("\"callType\":2"));
        assertNotNull(overlay(app, OutgoingCallView.class));
        // Ending the call from the TV side must close the phone's call overlay, which the next
        // wait checks.
        tv.hangUp();
        Wait.until("the call view closed", () -> overlay(app, OutgoingCallView.class) == null);

        // the security camera: the TV is called for its camera, the phone shows the camera view
        tv.got.clear();
        row(main, 0).findViewById(R.id.securityCamera).performClick();
        Wait.until("the TV asked for its camera", () -> tv.received("incomingCall"));
        assertTrue(tv.got.toString(), tv.got.get(0).contains("\"callType\":4"));
        assertNotNull(overlay(app, OutgoingSecurityCamView.class));
        tv.hangUp();
        Wait.until("the camera view closed", () -> overlay(app, OutgoingSecurityCamView.class) == null);

        // live stream from the TV: title and visibility on the start view, then stop
        row(main, 0).findViewById(R.id.liveStream).performClick();
        Wait.until("the live stream start view", () -> overlay(app, OutgoingLiveStreamView.class) != null);
        OutgoingLiveStreamView start = overlay(app, OutgoingLiveStreamView.class);
        ((EditText) start.findViewById(R.id.tvAddDescriptionLiveStream)).setText("Garden at dusk");
        start.findViewById(R.id.tvVisibilityLiveStream).performClick();
        Wait.until("the visibility list", () -> overlay(app, OutgoingLiveStreamVisibilityList.class) != null);
        ListView visibilities = overlay(app, OutgoingLiveStreamVisibilityList.class).findViewById(R.id.listview);
        // performItemClick goes through the list's own click listener, so the position alone
        // selects the entry and no row view is needed.
        visibilities.performItemClick(null, 1, 0); // Connections
        assertEquals("Connections", ((TextView) start.findViewById(R.id.tvVisibilityLiveStream)).getText().toString());
        start.findViewById(R.id.btnStartLiveBroadcasting).performClick();
        Wait.until("the TV told to go live", () -> tv.received("startLivebroadcasting"));
        // Each entry is the event name, a space, then the payload, so cutting off that prefix
        // leaves the JSON the TV was sent. The last entry is used because got still holds the
        // camera events.
        JSONObject live = new JSONObject(tv.got.get(tv.got.size() - 1).substring("startLivebroadcasting ".length()));
        assertEquals("Garden at dusk", live.getJSONObject("broadcastData").getString("title"));
        // Picking position 1 of the visibility list must reach the TV as idTypeOfVisibility 2.
        assertEquals(2, live.getJSONObject("broadcastData").getInt("idTypeOfVisibility"));
        assertEquals(tv.id, live.getInt("helloDeviceId"));
        // Waiting until the stored device is flagged live means the next tap on the same button
        // finds the stream running.
        Wait.until("the row shows the stream", () -> SharedPreferencesUtils.getHelloDevices().get(0).getIsLiveStreaming());
        row(main, 0).findViewById(R.id.liveStream).performClick();
        Wait.until("the TV told to stop", () -> tv.received("stopLivebroadcasting"));

        // the TV goes off: it shows offline and cannot be called
        tv.socket.disconnect();
        // Once the socket drops, the row's status view is disabled; the test reads that as
        // offline.
        Wait.until("the TV shown offline", () -> !row(main, 0).findViewById(R.id.connectionStatus).isEnabled());
        row(main, 0).findViewById(R.id.voiceCall).performClick();
        Wait.until("the offline toast", () -> "This device is offline and cannot be used.".equals(ShadowToast.getTextOfLatestToast()));
        // No call overlay may open for an offline device.
        assertNull(overlay(app, OutgoingCallView.class));

        // long press → delete
        row(main, 0).performLongClick();
        // The long press opens a confirmation dialog, and the latest shadow dialog is that one.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until("the TV gone from the list", () -> rows(main) == 0);
        // Deleting must also remove the device from the stored device list.
        assertTrue(SharedPreferencesUtils.getHelloDevices().isEmpty());
    }
}
