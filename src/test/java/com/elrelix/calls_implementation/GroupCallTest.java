/*
 * Runs group audio calls end to end against the stub server, once as the initiator and twice as an
 * invited member. Each test makes fresh accounts, links them to the signed-in user with connect,
 * signs in, and builds a group chat through the chat service. It then drives the remote members
 * through CallPeer objects and checks the phone's call screens. Every peer is made through peer(),
 * which records it in the shared peers list so tearDown can close it after the call overlays are
 * removed. Call work runs asynchronously, so each step polls with Wait.until on peer events or on
 * the "name: state" text of the member list.
 */
package com.elrelix.calls_implementation;

import com.melrerio.testsupport.Host;
import static com.elrelix.calls_implementation.CallTestSupport.members;
import static com.elrelix.calls_implementation.CallTestSupport.myself;
import static com.elrelix.calls_implementation.CallTestSupport.overlay;
import static com.elrelix.calls_implementation.CallTestSupport.waitForOverlay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.elrelix.ChatApplication;
import com.elrelix.calls_implementation.views.IncomingCallView;
import com.elrelix.calls_implementation.views.OutgoingCallView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.melrerio.chat.ChatGroupWindowActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A group audio call from the group chat, as its initiator and as a member. */
@RunWith(Host.class)
public class GroupCallTest {
    /**
     * Filled only by peer(), so that tearDown closes every remote client even when a test fails
     * partway.
     */
    private final List<CallPeer> peers = new ArrayList<>();

    @After
    public void tearDown() {
        // Takes this process's call overlays off the window manager so that none of them carries
        // into the next test. Each remote peer is closed after that.
        CallTestSupport.removeCallScreens();
        for (CallPeer p : peers) {
            p.close();
        }
    }

    @Test
    public void aGroupCallRingsTheMembersWhoJoinAreRemovedAndLeaveUntilTheInitiatorStops() throws Exception {
        // connect runs before signIn, so the contacts already exist when the signed-in app loads
        // its chats.
        String me = StubApi.newAccount("Gil", "Host");
        CallPeer bo = peer(StubApi.newAccount("Bo", "Member"));
        CallPeer cy = peer(StubApi.newAccount("Cy", "Member"));
        CallTestSupport.connect(me, bo);
        CallTestSupport.connect(me, cy);
        // Overlays are allowed but camera and microphone are denied, so pressing call must go
        // through the permission request below.
        CallTestSupport.phone(true, false);
        CallTestSupport.signIn(me);
        // The random six-character suffix keeps the name unique, which matters because group()
        // finds the chat in the chat list by its FullName.
        ChatUserViewModel group = group("Team " + UUID.randomUUID().toString().substring(0, 6), bo, cy);
        // The window gets the chat model as its "contact" extra and is set up fully before the
        // call button is used.
        ChatGroupWindowActivity window = Robolectric.buildActivity(ChatGroupWindowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatGroupWindowActivity.class).putExtra("contact", group)).setup().get();

        // the microphone and camera are asked for first, with the reason
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // pressCall retries until the members are loaded. Because the rationale flag was set for
        // RECORD_AUDIO, the latest toast is then the reason text asserted next.
        pressCall(window);
        assertEquals("Microphone and camera permission is required to start calls.", ShadowToast.getTextOfLatestToast());
        // Grants what was last requested and delivers the result to the window. Only after this
        // does the outgoing call screen appear.
        CallTestSupport.answerPermissions(window, true);

        OutgoingCallView call = waitForOverlay("the call screen", OutgoingCallView.class);
        assertEquals(group.FullName, ((TextView) call.findViewById(R.id.txtTitle)).getText().toString());
        // Each row reads "name: state". A member who is rung but has not joined shows
        // "Connecting…".
        Wait.until("both members ringing", () -> bo.got("incomingCall") && cy.got("incomingCall")
                && members(call).equals("Bo Member: Connecting…, Cy Member: Connecting…"));
        JSONObject ring = bo.last("incomingCall");
        assertTrue(ring.getBoolean("isGroup"));
        assertEquals(group.GroupId, ring.getString("groupId"));
        assertEquals(2, ring.getJSONArray("to").length()); // Bo is rung with the others in the call

