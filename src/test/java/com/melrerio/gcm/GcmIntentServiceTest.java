/*
 * Checks how pushes reach the signed-in device and what they lead to. Accounts made through
 * StubApi act on each other so that the server queues a push for the device's registration id;
 * pushesFor reads that queue, and deliver replays one push as the RECEIVE broadcast. setForeground
 * sets the app's importance in the shadow ActivityManager, and the tests show that this, together
 * with sign-in state and an open in-app browser, decides whether a notification is posted. A tap
 * is replayed by building PushHandlerActivity from the notification's saved intent, and then
 * MainActivity from the intent it starts.
 */
package com.melrerio.gcm;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.internal_browser.InternalBrowserActivity;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.chat.ChatPeer;
import com.melrerio.chat.ChatWindowActivity;
import com.melrerio.fragments.NtfRequestFragment;
import com.melrerio.fragments.WallPointedFragment;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Device;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

/** Pushes to the signed-in device: notified or not, and a tap (or a wearable reply) opening what each is about. */
@RunWith(Host.class)
public class GcmIntentServiceTest {

    /**
     * Signs in through the form endpoint without a ticket. Tests read ids from
     * userLPData.UserLoggedInfo of the returned JSON and the ticket from login.ASPXAUTH.
     */
    private static JsonObject login(String email) {
        return StubApi.form("/login/Signin_1_1", null, "username", email, "password", StubApi.PASSWORD, "social", "false").getAsJsonObject();
    }

