/*
 * Checks each control on the call screen during an answered one-to-one video call, and that each
 * one changes the phone's own state (camera, speaker, microphone, screen) and, where it applies,
 * reaches the remote peer. One test runs the steps in a fixed order: camera on before switching,
 * mute before the camera toggles, and chat before end. Each step relies on the state the step
 * before it left. The event counts it checks (userToggled 1 to 3, offers relative to a baseline)
 * build up over the test for that reason. Two cameras are registered with ShadowCamera before
 * sign-in, and tearDown clears them with the overlays and the peer.
 */
package com.elrelix.calls_implementation;

import com.melrerio.testsupport.Host;
import static com.elrelix.calls_implementation.CallTestSupport.audio;
import static com.elrelix.calls_implementation.CallTestSupport.myself;
import static com.elrelix.calls_implementation.CallTestSupport.overlay;
import static com.elrelix.calls_implementation.CallTestSupport.press;
import static com.elrelix.calls_implementation.CallTestSupport.waitForOverlay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elrelix.ChatApplication;
import com.elrelix.calls_implementation.views.IncomingCallView;
import com.elrelix.calls_implementation.views.OutgoingAudioCallMinimized;
import com.elrelix.calls_implementation.views.OutgoingCallView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.melrerio.chat.ChatWindowActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

/** The call screen's controls (switch camera, speaker, microphone, camera, chat, end) during a video call. */
@RunWith(Host.class)
public class InCallControlsTest {
    /**
     * Stays null if the test fails before creating it, which is why tearDown checks it.
     */
    private CallPeer peer;

    @After
    public void tearDown() {
        CallTestSupport.removeCallScreens();
        // Cameras added with ShadowCamera would otherwise remain for later tests.
        ShadowCamera.clearCameraInfo();
        if (peer != null) {
            peer.close();
        }
    }

