/*
 * Drives the chat window's call buttons under Robolectric against stub accounts and scripted
 * CallPeer clients, then checks what the other side receives and what the call screen overlay
 * shows. Each test creates fresh accounts, connects them, sets the phone's permissions with
 * CallTestSupport.phone and signs in before clicking a menu item on a ChatWindowActivity built for
 * the contact. The chat field is shared by the test bodies and the call helper, which builds a new
 * activity only when the contact changes. Asynchronous effects are polled with Wait.until, and
 * tearDown removes call screens and closes whichever peers a test stored.
 */
package com.elrelix.calls_implementation;

import com.melrerio.testsupport.Host;
import static com.elrelix.calls_implementation.CallTestSupport.members;
import static com.elrelix.calls_implementation.CallTestSupport.overlay;
import static com.elrelix.calls_implementation.CallTestSupport.waitForOverlay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelix.calls_implementation.views.OutgoingCallView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.melrerio.chat.ChatWindowActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.PeerConnection;

import java.util.Arrays;

/** A one-to-one call from the chat window: answered, busy, offline, unanswered, declined; its permissions; from the TV. */
@RunWith(Host.class)
public class OneToOneCallTest {
    /**
     * The callee's client, kept in a field so tearDown can close it even when an assertion fails
     * partway through.
     */
    private CallPeer peer;
    /**
     * A second client signed in as the caller's own account with a device id, standing in for the
     * TV; only the TV test sets it.
     */
    private CallPeer tv;

    @After
    public void tearDown() {
        // Removes any call screen still showing, so a later test's overlay lookups start from
        // none.
        CallTestSupport.removeCallScreens();
        if (peer != null) {
            peer.close();
        }
        // tv stays null in every test except the TV one, so this check is what keeps tearDown
        // working there.
        if (tv != null) {
            tv.close();
        }
    }

    @Test
    public void audioCallFromTheChatWindowRingsTheOtherUserWhoAnswersAndTheCallConnects() throws Exception {
        String me = StubApi.newAccount("Ann", "Caller");
        peer = new CallPeer(StubApi.newAccount("Ben", "Callee"), StubApi.PASSWORD);
        CallTestSupport.connect(me, peer);
        // Both flags are true here, unlike the permission test's false, false, so the call button
        // places the call without any prompt.
        CallTestSupport.phone(true, true);
        CallTestSupport.signIn(me);
        ChatUserViewModel contact = CallTestSupport.chat(false, null, peer.userId);

        ChatWindowActivity chat = Robolectric.buildActivity(ChatWindowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatWindowActivity.class).putExtra("contact", contact)).setup().get();
        // action_call places an audio call, which the ring reports as callType 1; action_video
        // gives 2 in the later tests.
        shadowOf(chat).clickMenuItem(R.id.action_call);

        Wait.until("the other user's phone rings", () -> peer.got("incomingCall"));
        JSONObject ring = peer.last("incomingCall");
        // The ring carries the chat's group id, and the peer echoes it back when it answers.
        assertEquals(contact.GroupId, ring.getString("groupId"));
        assertEquals(1, ring.getInt("callType"));
        OutgoingCallView view = waitForOverlay("the call screen", OutgoingCallView.class);

        peer.answer(ring.getString("groupId"), 1);
        // The connection is judged by the peer's ICE state, not by anything on the caller's
        // screen.
        Wait.until("the call connects", () -> peer.iceStates.contains(PeerConnection.IceConnectionState.CONNECTED));
        TextView time = (TextView) view.findViewById(R.id.txtCallStatusTime);
        // Once connected, the status label changes to a text that starts with Duration.
        Wait.until("the call screen shows the call time", () -> time.getText().toString().startsWith("Duration"));

