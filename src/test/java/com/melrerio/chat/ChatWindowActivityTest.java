package com.melrerio.chat;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelix.chat.models.ChatMessageModel;
import com.google.gson.JsonElement;
import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Wait;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 50: one-to-one chat between the app's user and a second user on the hub. */
@RunWith(Host.class)
public class ChatWindowActivityTest {


    @Test
    public void twoUsersTalkThroughTheHub() {
        ChatPeer me = ChatPeer.newAccount("Dora", "Window");
        try (ChatPeer ben = ChatPeer.newAccount("Ben", "Talker").connectWith(me).online()) {
            ben.send(me, "First from Ben");
            MainActivity main = ChatPath.signedIn(me);
            Intent open = ChatPath.open(main, R.id.btnChatUsers, "Ben Talker");
            assertEquals(ChatWindowActivity.class.getName(), open.getComponent().getClassName());
            ChatWindowActivity window = Robolectric.buildActivity(ChatWindowActivity.class, open).setup().get();
            ListView messages = (ListView) window.findViewById(R.id.chatWindowListview);
            Wait.until("the earlier message loaded", () -> ChatPath.message(messages, "First from Ben") != null);
            try (ChatPeer myOtherPhone = me.online()) {
                Wait.until("the unread count cleared on the hub", () -> myOtherPhone.contact(ben).get("NumUnread").getAsInt() == 0);
            }

            ((EditText) window.findViewById(R.id.txtChatSendMessage)).setText("Hello Ben");
            window.findViewById(R.id.btnChatSend).performClick();
            Wait.until("Ben receives the message", () -> ben.got("AddMessage").stream().anyMatch(a -> a[0].toString().contains("Hello Ben")));
            Wait.until("the sent message on the screen", () -> ChatPath.message(messages, "Hello Ben") != null);

            String groupId = ben.got("AddMessage").get(0)[0].getAsJsonObject().get("GroupId").getAsString();
            ben.call("TypingNew", new Object[0], groupId);
            TextView typing = (TextView) window.findViewById(R.id.txtTyping);
            Wait.until("Ben is typing", () -> typing.getVisibility() == View.VISIBLE);
            assertEquals("Ben Talker is typing...", typing.getText().toString());
            ben.call("EmptytInputNew", new Object[0], groupId);
            Wait.until("Ben stopped typing", () -> typing.getVisibility() == View.GONE);

            ben.send(me, "Hi Dora");
            Wait.until("Ben's answer on the screen", () -> ChatPath.message(messages, "Hi Dora") != null);
        }
    }

    @Test
    public void olderMessagesPageInABlankMessageIsDroppedAndAMessageCanBeDeleted() {
        ChatPeer me = ChatPeer.newAccount("Dora", "Pager");
        try (ChatPeer ben = ChatPeer.newAccount("Ben", "Chatty").connectWith(me).online()) {
            for (int i = 1; i <= 35; i++) ben.send(me, "Line " + i);
            MainActivity main = ChatPath.signedIn(me);
            ChatWindowActivity window = Robolectric.buildActivity(ChatWindowActivity.class,
                    ChatPath.open(main, R.id.btnChatUsers, "Ben Chatty")).setup().get();
            ListView messages = (ListView) window.findViewById(R.id.chatWindowListview);
            Wait.until("the latest page", () -> ChatPath.message(messages, "Line 35") != null);
            assertNull("older lines come with the next page", ChatPath.message(messages, "Line 1"));

            // scrolled to the top, the list asks for the page before
            messages.setSelection(0);
            // (a tall screen: the whole first page in view, up to its top)
            messages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
            messages.layout(0, 0, 480, 100000);
            assertTrue(messages.getFirstVisiblePosition() <= 1);
            shadowOf(messages).getOnScrollListener().onScrollStateChanged(messages, 0);
            Wait.until("the older page", () -> ChatPath.message(messages, "Line 1") != null);

            // a blank message goes nowhere
            int before = ben.got("AddMessage").size();
            ((EditText) window.findViewById(R.id.txtChatSendMessage)).setText("   ");
            window.findViewById(R.id.btnChatSend).performClick();
            ((EditText) window.findViewById(R.id.txtChatSendMessage)).setText("Not blank");
            window.findViewById(R.id.btnChatSend).performClick();
            Wait.until("the next message reaches Ben", () -> ben.got("AddMessage").size() > before);
            assertEquals(before + 1, ben.got("AddMessage").size());
            assertEquals("Not blank", ben.got("AddMessage").get(before)[0].getAsJsonObject().get("Content").getAsString());

            // a long press on a message offers to delete it
            int row = position(messages, "Line 35");
            assertTrue(longPress(messages.getAdapter().getView(row, null, messages)));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            try (ChatPeer myOtherPhone = ChatPeer.sameUser(me).online()) {
                Wait.until("the message deleted for Dora", () -> !myOtherPhone.call("clientLoadMessages", "", ben.id).toString().contains("Line 35"));
            }
        }
    }

    @Test
    public void aDocumentIsUploadedAndReachesTheOtherUser() throws Exception {
        ChatPeer me = ChatPeer.newAccount("Dora", "Sender");
        try (ChatPeer ben = ChatPeer.newAccount("Ben", "Reader").connectWith(me).online()) {
            MainActivity main = ChatPath.signedIn(me);
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ChatWindowActivity window = Robolectric.buildActivity(ChatWindowActivity.class,
                    ChatPath.open(main, R.id.btnChatContacts, "Ben Reader")).setup().get();
            Wait.until("the first load", () -> window.findViewById(R.id.progressWindowBar).getVisibility() == View.GONE);
            shadowOf(window).clickMenuItem(R.id.action_options);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnAddFiles).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(window).getNextStartedActivityForResult();

            File doc = new File(window.getCacheDir(), "minutes.txt");
            Files.write(doc.toPath(), "Minutes of the meeting".getBytes(StandardCharsets.UTF_8));
            shadowOf(window).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
            Wait.until("Ben receives the document", () -> ben.got("AddMessage").stream()
                    .anyMatch(a -> a[0].getAsJsonObject().getAsJsonArray("Attachments").toString().contains("minutes.txt")));
        }
    }

    static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof ChatMessageModel && text.equals(((ChatMessageModel) o).Content)) return i;
        }
        return -1;
    }

    /** Long-presses the view, or the first view inside it that takes a long press. */
    static boolean longPress(View v) {
        if (v.isLongClickable() && v.performLongClick()) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (longPress(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }
}