    @Test
    public void theCallScreenButtonsWorkTheCallAndReachTheOtherSide() throws Exception {
        String me = StubApi.newAccount("Val", "Talker");
        peer = new CallPeer(StubApi.newAccount("Wes", "Talker"), StubApi.PASSWORD);
        CallTestSupport.connect(me, peer);
        CallTestSupport.phone(true, true);
        // Id 0 is the front camera and id 1 the back one. The test expects 0 to open first and
        // switching to open 1.
        camera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        camera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
        CallTestSupport.signIn(me);
        // A one-to-one call uses the GroupId of the direct chat with the peer.
        String groupId = CallTestSupport.chat(false, null, peer.userId).GroupId;
        UserLoggedInfo myInfo = ChatApplication.getInstance().getUserLoggedInfo();

        // Wes video-calls; I take it with video
        peer.call(groupId, false, "", 2, myself());
        IncomingCallView ringing = waitForOverlay("the incoming call screen", IncomingCallView.class);
        CallTestSupport.press(ringing, R.id.ibIncomingVideo);
        OutgoingCallView call = waitForOverlay("the call screen", OutgoingCallView.class);
        Wait.until("the call connects", () -> peer.iceStates.contains(PeerConnection.IceConnectionState.CONNECTED));
        // Both the switch button becoming visible and camera 0 being the last opened show that
        // video started on the front camera.
        Wait.until("my camera shows", () -> call.findViewById(R.id.ibSwitchCamera).getVisibility() == View.VISIBLE
                && ShadowCamera.getLastOpenedCameraId() == 0);
        // Exactly one video track must reach the peer across all its remote streams.
        Wait.until("Wes gets my video", () -> videoTracks(peer) == 1);

        // switch camera: the back camera opens
        press(call, R.id.ibSwitchCamera);
        Wait.until("the other camera opens", () -> ShadowCamera.getLastOpenedCameraId() == 1);

        // speaker: a video call starts on the speaker; the button turns it off
        assertTrue(audio().isSpeakerphoneOn());
        press(call, R.id.ibToggleSpeaker);
        assertFalse(audio().isSpeakerphoneOn());
        assertFalse(call.findViewById(R.id.ibToggleSpeaker).isSelected());

        // mute: the microphone goes off, and Wes is told
        press(call, R.id.ibToggleMic);
        assertTrue(audio().isMicrophoneMute());
        Wait.until("Wes hears I muted", () -> peer.got("userToggled"));
        JSONObject muted = peer.last("userToggled");
        assertEquals((int) myInfo.Id, muted.getInt("userId"));
        // The toggle message carries both flags after the change: audio is now off, video is still
        // on.
        assertFalse(muted.getBoolean("isAudio"));
        assertTrue(muted.getBoolean("isVideo"));

        // camera off: Wes is told, the call is renegotiated without my video
        int offers = peer.events("receiveOffer").size();
        press(call, R.id.ibToggleCamera);
        Wait.until("Wes hears my camera is off", () -> peer.events("userToggled").size() == 2);
        assertFalse(peer.last("userToggled").getBoolean("isVideo"));
        // Turning the camera off must bring exactly one more offer, and the peer then receives no
        // video track.
        Wait.until("a new offer without video", () -> peer.events("receiveOffer").size() == offers + 1 && videoTracks(peer) == 0);
        Wait.until("no camera to switch", () -> call.findViewById(R.id.ibSwitchCamera).getVisibility() == View.GONE);

        // camera on again: Wes gets my video again
        press(call, R.id.ibToggleCamera);
        Wait.until("Wes hears my camera is on", () -> peer.events("userToggled").size() == 3);
        assertTrue(peer.last("userToggled").getBoolean("isVideo"));
        // Turning it back on brings a second new offer, and one video track again.
        Wait.until("a new offer with video", () -> peer.events("receiveOffer").size() == offers + 2 && videoTracks(peer) == 1);
        Wait.until("the camera can be switched again", () -> call.findViewById(R.id.ibSwitchCamera).getVisibility() == View.VISIBLE);

        // Wes turns his microphone off: his row shows it
        Wait.until("Wes's microphone shown on", () -> memberButton(call, R.id.button_mute_audio).isSelected());
        peer.toggle(groupId, false, false);
        Wait.until("Wes's microphone shown off", () -> !memberButton(call, R.id.button_mute_audio).isSelected());

        // chat: the call shrinks to the small window and the chat opens; a tap brings the call back
        press(call, R.id.ibChat);
        OutgoingAudioCallMinimized small = waitForOverlay("the small call window", OutgoingAudioCallMinimized.class);
        assertEquals(View.GONE, call.getVisibility());
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(groupId, ((ChatUserViewModel) chat.getSerializableExtra("contact")).GroupId);
        // A tap on the small window removes it and makes the call screen visible again.
        tap(small);
        Wait.until("the call screen is back", () -> overlay(OutgoingAudioCallMinimized.class) == null && call.getVisibility() == View.VISIBLE);

        // end
        press(call, R.id.ibEndCall);
        // Ending must reach the peer, remove the call screen and leave no incoming screen behind.
        Wait.until("Wes hears the call ended", () -> peer.got("callEnded"));
        Wait.until("the call screen is gone", () -> overlay(OutgoingCallView.class) == null);
        assertNull(overlay(IncomingCallView.class));
    }

    private static void camera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Video tracks of the stream Wes receives from me. */
    private static int videoTracks(CallPeer peer) {
        // Adds up the video tracks of every stream the peer has received, so 0 and 1 can be
        // checked however the streams are split.
        int n = 0;
        for (MediaStream s : peer.remoteStreams) {
            n += s.videoTracks.size();
        }
        return n;
    }

    private static View memberButton(OutgoingCallView call, int id) {
        // While the list is empty it returns a fresh detached View, so a polling predicate reads
        // isSelected as false instead of failing on a missing row. Row 0 is the only member in a
        // one-to-one call.
        return CallTestSupport.memberCount(call) == 0 ? new View(RuntimeEnvironment.getApplication()) : CallTestSupport.memberRow(call, 0).findViewById(id);
    }

    private static void tap(View view) {
        // Sends a down and an up at (5, 5), 40 ms apart, then idles the main looper so the click
        // work posted by the view runs at once.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