        // Bo, then Cy join; each talks with everyone in the call
        bo.answer(group.GroupId, true, 1);
        // An empty state after the colon is how a joined, connected member's row reads.
        Wait.until("Bo talks with me", () -> bo.connectedWith.contains(myId()) && members(call).equals("Bo Member: , Cy Member: Connecting…"));
        cy.answer(group.GroupId, true, 1);
        Wait.until("Cy talks with me and Bo", () -> cy.connectedWith.contains(myId()) && cy.connectedWith.contains(bo.userId)
                && members(call).equals("Bo Member: , Cy Member: "));

        // Bo takes Cy out of the group chat: Cy is out of the call
        bo.hub("removeUserFromGroupChat", bo.userId, group.GroupId, false, cy.userId, "Cy Member", "Bo Member");
        // After the removal, the removed peer gets removedFromCall and the one left gets
        // memberRemoved. The removed member's row leaves the list entirely instead of showing a
        // state.
        Wait.until("Cy removed from the call", () -> cy.got("removedFromCall") && bo.got("memberRemoved")
                && members(call).equals("Bo Member: "));

        // Bo leaves
        bo.endCall(group.GroupId, true);
        // Leaving differs from removal: the row stays, with "Left the call" as its state.
        Wait.until("Bo shown gone", () -> members(call).equals("Bo Member: Left the call"));

