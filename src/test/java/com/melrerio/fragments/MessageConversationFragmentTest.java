/*
 * Drives a message from one account's send to the signed-in device's reply, end to end under
 * Robolectric. Three accounts are created and logged in on the server through StubApi, and one of
 * them signs in on the device. Once the device has its GCM registration id and the server knows
 * it, a second account sends a message to the other two. The push the server recorded for the
 * device is replayed as a GCM broadcast while the process is marked as background, and the
 * notification is followed through PushHandlerActivity into MainActivity. The conversation list is
 * read through messages, count and message, which also check an empty send and a typed reply, and
 * the reply is confirmed in each other participant's server-side thread.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elrelix.models.MessagesWrapperPublic;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrerio.activities.MainActivity;
import com.melrerio.gcm.GcmHelper;
import com.melrerio.gcm.PushHandlerActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Device;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** A message push opens its conversation, and the reply goes to everyone in it. */
@RunWith(Host.class)
public class MessageConversationFragmentTest {

    /**
     * Reads the numeric user id from the logged-in info that ProfileScreens.loggedInfo takes out
     * of a login response; the send body uses it to name recipients.
     */
    private static int id(JsonObject login) {
        return ProfileScreens.loggedInfo(login).get("Id").getAsInt();
    }

    /** The pushes GCM holds for a device (the stand-in server's sends to its registration id); null until it is registered. */
    private static JsonArray pushesFor(String regId) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Device.SERVER + "/stub/pushes?deviceId="
                    + URLEncoder.encode(regId, StandardCharsets.UTF_8)).openConnection();
            if (c.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                // The whole body is buffered before it is decoded as UTF-8 and parsed.
                in.transferTo(out);
            }
            return JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null while the container holds some other fragment or the conversation's view is not
     * created yet, so polling callers see "not ready" instead of an exception.
     */
    private static ListAdapter messages(MainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
        if (!(f instanceof MessageConversationFragment) || f.getView() == null) {
            return null;
        }
        return ((ListView) f.getView().findViewById(R.id.chatWindowListview)).getAdapter();
    }

    /**
     * A null adapter counts as 0, and only MessagesWrapperPublic items are counted, so other rows
     * the adapter mixes in are skipped: items [header, message, message] give 2.
     */
    private static int count(ListAdapter adapter) {
        int n = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            n += adapter.getItem(i) instanceof MessagesWrapperPublic ? 1 : 0;
        }
        return n;
    }

    /**
     * The post-decrement compares before it decrements, and only on message items, so index 1 over
     * [header, m0, m1] skips m0 (index becomes 0) and returns m1. The adapter must be non-null,
     * and callers only get here after count has seen messages.
     */
    private static MessagesWrapperPublic message(ListAdapter adapter, int index) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MessagesWrapperPublic && index-- == 0) {
                return (MessagesWrapperPublic) adapter.getItem(i);
            }
        }
        return null;
    }

    @Test
    public void aMessagePushOpensTheConversationAndTheReplyGoesToEveryone() {
        Application app = RuntimeEnvironment.getApplication();
        String ann = StubApi.newAccount("Ann", "Reader");
        String ben = StubApi.newAccount("Ben", "Writer");
        String cat = StubApi.newAccount("Cat", "Copied");
        // All three logins come first because their tickets and ids are needed for server calls,
        // whatever the device session is.
        JsonObject annLogin = ProfileScreens.login(ann, StubApi.PASSWORD), benLogin = ProfileScreens.login(ben, StubApi.PASSWORD), catLogin = ProfileScreens.login(cat, StubApi.PASSWORD);

        Session.signIn(ann, StubApi.PASSWORD);
        // The push lookup is keyed by the registration id, so nothing can go on until GcmHelper
        // reports a non-empty one.
        Wait.until("the GCM registration id", () -> !GcmHelper.getRegistrationId(app).isEmpty());
        String regId = GcmHelper.getRegistrationId(app);
        Wait.until("the device registered on the server", () -> pushesFor(regId) != null);
        int before = pushesFor(regId).size(); // what this device was sent before
        // The recipient list is itself a JSON string inside the JSON body, hence the escaped
        // quotes. The answer's string value is the root message id that GetConversation is later
        // asked for.
        String root = StubApi.post("/messages/PostSendMessage", ProfileScreens.ticket(benLogin), "{\"messageContents\":\"Lunch on Friday?\",\"accountType\":1,"
                + "\"sent\":true,\"suggestionResultSearchOfFriendsJson\":\"[{\\\"IdUser\\\":" + id(annLogin) + "},{\\\"IdUser\\\":" + id(catLogin) + "}]\"}")
                .getAsString();

        // the push arrives while the app is in the background, and Ann taps it
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[0]);
        // The shadow ActivityManager is given this one process as its only entry, so any
        // foreground check the receiver makes sees the app as backgrounded.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        // The push at index before is the first one sent after the message, as long as the server
        // appends pushes in the order it sends them.
        JsonObject push = pushesFor(regId).get(before).getAsJsonObject();
        // The receive intent is rebuilt from the push's "message" and "cnt" fields, and setPackage
        // sends it only to this app's receivers.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("message", push.get("message").getAsString()).putExtra("cnt", push.get("cnt").getAsString());
        app.sendBroadcast(gcm);
        // Idling the main looper delivers the broadcast; any service the receiver started is then
        // run explicitly.
        shadowOf(Looper.getMainLooper()).idle();
        Device.runStartedServices(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Wait.until("the message notification", () -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New message", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification's saved content intent starts PushHandlerActivity, and the activity it
        // starts in turn is taken from the shadow application to build MainActivity.
        Robolectric.buildActivity(PushHandlerActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Wait.until("Ben's message in the conversation", () -> count(messages(main)) == 1);
        assertEquals("Lunch on Friday?", message(messages(main), 0).MessageContents);

        Fragment conversation = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // With the text box empty, the click only shows a toast; the later wait for exactly two
        // messages shows that nothing was sent.
        conversation.getView().findViewById(R.id.btnChatSend).performClick();
        assertEquals("Please put message content!", ShadowToast.getTextOfLatestToast());

        ((EditText) conversation.getView().findViewById(R.id.txtChatSendMessage)).setText("Count me in");
        conversation.getView().findViewById(R.id.btnChatSend).performClick();
        Wait.until("the reply in the conversation", () -> count(messages(main)) == 2);
        assertEquals("Count me in", message(messages(main), 1).MessageContents);
        // Ben and Cat both have it in the thread
        for (JsonObject other : new JsonObject[]{benLogin, catLogin}) {
            // Each other participant's ticket fetches the thread by the root id, and the reply
            // must be its second entry.
            JsonArray thread = StubApi.get("/messages/GetConversation", ProfileScreens.ticket(other), "messageId", root).getAsJsonObject().getAsJsonArray("ListMessages");
            assertEquals(2, thread.size());
            assertEquals("Count me in", thread.get(1).getAsJsonObject().get("MessageContents").getAsString());
        }
    }
}
