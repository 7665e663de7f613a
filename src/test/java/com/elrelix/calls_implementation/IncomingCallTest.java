/*
 * Checks how an incoming call behaves on this phone: it rings and is answered; it is declined,
 * declined with a quick message, left unanswered for a minute, or taken by another phone of the
 * same account or by a TV device. It also covers the permission screen when camera and microphone
 * are missing, and a call arriving while the app is in the background. Each test signs in a fresh
 * callee connected to a fresh caller peer. Some phases replace shared global state (the media
 * player create listener, the RxJava computation scheduler, the running processes), and tearDown
 * resets the first two after removing the overlays and closing every recorded peer.
 */
package com.elrelix.calls_implementation;

import com.melrerio.testsupport.Host;
import static com.elrelix.calls_implementation.CallTestSupport.audio;
import static com.elrelix.calls_implementation.CallTestSupport.myself;
import static com.elrelix.calls_implementation.CallTestSupport.overlay;
import static com.elrelix.calls_implementation.CallTestSupport.waitForOverlay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelix.ChatApplication;
import com.elrelix.activities.RequestCallPermissionActivity;
import com.elrelix.calls_implementation.views.IncomingCallView;
import com.elrelix.calls_implementation.views.OutgoingCallView;
import com.melrerio.activities.StartupActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.PeerConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** An incoming call rings and is answered, declined, left unanswered or taken elsewhere; without permissions; in the background. */
@RunWith(Host.class)
public class IncomingCallTest {
    /**
     * Filled through peer(), so tearDown closes every remote client, including extra phones and
     * the TV.
     */
    private final List<CallPeer> peers = new ArrayList<>();

    @After
    public void tearDown() {
        CallTestSupport.removeCallScreens();
        // The create listener and the scheduler hook are global. They are reset even if a test
        // fails before clearing them itself.
        ShadowMediaPlayer.setCreateListener(null);
        RxJavaHooks.reset();
        for (CallPeer p : peers) {
            p.close();
        }
    }

    @Test
    public void anIncomingAudioCallRingsAndIsAnswered() throws Exception {
        String me = StubApi.newAccount("Ida", "Callee");
        CallPeer caller = peer(new CallPeer(StubApi.newAccount("Bo", "Caller"), StubApi.PASSWORD));
        CallTestSupport.connect(me, caller);
        CallTestSupport.phone(true, true);
        List<android.media.MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the app creates, so the ringtone player can be checked and
        // later found ended.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        CallTestSupport.signIn(me);
        String groupId = CallTestSupport.chat(false, null, caller.userId).GroupId;

        caller.call(groupId, false, "", 1, myself());
        IncomingCallView ringing = waitForOverlay("the incoming call screen", IncomingCallView.class);
        assertEquals("Bo Caller", text(ringing, R.id.txtIncomingUser));
        // For an audio call the text is " Audio Call..." with no prefix, which gives the leading
        // space.
        assertEquals(" Audio Call...", text(ringing, R.id.txtCallType));
        // No TV device is known yet, so answering on the TV is hidden.
        assertEquals(View.GONE, ringing.findViewById(R.id.ibAnswerOnTv).getVisibility());
        // Ringing means vibration, the ringtone audio mode, and exactly one player that is playing
        // and looping.
        Wait.until("the phone rings and vibrates", () -> vibrator().isVibrating() && audio().getMode() == AudioManager.MODE_RINGTONE
                && players.size() == 1 && players.get(0).isPlaying() && players.get(0).isLooping());

        CallTestSupport.press(ringing, R.id.ibIncomingAccept);
        OutgoingCallView call = waitForOverlay("the call screen", OutgoingCallView.class);
        Wait.until("the incoming call screen is gone", () -> overlay(IncomingCallView.class) == null);
        assertEquals("Bo Caller", text(call, R.id.txtTitle));
        // Connection is confirmed from both sides: ICE connected at the caller, and the status
        // text switched to a duration.
        Wait.until("the call connects on both phones", () -> caller.iceStates.contains(PeerConnection.IceConnectionState.CONNECTED)
                && text(call, R.id.txtCallStatusTime).startsWith("Duration"));
        assertEquals(myself().getInt("userId"), caller.last("userJoined").getInt("userId"));
        Wait.until("the caller shown connected", () -> CallTestSupport.members(call).equals("Bo Caller: "));
        // Answering must stop the vibration, release the ringtone player (END state) and put audio
        // in communication mode.
        assertFalse(vibrator().isVibrating());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio().getMode());