    /** What GCM holds for a device: the pushes the stand-in server sent to its registration id; null until it is registered. */
    public static JsonArray pushesFor(String regId) {
        try {
            // The id is URL-encoded in UTF-8, so characters a registration id may hold survive the
            // query string.
            HttpURLConnection c = (HttpURLConnection) new URL(Device.SERVER + "/stub/pushes?deviceId="
                    + URLEncoder.encode(regId, StandardCharsets.UTF_8)).openConnection();
            // Any status other than 200 is read as "not registered yet", which the Wait.until
            // loops poll for until it turns non-null.
            if (c.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole body is buffered before parsing, and the stream is closed even when
            // reading fails.
            try (InputStream in = c.getInputStream()) {
                in.transferTo(out);
            }
            return JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (Exception e) {
            // Network and parse errors are rethrown unchecked, so callers and lambdas need not
            // declare them.
            throw new IllegalStateException(e);
        }
    }

    /** Delivers a push as GCM does: the RECEIVE broadcast to the app, whose receiver starts the service. */
    private static void deliver(Application app, JsonObject push) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The category and package limit the broadcast to this app's own receiver.
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtra("from", "gcm-sender");
        // Only message and cnt are copied from the queued push; "from" is a fixed sender name.
        intent.putExtra("message", push.get("message").getAsString());
        intent.putExtra("cnt", push.get("cnt").getAsString());
        app.sendBroadcast(intent);
        // sendBroadcast only queues the intent: idling the main looper runs the receiver, and
        // runStartedServices then runs the service it started, so a notification can be checked
        // once this returns.
        shadowOf(Looper.getMainLooper()).idle();
        Device.runStartedServices(app);
    }

    private static void setForeground(Application app, boolean foreground) {
        // One process entry is built for the app's package with pid 1; only its importance differs
        // between the two cases.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[0]);
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // The list is replaced with that single entry, so the app is reported as the only running
        // process at the chosen importance.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void aFollowPushedToTheSignedInDeviceIsNotifiedAndItsTapOpensTheFollowersProfile() {
        Application app = RuntimeEnvironment.getApplication();
        String ann = StubApi.newAccount("Ann", "Pushed");
        String ben = StubApi.newAccount("Ben", "Follower");
        String annGuid = login(ann).getAsJsonObject("userLPData").getAsJsonObject("UserLoggedInfo").get("GuidId").getAsString();
        JsonObject benLogin = login(ben);
        String benGuid = benLogin.getAsJsonObject("userLPData").getAsJsonObject("UserLoggedInfo").get("GuidId").getAsString();

        Session.signIn(ann, StubApi.PASSWORD);
        // The registration id arrives asynchronously after sign-in and reads empty until then.
        Wait.until("the GCM registration id", () -> !GcmHelper.getRegistrationId(app).isEmpty());
        String regId = GcmHelper.getRegistrationId(app);
        Wait.until("the device registered on the server", () -> pushesFor(regId) != null);
        int before = pushesFor(regId).size(); // what this device was sent before

        // Ben follows Ann with his own ASPXAUTH ticket and her guid, which makes the server queue
        // one push for her device.
        StubApi.post("/common/PostManageUseFollow", benLogin.getAsJsonObject("login").get("ASPXAUTH").getAsString(),
                "{\"objectId\":\"" + annGuid + "\",\"objectType\":\"18\",\"typeOfConnectivity\":\"2\",\"InsertUpdate\":true}");
        JsonArray pushes = pushesFor(regId);
        // Exactly one push must have been added; for example, with before = 2 the size is 3 and
        // the new push sits at index 2.
        assertEquals(before + 1, pushes.size());
        JsonObject push = pushes.get(before).getAsJsonObject();

        // In the background a notification is posted; the next test shows that the foreground
        // posts none.
        setForeground(app, false);
        deliver(app, push);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Wait.until("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New notification", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Ben Follower"));

        // the tap: PushHandlerActivity hands the push to MainActivity, which opens what it is about
        Robolectric.buildActivity(PushHandlerActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        // PushHandlerActivity starts MainActivity and passes the push's cnt through unchanged as
        // "push_cnt".
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(push.get("cnt").getAsString(), next.getStringExtra("push_cnt"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Wait.until("the follower's profile", () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
            return f instanceof WallPointedFragment && f.getView() != null;
        });
        // The application's pointed guid is the wall that was opened, and it must be Ben's.
        assertEquals(benGuid, ((MelrerioApplication) app).getPointedGuid().toString());
    }

    // Signs me in, waits until the server holds the phone's push registration and the chat list
    // has the conversation with peer.
    private static ChatUserViewModel signInWithChatTo(Application app, ChatPeer me, ChatPeer peer) {
        // Building MainActivity from the sign-in intent runs the app's start-up, which registers
        // for pushes and fills the chat list.
        Robolectric.buildActivity(MainActivity.class, Session.signIn(me.email, StubApi.PASSWORD)).setup();
        Wait.until("the GCM registration id", () -> !GcmHelper.getRegistrationId(app).isEmpty());
        Wait.until("the device registered on the server", () -> pushesFor(GcmHelper.getRegistrationId(app)) != null);
        // A one-element array lets the lambda store the match. Each poll scans the whole offline
        // list, so the last row for the peer wins; it returns once one exists.
        ChatUserViewModel[] chat = new ChatUserViewModel[1];
        Wait.until("the chat list with " + peer.email, () -> {
            for (ChatUserViewModel u : DatabaseHelper.getInstance(app).loadChatUserlistOffline(app)) {
                if (u.UserId == peer.id) {
                    chat[0] = u;
                }
            }
            return chat[0] != null;
        });
        return chat[0];
    }

    /**
     * A bare intent with no package or category, meant to be handed straight to onHandleIntent
     * without going through the receiver.
     */
    private static Intent push(String message, String cnt) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("message", message);
        intent.putExtra("cnt", cnt);
        return intent;
    }

    @Test
    public void noNotificationInTheForegroundSignedOutOrWhileTheInAppBrowserIsOpen() {
        Application app = RuntimeEnvironment.getApplication();
        Device.prepare(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is created once, and its onHandleIntent is called directly on the test
        // thread.
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class).create().get();
        // cnt holds '|'-separated fields with fresh random ids; the same intent is reused for all
        // four cases.
        Intent push = push("Ben: hello", "1|" + UUID.randomUUID() + "|FollowUser|1|" + UUID.randomUUID() + "||Ben");
        setForeground(app, false);

        service.onHandleIntent(push); // signed out
        assertEquals(0, shadowOf(nm).size());

        String ann = StubApi.newAccount("Ann", "Quiet");
        Session.signIn(ann, StubApi.PASSWORD);
        Wait.until("the GCM registration id", () -> !GcmHelper.getRegistrationId(app).isEmpty());
        // Now signed in and in the foreground, so the foreground state alone is why nothing is
        // posted.
        setForeground(app, true);
        service.onHandleIntent(push);
        assertEquals(0, shadowOf(nm).size());

        setForeground(app, false);
        // Back in the background, but with the in-app browser open, which alone should keep the
        // push silent.
        ActivityController<InternalBrowserActivity> browser = Robolectric.buildActivity(InternalBrowserActivity.class,
                new Intent(app, InternalBrowserActivity.class).putExtra("URL", "http://localhost:8085/stub/health")).setup();
        service.onHandleIntent(push);
        assertEquals(0, shadowOf(nm).size());

        // Once the browser is destroyed, the same push posts exactly one notification, showing
        // that each earlier zero came from its own condition.
        browser.pause().stop().destroy();
        service.onHandleIntent(push);
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void aWearableReplyToAChatPushOpensTheChatWithTheReplyText() {
        Application app = RuntimeEnvironment.getApplication();
        // connectWith links the two accounts, so each appears in the other's chat list.
        ChatPeer ann = ChatPeer.newAccount("Ann", "Chatter"), ben = ChatPeer.newAccount("Ben", "Chatter").connectWith(ann);

        ChatUserViewModel chat = signInWithChatTo(app, ann, ben);
        String regId = GcmHelper.getRegistrationId(app);

        // the phone ends the app's process, so Ann is off the hub: Ben's message reaches her as a push
        Device.endProcess();
        // The count is taken before Ben sends, so the push his message causes is the one at index
        // before.
        int before = pushesFor(regId).size();
        // Try-with-resources keeps Ben online only for the send and takes him off again
        // afterwards.
        try (ChatPeer benPhone = ben.online()) {
            benPhone.send(ann, "are you coming?");
        }
        JsonArray pushes = pushesFor(regId);
        assertEquals(before + 1, pushes.size());
        JsonObject push = pushes.get(before).getAsJsonObject();
        // The push message is the sender's full name, a colon and the text.
        assertEquals("Ben Chatter: are you coming?", push.get("message").getAsString());

        setForeground(app, false);
        deliver(app, push);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Wait.until("the chat notification", () -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New chat message", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // the watch answers with one of the offered choices through the wearable action's remote input
        NotificationCompat.Action reply = new NotificationCompat.WearableExtender(n).getActions().get(0);
        RemoteInput input = reply.getRemoteInputs()[0];
        assertEquals(GcmIntentService.EXTRA_VOICE_REPLY, input.getResultKey());
        Intent answer = new Intent();
        Bundle results = new Bundle();
        // The first offered choice is put under the input's result key, as a watch picking it
        // would do.
        results.putCharSequence(input.getResultKey(), input.getChoices()[0]);
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), answer, results);
        Intent tap = shadowOf(reply.getActionIntent()).getSavedIntent();
        // addResultsToIntent stores the results in answer, and fillIn merges its extras into the
        // action's saved intent, as firing the PendingIntent with fill-in data would.
        tap.fillIn(answer, 0);
        Robolectric.buildActivity(PushHandlerActivity.class, tap).setup();
        assertEquals(0, shadowOf(nm).size()); // the action does not auto-cancel; the reply clears the notification
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from PushHandlerActivity's intent, MainActivity starts the chat window right away
        // with the reply text.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ChatWindowActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(input.getChoices()[0].toString(), opened.getStringExtra("message"));
        // The contact is compared by GroupId because the extra is a deserialized object, not the
        // one loaded earlier.
        assertEquals(chat.GroupId, ((ChatUserViewModel) opened.getSerializableExtra("contact")).GroupId);
    }

    @Test
    public void openingTheChatFromTheAppClearsItsPushNotification() {
        Application app = RuntimeEnvironment.getApplication();
        ChatPeer ann = ChatPeer.newAccount("Ann", "Reader"), ben = ChatPeer.newAccount("Ben", "Writer").connectWith(ann);
        ChatUserViewModel chat = signInWithChatTo(app, ann, ben);
        String regId = GcmHelper.getRegistrationId(app);

        Device.endProcess();
        int before = pushesFor(regId).size();
        try (ChatPeer benPhone = ben.online()) {
            benPhone.send(ann, "lunch today?");
        }
        setForeground(app, false);
        // The new push sits at index before, because Ben sent exactly one message since the count
        // was taken.
        deliver(app, pushesFor(regId).get(before).getAsJsonObject());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Wait.until("the chat notification", () -> shadowOf(nm).size() == 1);

        // Ann opens the conversation from the app's own chat list, not from the notification
        Robolectric.buildActivity(ChatWindowActivity.class, new Intent(app, ChatWindowActivity.class).putExtra("contact", chat)).setup();
        // Opening the conversation is what removes its pending notification.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void aConnectionRequestPushOpensTheRequestsTab() {
        Application app = RuntimeEnvironment.getApplication();
        String ann = StubApi.newAccount("Ann", "Wanted");
        // Ben's request below names Ann by this numeric Id.
        int annId = login(ann).getAsJsonObject("userLPData").getAsJsonObject("UserLoggedInfo").get("Id").getAsInt();
        String benTicket = login(StubApi.newAccount("Ben", "Keen")).getAsJsonObject("login").get("ASPXAUTH").getAsString();

        Session.signIn(ann, StubApi.PASSWORD);
        Wait.until("the GCM registration id", () -> !GcmHelper.getRegistrationId(app).isEmpty());
        String regId = GcmHelper.getRegistrationId(app);
        Wait.until("the device registered on the server", () -> pushesFor(regId) != null);
        int before = pushesFor(regId).size();
        // Posted with Ben's ticket, so the request comes from him and the server queues the push
        // for Ann's device.
        StubApi.post("/common/PostProcessContactRequest", benTicket, "{\"idUserSender\":" + annId + ",\"typeOfAction\":1,\"accept\":false}");

        setForeground(app, false);
        deliver(app, pushesFor(regId).get(before).getAsJsonObject());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Wait.until("the notification", () -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New request", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text is built from the sender's full name.
        assertEquals("Ben Keen wants to connect with you", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Robolectric.buildActivity(PushHandlerActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        // MainActivity is built from the intent PushHandlerActivity started, which carries the
        // push.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Wait.until("the requests tab", () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
            return f instanceof NtfRequestFragment && f.getView() != null;
        });
        // The requests button is selected along with the fragment, so the tab bar matches the
        // screen shown.
        assertTrue(main.btnRequests.isSelected());
    }
}