        // I stop the call
        CallTestSupport.press(call, R.id.ibEndCall);
        // Pressing end as the initiator must take the call screen off the window manager.
        Wait.until("the call screen is gone", () -> overlay(OutgoingCallView.class) == null);
    }

    @Test
    public void aMemberJoinsAGroupCallThatEndsWhenTheInitiatorStopsOrWhenRemoved() throws Exception {
        // Camera and microphone are granted here, so the ring goes straight to the incoming call
        // screen with no permission screen.
        String me = StubApi.newAccount("Mia", "Member");
        CallPeer host = peer(StubApi.newAccount("Hal", "Host"));
        CallPeer other = peer(StubApi.newAccount("Ola", "Member"));
        CallTestSupport.connect(me, host);
        CallTestSupport.connect(me, other);
        CallTestSupport.phone(true, true);
        CallTestSupport.signIn(me);
        ChatUserViewModel group = group("Crew " + UUID.randomUUID().toString().substring(0, 6), host, other);

        // Hal calls the group; I join
        host.call(group.GroupId, true, group.FullName, 1, myself(), CallPeer.user(other.userId, other.fullName, other.profileId));
        IncomingCallView ringing = waitForOverlay("the incoming call screen", IncomingCallView.class);
        assertEquals("Hal Host in " + group.FullName, ((TextView) ringing.findViewById(R.id.txtIncomingUser)).getText().toString());
        // The group prefix is joined to the same " Audio Call..." text that a one-to-one audio
        // call shows, which gives the double space.
        assertEquals("Group  Audio Call...", ((TextView) ringing.findViewById(R.id.txtCallType)).getText().toString());
        CallTestSupport.press(ringing, R.id.ibIncomingAccept);
        OutgoingCallView call = waitForOverlay("the call screen", OutgoingCallView.class);
        Wait.until("I talk with Hal", () -> host.connectedWith.contains(myId()));
        // The other member was rung but has not answered, so her row still reads "Connecting…".
        Wait.until("Hal shown with me, Ola still rung", () -> members(call).equals("Hal Host: , Ola Member: Connecting…"));

        // Hal stops: the call ends for me
        host.endCall(group.GroupId, true);
        // When the initiator ends with the group flag set, the call ends for this member too, so
        // the call screen goes away.
        Wait.until("the call screen is gone", () -> overlay(OutgoingCallView.class) == null);

        // Hal calls again; Ola and I join; then Hal takes me out of the group
        host.call(group.GroupId, true, group.FullName, 1, myself(), CallPeer.user(other.userId, other.fullName, other.profileId));
        CallTestSupport.press(waitForOverlay("the incoming call screen", IncomingCallView.class), R.id.ibIncomingAccept);
        OutgoingCallView again = waitForOverlay("the call screen", OutgoingCallView.class);
        // Peer events pile up over the whole test. A count of 2 separates the new ring from the
        // one in the first call.
        Wait.until("Ola rung again", () -> other.events("incomingCall").size() == 2);
        other.answer(group.GroupId, true, 1);
        Wait.until("all talk", () -> other.connectedWith.contains(myId()) && members(again).equals("Hal Host: , Ola Member: "));
        // Here the initiator removes me from the group chat. This phone must close its call screen
        // and show the removal toast.
        host.hub("removeUserFromGroupChat", host.userId, group.GroupId, false, myId(), "Mia Member", "Hal Host");
        Wait.until("I am out of the call", () -> overlay(OutgoingCallView.class) == null
                && ShadowToast.showedToast("You have been removed from the call."));
        Wait.until("the others see me removed", () -> host.got("memberRemoved") && other.got("memberRemoved"));
    }

    @Test
    public void aMemberWhoJoinedLeavesWhileMyPhoneStillRings() throws Exception {
        String me = StubApi.newAccount("Rae", "Member");
        CallPeer host = peer(StubApi.newAccount("Hux", "Host"));
        CallPeer other = peer(StubApi.newAccount("Ona", "Member"));
        CallTestSupport.connect(me, host);
        CallTestSupport.connect(me, other);
        CallTestSupport.phone(true, true);
        CallTestSupport.signIn(me);
        ChatUserViewModel group = group("Club " + UUID.randomUUID().toString().substring(0, 6), host, other);
        // Records uncaught exceptions from any thread, so a crash off the main thread also fails
        // the test.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is saved and put back in the finally block, so later tests keep the
        // handler they had.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // Hux calls the group; Ona joins and leaves again while my phone rings
            host.call(group.GroupId, true, group.FullName, 1, myself(), CallPeer.user(other.userId, other.fullName, other.profileId));
            IncomingCallView ringing = waitForOverlay("the incoming call screen", IncomingCallView.class);
            other.answer(group.GroupId, true, 1);
            // The other member joins while this phone's incoming screen is still up.
            Wait.until("Ona talks with Hux", () -> other.connectedWith.contains(host.userId));
            other.endCall(group.GroupId, true);
            // Waiting for callEnded makes sure the leave has reached the initiator before this
            // phone accepts.
            Wait.until("Hux hears Ona left", () -> host.got("callEnded"));

            // I still join the call
            CallTestSupport.press(ringing, R.id.ibIncomingAccept);
            waitForOverlay("the call screen", OutgoingCallView.class);
            Wait.until("I talk with Hux", () -> host.connectedWith.contains(myId()));
            // The snapshot must be empty: a member joining and leaving while the phone still rang
            // must not have thrown on any thread.
            assertEquals(new ArrayList<Throwable>(), new ArrayList<>(crashes));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Every peer goes through here so tearDown can close it.
     */
    private CallPeer peer(String email) {
        CallPeer p = new CallPeer(email, StubApi.PASSWORD);
        peers.add(p);
        return p;
    }

    /** Presses the group window's audio call button once the window has the members. */
    private static void pressCall(ChatGroupWindowActivity window) {
        // Each poll clears the toasts and clicks the call menu item. While the app answers with
        // the wait-for-chat-list toast, the poll fails and clicks again later. Any other toast, or
        // none, ends the wait. The rationale toast is therefore the latest one when this returns.
        Wait.until("the group members are loaded", () -> {
            ShadowToast.reset();
            shadowOf(window).clickMenuItem(R.id.action_call);
            return !"Please wait until chat list is loaded.".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** A group chat of mine with them, made as the new group screen makes it, as the chat list then holds it. */
    private static ChatUserViewModel group(String name, CallPeer... with) throws Exception {
        // Members carry only an id and full name, which is all this list fills in.
        ArrayList<SuggestionResultSearchOfFriends> members = new ArrayList<>();
        for (CallPeer p : with) {
            SuggestionResultSearchOfFriends s = new SuggestionResultSearchOfFriends();
            s.IdUser = p.userId;
            s.FullName = p.fullName;
            members.add(s);
        }
        // Code 8 is sent as it stands. The group name, an empty image and the member list ride in
        // the message's data bundle under these keys.
        Message msg = Message.obtain(null, 8);
        msg.getData().putString("groupName", name);
        msg.getData().putString("groupImage", "");
        msg.getData().putSerializable("taglistTagsItems", members);
        // the new group screen lists the contacts the chat service has from the hub
        CallTestSupport.chat(false, null, with[0].userId);
        ChatApplication.getInstance().getService().send(msg);
        // The userId of 0 goes unused here, because group chats are matched by name.
        return CallTestSupport.chat(true, name, 0);
    }

    /**
     * The signed-in user's Id, which is what the peers' connectedWith lists and event payloads are
     * checked against.
     */
    private static int myId() {
        return ChatApplication.getInstance().getUserLoggedInfo().Id;
    }
}