        caller.endCall(groupId, false);
        Wait.until("the call screen is gone", () -> overlay(OutgoingCallView.class) == null);
    }

    @Test
    public void anIncomingCallIsDeclinedRepliedToUnansweredOrTakenOnAnotherPhoneOrTheTv() throws Exception {
        String me = StubApi.newAccount("Ivy", "Callee");
        CallPeer caller = peer(new CallPeer(StubApi.newAccount("Cal", "Caller"), StubApi.PASSWORD));
        CallTestSupport.connect(me, caller);
        CallTestSupport.phone(true, true);
        CallTestSupport.signIn(me);
        String groupId = CallTestSupport.chat(false, null, caller.userId).GroupId;

        // declined
        caller.call(groupId, false, "", 2, myself());
        // The disconnect button declines the call, and the caller gets callDeclined carrying my
        // userId.
        CallTestSupport.press(waitForOverlay("the incoming call screen", IncomingCallView.class), R.id.ibDisconnect);
        Wait.until("the caller hears it declined", () -> caller.got("callDeclined"));
        assertEquals(myself().getInt("userId"), caller.last("callDeclined").getInt("userId"));
        Wait.until("the incoming call screen is gone", () -> overlay(IncomingCallView.class) == null);
        assertFalse(vibrator().isVibrating());

        // declined with a quick message, which goes into the chat
        caller.call(groupId, false, "", 1, myself());
        IncomingCallView ringing = waitForOverlay("the incoming call screen", IncomingCallView.class);
        CallTestSupport.press(ringing, R.id.txtQuickMessage);
        Wait.until("the quick messages", () -> ringing.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        ListView messages = (ListView) ringing.findViewById(R.id.list);
        // Creates the list's item views so that performItemClick can pick item 0, the first entry
        // of quick_messages.
        shadowOf(messages).populateItems();
        String quick = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.quick_messages)[0];
        shadowOf(messages).performItemClick(0);
        assertEquals(quick, ((EditText) ringing.findViewById(R.id.writeMessageWrapper)).getText().toString());
        CallTestSupport.press(ringing, R.id.send);
        Wait.until("the caller hears it declined again", () -> caller.events("callDeclined").size() == 2);
        // The quick message must show up in the chat as a message from my user id.
        Wait.until("the quick message is in the chat", () -> caller.chatMessages(groupId, ChatApplication.getInstance().getUserLoggedInfo().Id).contains(quick));
        Wait.until("the incoming call screen is gone", () -> overlay(IncomingCallView.class) == null);

        // nobody answers for a minute
        TestScheduler clock = new TestScheduler();
        // Swaps the computation scheduler for a TestScheduler, so the ring timeout runs on virtual
        // time.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        caller.call(groupId, false, "", 1, myself());
        waitForOverlay("the incoming call screen", IncomingCallView.class);
        // After 59 seconds and an idle main looper the screen is still up. One more second brings
        // the total to 60, and that ends the ring with notAnswering.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(overlay(IncomingCallView.class));
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        Wait.until("the caller hears nobody answers", () -> caller.got("notAnswering"));
        Wait.until("the incoming call screen is gone", () -> overlay(IncomingCallView.class) == null);
        // Real time comes back before the later phases, which rely on ordinary waits.
        RxJavaHooks.reset();

        // answered on another phone of mine
        CallPeer myOtherPhone = peer(new CallPeer(me, StubApi.PASSWORD));
        caller.call(groupId, false, "", 1, myself());
        waitForOverlay("the incoming call screen", IncomingCallView.class);
        Wait.until("my other phone rings", () -> myOtherPhone.got("incomingCall"));
        myOtherPhone.answer(groupId, 1);
        Wait.until("the incoming call screen is gone", () -> overlay(IncomingCallView.class) == null);
        // The call was taken elsewhere, so this phone shows no call screen at all.
        assertNull(overlay(OutgoingCallView.class));
        Wait.until("the caller talks to my other phone", () -> caller.iceStates.contains(PeerConnection.IceConnectionState.CONNECTED));
        caller.endCall(groupId, false);
        // Closed before the TV phase so it does not take part in the next call.
        myOtherPhone.close();

        // answered on my TV
        int tvId = 100000 + new Random().nextInt(800000);
        CallPeer tv = peer(new CallPeer(me, StubApi.PASSWORD, tvId));
        // The app must have stored exactly one TV device before the call; only then is the
        // answer-on-TV target shown.
        Wait.until("the app knows my TV", () -> com.elrelix.utils.SharedPreferencesUtils.getHelloDevices().size() == 1);
        caller.call(groupId, false, "", 1, myself());
        IncomingCallView onTv = waitForOverlay("the incoming call screen", IncomingCallView.class);
        assertEquals(View.VISIBLE, onTv.findViewById(R.id.ibAnswerOnTv).getVisibility());
        // Answering on the TV is a drag of the action button onto the TV target, not a click.
        drag(onTv.findViewById(R.id.ibAction), onTv.findViewById(R.id.ibAnswerOnTv));
        Wait.until("my TV is told to answer", () -> tv.got("answerCallOnHello"));
        JSONObject answer = tv.last("answerCallOnHello");
        assertEquals(tvId, answer.getInt("helloDeviceId"));
        assertEquals(groupId, answer.getString("groupId"));
        // Once the TV is told to answer, this phone swaps the incoming screen for a call screen.
        Wait.until("the call screen for the call on the TV", () -> overlay(IncomingCallView.class) == null && overlay(OutgoingCallView.class) != null);
    }

    @Test
    public void withoutCameraAndMicrophonePermissionTheCallIsAskedForThenDeclinedOrShown() throws Exception {
        String me = StubApi.newAccount("Iris", "Callee");
        CallPeer caller = peer(new CallPeer(StubApi.newAccount("Cid", "Caller"), StubApi.PASSWORD));
        CallTestSupport.connect(me, caller);
        // Camera and microphone are denied, so an incoming call starts the permission screen
        // instead of ringing.
        CallTestSupport.phone(true, false);
        CallTestSupport.signIn(me);
        String groupId = CallTestSupport.chat(false, null, caller.userId).GroupId;
        Application app = RuntimeEnvironment.getApplication();

        // the user denies
        caller.call(groupId, false, "", 1, myself());
        Intent ask = permissionScreen(app);
        // Built without a grant, the screen reports the refusal in a toast and the call is
        // declined, with no incoming screen.
        Robolectric.buildActivity(RequestCallPermissionActivity.class, ask).setup();
        assertEquals("Microphone or camera permission not disabled. Can not process incoming call!", ShadowToast.getTextOfLatestToast());
        Wait.until("the caller hears it declined", () -> caller.got("callDeclined"));
        assertNull(overlay(IncomingCallView.class));

        // the user allows
        caller.call(groupId, false, "", 1, myself());
        ask = permissionScreen(app);
        // With the grant made before the screen is built, it finishes at once and the incoming
        // screen appears.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        RequestCallPermissionActivity screen = Robolectric.buildActivity(RequestCallPermissionActivity.class, ask).setup().get();
        assertTrue(screen.isFinishing());
        IncomingCallView ringing = waitForOverlay("the incoming call screen", IncomingCallView.class);
        assertEquals("Cid Caller", text(ringing, R.id.txtIncomingUser));
    }

    @Test
    public void anIncomingCallWhileTheAppIsInTheBackgroundOpensTheApp() throws Exception {
        String me = StubApi.newAccount("Ike", "Callee");
        CallPeer caller = peer(new CallPeer(StubApi.newAccount("Dee", "Caller"), StubApi.PASSWORD));
        CallTestSupport.connect(me, caller);
        CallTestSupport.phone(true, true);
        CallTestSupport.signIn(me);
        String groupId = CallTestSupport.chat(false, null, caller.userId).GroupId;
        Application app = RuntimeEnvironment.getApplication();
        // the user leaves the app: none of its screens is shown, only its call service runs
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(process));
        // Drains whatever the sign-in opened, so later only the activities started by the call are
        // seen.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the sign-in opened
        }

        // the call rings over the other apps, and the app is opened at its launcher
        caller.call(groupId, false, "", 1, myself());
        IncomingCallView ringing = waitForOverlay("the incoming call screen", IncomingCallView.class);
        // Exactly one activity, the launcher's StartupActivity, must have been opened by the call.
        assertEquals(java.util.Arrays.asList(StartupActivity.class.getName()), startedActivities(app));
        CallTestSupport.press(ringing, R.id.ibDisconnect);
        Wait.until("the caller hears it declined", () -> caller.got("callDeclined"));
        Wait.until("the incoming call screen is gone", () -> overlay(IncomingCallView.class) == null);
    }

    /** The screens the app started since last asked, in order. */
    private static List<String> startedActivities(Application app) {
        // Drains the started-activity queue. Calling it again returns only what was started since
        // the last call.
        List<String> names = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    /** The permission screen the call service opens for the incoming call. */
    private static Intent permissionScreen(Application app) {
        // Each poll drains every started intent and keeps the last one aimed at the permission
        // screen. Intents with no component are skipped.
        Intent[] found = new Intent[1];
        Wait.until("the permission screen", () -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(RequestCallPermissionActivity.class.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The user drags the view onto the target and lets go. */
    private static void drag(View view, View target) {
        // Sends down at the view's own position, then a move and an up at the target's position,
        // 50 ms apart. Both positions come from getX and getY, relative to each view's parent.
        // Unlike tap it does not idle the looper, so callers wait afterwards.
        long t = SystemClock.uptimeMillis();
        float x = view.getX(), y = view.getY();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, target.getX(), target.getY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, target.getX(), target.getY(), 0));
    }

    /**
     * Records the peer for tearDown and returns the same object, so it can wrap a constructor
     * call.
     */
    private CallPeer peer(CallPeer p) {
        peers.add(p);
        return p;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The Robolectric shadow of the system vibrator, so tests can read whether it is vibrating.
     */
    private static org.robolectric.shadows.ShadowVibrator vibrator() {
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
    }
}
