/*
 * Walks one conversation window through its options menu in a single test: mute, report, block,
 * clear history and view profile. Each option opens a screen or dialog, which the test drives to
 * completion. The effect is then checked on the hub through a short-lived second connection of the
 * same user, through the peer's recorded events, or through toasts and the window's result.
 */
package com.melrerio.chat;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The options of a one-to-one conversation: mute, report spam, block, clear history, view profile. */
@RunWith(Host.class)
public class ChatOptionsDialogTest {


    @Test
    public void muteReportBlockClearAndViewProfile() {
        ChatPeer me = ChatPeer.newAccount("Dora", "Options");
        try (ChatPeer ben = ChatPeer.newAccount("Ben", "Spammer").connectWith(me).online()) {
            // Ben's message is sent before Dora signs in, so the recents tab has his row to open.
            ben.send(me, "Buy now");
            MainActivity main = ChatPath.signedIn(me);
            ChatWindowActivity window = Robolectric.buildActivity(ChatWindowActivity.class,
                    ChatPath.open(main, R.id.btnChatUsers, "Ben Spammer")).setup().get();
            ListView messages = (ListView) window.findViewById(R.id.chatWindowListview);
            Wait.until("the conversation", () -> ChatPath.message(messages, "Buy now") != null);

            // mute, for one of the offered times
            ChatPath.option(window, R.id.btnMuteConversation);
            Intent muteIntent = shadowOf(window).getNextStartedActivityForResult().intent;
            ChatMuteActivity mute = Robolectric.buildActivity(ChatMuteActivity.class, muteIntent).setup().get();
            // Pressing mute before choosing a time only shows a toast. Choosing option 2 and
            // pressing again mutes.
            mute.findViewById(R.id.btnMuteConversation).performClick();
            assertEquals("Please select one of the options!", ShadowToast.getTextOfLatestToast());
            mute.findViewById(R.id.rbOption2).performClick();
            mute.findViewById(R.id.btnMuteConversation).performClick();
            try (ChatPeer myOtherPhone = me.online()) {
                // Dora's second connection polls the contact's MN flag on the hub and is closed
                // once the wait ends.
                Wait.until("the chat muted on the hub", () -> myOtherPhone.contact(ben).get("MN").getAsBoolean());
            }

            // report spam
            ChatPath.option(window, R.id.btnReportConversation);
            ChatReportActivity report = Robolectric.buildActivity(ChatReportActivity.class,
                    shadowOf(window).getNextStartedActivityForResult().intent).setup().get();
            // As with mute, the report is refused until an option is chosen. The screen then
            // finishes with a thank-you toast.
            report.findViewById(R.id.btnReportToFeedback).performClick();
            assertEquals("Please select one of the options!", ShadowToast.getTextOfLatestToast());
            report.findViewById(R.id.rbOption1).performClick();
            report.findViewById(R.id.btnReportToFeedback).performClick();
            Wait.until("the report taken", report::isFinishing);
            assertEquals("Thank you, your report was received", ShadowToast.getTextOfLatestToast());

            // block: Ben is told, and the app refuses to send to him
            ChatPath.option(window, R.id.btnBlockConversation);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Wait.until("Ben told he is blocked", () -> !ben.got("privateChatBlocked").isEmpty());
            // The send check reads the window's contact, so the test waits for MyBlock there
            // before trying to send.
            Wait.until("the block known to the window", () -> window.getContact().MyBlock);
            ((EditText) window.findViewById(R.id.txtChatSendMessage)).setText("still there?");
            window.findViewById(R.id.btnChatSend).performClick();
            assertEquals("You have blocked messages from Ben Spammer.", ShadowToast.getTextOfLatestToast());

            // clear history
            ChatPath.option(window, R.id.btnClearChatHistory);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The window must drop the message locally before the hub is checked.
            Wait.until("the conversation emptied", () -> ChatPath.message(messages, "Buy now") == null);
            try (ChatPeer myOtherPhone = me.online()) {
                // After the clear, the hub's clientLoadMessages for Ben must return a single
                // entry.
                Wait.until("the history cleared on the hub", () -> myOtherPhone.call("clientLoadMessages", "", ben.id).getAsJsonArray().size() == 1);
            }

            // view profile: back to MainActivity, which shows Ben's wall
            ChatPath.option(window, R.id.btnViewProfile);
            // View profile finishes the window and hands back a result whose navigate extra is 20.
            assertTrue(window.isFinishing());
            assertEquals(20, shadowOf(window).getResultIntent().getIntExtra("navigate", -1));
        }
    }
}