        CallTestSupport.press(view, R.id.ibEndCall);
        Wait.until("the other user hears the call ended", () -> peer.got("callEnded"));
        Wait.until("the call screen is gone", () -> overlay(OutgoingCallView.class) == null);
    }

    @Test
    public void theCallScreenShowsWhenTheOtherUserIsBusyOfflineNotAnsweringOrDeclines() throws Exception {
        String me = StubApi.newAccount("Amy", "Caller");
        peer = new CallPeer(StubApi.newAccount("Bo", "Callee"), StubApi.PASSWORD);
        String offline = StubApi.newAccount("Cy", "Offline");
        // Cy's client is created so the account gets a user id, then closed at once so he has no
        // phone online for the offline case.
        CallPeer cy = new CallPeer(offline, StubApi.PASSWORD);
        cy.close();
        CallTestSupport.connect(me, peer);
        CallTestSupport.connect(me, cy);
        CallTestSupport.phone(true, true);
        CallTestSupport.signIn(me);
        ChatUserViewModel bo = CallTestSupport.chat(false, null, peer.userId);
        ChatUserViewModel cyChat = CallTestSupport.chat(false, null, cy.userId);

        // Bo is in another call: he is not rung, the screen says he is busy
        peer.call("other-call-" + peer.userId, false, "", 1, CallPeer.user(cy.userId, cy.fullName, cy.profileId));
        // Bo receiving offlineUsers confirms that his own call to the offline Cy was placed, so he
        // now counts as busy.
        Wait.until("Bo's own call is placed", () -> peer.got("offlineUsers"));
        OutgoingCallView view = call(bo);
        // members renders each row as name, colon, status, for example "Bo Callee: Busy".
        Wait.until("Bo shown busy", () -> members(view).equals("Bo Callee: Busy"));
        endCall(view);
        // Ends Bo's other call so he is free to be rung in the cases that follow.
        peer.endCall("other-call-" + peer.userId, false);

        // Cy has no phone online
        OutgoingCallView toCy = call(cyChat);
        Wait.until("Cy shown offline", () -> members(toCy).equals("Cy Offline: Offline"));
        endCall(toCy);

        // Bo's phone rings for a minute without an answer; his phone tells the server so
        OutgoingCallView unanswered = call(bo);
        Wait.until("Bo's phone rings", () -> peer.got("incomingCall"));
        // The not-answering signal comes from Bo's side and updates both the status text and the
        // member row.
        peer.notAnswering(bo.GroupId, false);
        TextView status = (TextView) unanswered.findViewById(R.id.txtCallStatusTime);
        Wait.until("not answering shown", () -> status.getText().toString().equals("User is not answering.")
                && members(unanswered).equals("Bo Callee: Not answering"));
        endCall(unanswered);

        // Bo declines
        OutgoingCallView declined = call(bo);
        // Counts rings up to two, because got("incomingCall") is already true from the unanswered
        // call.
        Wait.until("Bo's phone rings again", () -> peer.events("incomingCall").size() == 2);
        peer.decline(bo.GroupId, false);
        TextView declinedStatus = (TextView) declined.findViewById(R.id.txtCallStatusTime);
        // A decline shows the busy-sounding status text, and only the member row says Declined.
        Wait.until("declined shown", () -> declinedStatus.getText().toString().equals("User seems to be busy at the moment")
                && members(declined).equals("Bo Callee: Declined"));
        endCall(declined);
    }

    @Test
    public void withoutTheOverlayOrCameraAndMicrophonePermissionsNoCallIsPlaced() throws Exception {
        String me = StubApi.newAccount("Al", "Caller");
        peer = new CallPeer(StubApi.newAccount("Bea", "Callee"), StubApi.PASSWORD);
        CallTestSupport.connect(me, peer);
        // Both flags are false: overlays are not allowed and camera and microphone are not yet
        // granted.
        CallTestSupport.phone(false, false);
        CallTestSupport.signIn(me);
        ChatUserViewModel bea = CallTestSupport.chat(false, null, peer.userId);
        // Assigns the shared field rather than a local, the same activity the later clicks use.
        chat = Robolectric.buildActivity(ChatWindowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatWindowActivity.class).putExtra("contact", bea)).setup().get();

        // no draw-over-apps permission: the settings page opens; back from it without granting
        shadowOf(chat).clickMenuItem(R.id.action_call);
        assertEquals("Draw over apps permission is required to show the call screen!", ShadowToast.getTextOfLatestToast());
        // The overlay settings page is started for a result; the cancelled result passed back is
        // what triggers the second toast.
        Intent settings = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        shadowOf(chat).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("Draw over apps permission has not been granted, can not show the call screen!", ShadowToast.getTextOfLatestToast());

        // granted in the settings page: the camera and microphone are asked for; denied
        ShadowSettings.setCanDrawOverlays(true);
        // With overlays now allowed, the video button requests RECORD_AUDIO and CAMERA, and the
        // list comparison below depends on that order.
        shadowOf(chat).clickMenuItem(R.id.action_video);
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        CallTestSupport.answerPermissions(chat, false);
        assertEquals("Open camera and\\or microphone permission has not been granted, can not start the call!", ShadowToast.getTextOfLatestToast());
        // Runs pending main-looper work so that any call screen posted late would already be
        // showing before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay(OutgoingCallView.class));
        // The callee was never rung, so the denial stopped the call before any signalling.
        assertFalse(peer.got("incomingCall"));

        // granted: the video call is placed
        shadowOf(chat).clickMenuItem(R.id.action_video);
        CallTestSupport.answerPermissions(chat, true);
        Wait.until("Bea's phone rings", () -> peer.got("incomingCall"));
        // callType 2 marks the video call.
        assertEquals(2, peer.last("incomingCall").getInt("callType"));
        endCall(waitForOverlay("the call screen", OutgoingCallView.class));
    }

    @Test
    public void withATvTheUserChoosesToCallFromTheTvOrFromThePhone() throws Exception {
        String me = StubApi.newAccount("Tia", "Caller");
        peer = new CallPeer(StubApi.newAccount("Ted", "Callee"), StubApi.PASSWORD);
        CallTestSupport.connect(me, peer);
        CallTestSupport.phone(true, true);
        CallTestSupport.signIn(me);
        ChatUserViewModel ted = CallTestSupport.chat(false, null, peer.userId);
        // A random id from 100000 to 899999, for example 345678; the chooser row and helloDeviceId
        // are checked against it.
        int tvId = 100000 + new java.util.Random().nextInt(800000);
        // The three-argument constructor joins as a device of the caller's own account, not as a
        // contact.
        tv = new CallPeer(me, StubApi.PASSWORD, tvId);
        // Waits until the app's stored device list holds exactly this one TV, since the chooser's
        // rows depend on it.
        Wait.until("the app knows my TV", () -> com.elrelix.utils.SharedPreferencesUtils.getHelloDevices().size() == 1);
        chat = Robolectric.buildActivity(ChatWindowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatWindowActivity.class).putExtra("contact", ted)).setup().get();

        // from the TV: the TV is told to make the video call; the phone shows the call without ringing Ted itself
        shadowOf(chat).clickMenuItem(R.id.action_video);
        ListView devices = chooser();
        // Row 0 calls from the phone; row 1 is the TV, labelled with its id, for example "TV
        // 345678".
        assertEquals(Arrays.asList("Call from phone", "TV " + tvId), rows(devices));
        shadowOf(devices).performItemClick(1);
        Wait.until("my TV is told to call Ted", () -> tv.got("incomingCall"));
        JSONObject onTv = tv.last("incomingCall");
        // The command is addressed to the TV by helloDeviceId and names the callee in the first
        // entry of its to array.
        assertEquals(tvId, onTv.getInt("helloDeviceId"));
        assertEquals(2, onTv.getInt("callType"));
        assertEquals(peer.userId, onTv.getJSONArray("to").getJSONObject(0).getInt("userId"));
        OutgoingCallView onTheTv = waitForOverlay("the call screen", OutgoingCallView.class);
        // When the TV places the call, the phone does not ring Ted itself.
        assertFalse(peer.got("incomingCall"));
        CallTestSupport.press(onTheTv, R.id.ibEndCall);
        // Ending the call on the phone's screen is relayed to the TV.
        Wait.until("my TV is told the call ended", () -> tv.got("callEnded"));
        Wait.until("the call screen is gone", () -> overlay(OutgoingCallView.class) == null);

        // from the phone
        shadowOf(chat).clickMenuItem(R.id.action_call);
        // Index 0 picks "Call from phone", which rings Ted directly.
        shadowOf(chooser()).performItemClick(0);
        Wait.until("Ted's phone rings", () -> peer.got("incomingCall"));
        endCall(waitForOverlay("the call screen", OutgoingCallView.class));

        // the TV is off: it can't be chosen
        tv.close();
        // Closing the TV's client marks the stored device offline, but the chooser still lists it.
        Wait.until("the app sees my TV off", () -> !com.elrelix.utils.SharedPreferencesUtils.getHelloDevices().get(0).isOnline());
        shadowOf(chat).clickMenuItem(R.id.action_call);
        // Choosing the offline TV only shows a toast, and no call screen appears.
        shadowOf(chooser()).performItemClick(1);
        assertEquals("You can not use non active TV device.", ShadowToast.getTextOfLatestToast());
        assertNull(overlay(OutgoingCallView.class));
    }

    /** The "call from phone / device" list the app shows. */
    private static ListView chooser() {
        // The chooser is the latest AlertDialog, and its list is found by R.id.list_id.
        android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.list_id);
        // populateItems lays out the adapter's rows as child views so that clicks by position
        // reach them.
        shadowOf(list).populateItems();
        return list;
    }

    private static java.util.List<String> rows(ListView list) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Inflates each row from the adapter with no recycled view and reads its device name, so
        // the order matches the click positions.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvDeviceName)).getText().toString());
        }
        return names;
    }

    /**
     * Shared by the permission and TV tests and by call, so calls made one after another reuse the
     * same activity.
     */
    private ChatWindowActivity chat;

    /** Presses the chat window's audio call button for that chat and returns the call screen. */
    private OutgoingCallView call(ChatUserViewModel contact) {
        // Compares by identity, so the same ChatUserViewModel object reuses the activity;
        // switching between bo and cyChat builds a new one.
        if (chat == null || chat.getContact() != contact) {
            chat = Robolectric.buildActivity(ChatWindowActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ChatWindowActivity.class).putExtra("contact", contact)).setup().get();
        }
        shadowOf(chat).clickMenuItem(R.id.action_call);
        // Returns the overlay once it appears, so the caller can read its status and member rows.
        return waitForOverlay("the call screen", OutgoingCallView.class);
    }

    /**
     * Presses end call and waits until the overlay is gone, so the next call starts with no screen
     * showing.
     */
    private static void endCall(OutgoingCallView view) {
        CallTestSupport.press(view, R.id.ibEndCall);
        Wait.until("the call screen is gone", () -> overlay(OutgoingCallView.class) == null);
    }
}
