/*
 * Seeds messages and a draft through StubApi, then shows MessagesFragment in MainActivity and
 * checks what each folder lists. Folders are switched through the dialog that btnMessageFolder
 * opens (openFolder), and each list is judged by its first message (first). The draft is opened
 * from the drafts folder into NewMessageActivity, edited, and saved by pressing back, and the
 * saved text and recipient are read back from the server. The second test taps the
 * posting-identity name before the identities have loaded and checks that the inbox still fills.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elrelix.models.MessagesWrapperPublic;
import com.google.gson.JsonObject;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.NewMessageActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

/**
 * The mail-style folders (inbox, sent, drafts). Nothing in the app opens MessagesFragment any more (its Messages tab button
 * is hidden), so the test shows it in MainActivity the way the app shows its other screens.
 */
@RunWith(Host.class)
public class MessagesFragmentTest {

    /**
     * Builds a one-entry recipient array from the id at userLPData.UserLoggedInfo.Id of a login
     * response.
     */
    private static String to(JsonObject login) {
        return "[{\"IdUser\":" + login.getAsJsonObject("userLPData").getAsJsonObject("UserLoggedInfo").get("Id").getAsInt() + "}]";
    }

    /**
     * The recipient array is embedded as a JSON string value, so its quotes are escaped. The text
     * is inserted as is, so it must not contain quotes or backslashes.
     */
    private static void send(JsonObject from, JsonObject to, String text) {
        StubApi.post("/messages/PostSendMessage", ProfileScreens.ticket(from), "{\"messageContents\":\"" + text + "\",\"accountType\":1,\"sent\":true,"
                + "\"suggestionResultSearchOfFriendsJson\":\"" + to(to).replace("\"", "\\\"") + "\"}");
    }

    /**
     * Returns the contents of the first MessagesWrapperPublic item, or null when there is no
     * adapter or no message, so it can serve directly as a polling predicate.
     */
    private static String first(ListView lv) {
        ListAdapter a = lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof MessagesWrapperPublic) {
                return ((MessagesWrapperPublic) a.getItem(i)).MessageContents;
            }
        }
        return null;
    }

    /**
     * The folder dialog is the latest AlertDialog, and its list gets a click at the given
     * position; getChildAt needs that row laid out. The test reaches the sent folder through
     * position 1 and the drafts through position 5.
     */
    private static void openFolder(MessagesFragment messages, int position) {
        messages.getView().findViewById(R.id.btnMessageFolder).performClick();
        AlertDialog folders = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) shadowOf(folders).getView();
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    @Test
    public void theInboxTheSentFolderAndADraftThatIsEditedAndSaved() {
        String ann = StubApi.newAccount("Ann", "Mailer");
        JsonObject annLogin = ProfileScreens.login(ann, StubApi.PASSWORD), benLogin = ProfileScreens.login(StubApi.newAccount("Ben", "Mailer"), StubApi.PASSWORD);
        send(benLogin, annLogin, "Hi Ann");
        send(annLogin, benLogin, "Hi Ben");
        // The draft gets a fresh random UUID as its id. It is saved through a GET, so the
        // recipient array goes as a query parameter without the escaping send needs.
        StubApi.get("/messages/SaveDraftMessage", ProfileScreens.ticket(annLogin), "draftMessageId", UUID.randomUUID().toString(),
                "messageContent", "Draft for Ben", "suggestionResultSearchOfFriendsJson", to(benLogin));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signIn(ann, StubApi.PASSWORD)).setup().get();
        MessagesFragment messages = new MessagesFragment();
        main.showFragment(messages, "messages");
        // getView is null until the fragment transaction has run, so it is checked before the list
        // is looked up.
        Wait.until("the inbox", () -> messages.getView() != null && "Hi Ann".equals(first((ListView) messages.getView().findViewById(R.id.wallListView))));
        ListView lv = (ListView) messages.getView().findViewById(R.id.wallListView);

        openFolder(messages, 1);
        Wait.until("the sent folder", () -> "Hi Ben".equals(first(lv)));

        openFolder(messages, 5);
        Wait.until("the drafts", () -> "Draft for Ben".equals(first(lv)));
        // Tapping the draft does not open it in place: it starts NewMessageActivity with
        // draftMessage set, and that intent also carries the draftMessageId used below to read the
        // draft back.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent draft = shadowOf(main).getNextStartedActivity();
        assertEquals(NewMessageActivity.class.getName(), draft.getComponent().getClassName());
        assertTrue(draft.getBooleanExtra("draftMessage", false));

        // the draft opens with its recipient and text; edited, back saves it again
        NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class, draft).setup().get();
        EditText text = (EditText) screen.findViewById(R.id.messageContent);
        // The draft's text is filled in asynchronously, so it is waited for rather than read at
        // once.
        Wait.until("the draft's text", () -> "Draft for Ben".equals(text.getText().toString()));
        text.setText("Draft for Ben, longer");
        // Back is what triggers the save; the wait then polls the server until the edited text
        // appears.
        screen.onBackPressed();
        Wait.until("the draft saved", () -> StubApi.get("/messages/GetDraftConversation", ProfileScreens.ticket(annLogin), "draftMessageId",
                draft.getStringExtra("draftMessageId")).toString().contains("Draft for Ben, longer"));
        // The saved draft must still name its recipient, so reopening and saving kept the
        // recipient as well as the text.
        assertTrue(StubApi.get("/messages/GetDraftConversation", ProfileScreens.ticket(annLogin), "draftMessageId", draft.getStringExtra("draftMessageId"))
                .toString().contains("Ben Mailer"));
    }

    @Test
    public void theIdentityNameTappedBeforeTheIdentitiesArriveLeavesTheInboxWorking() {
        String ann = StubApi.newAccount("Ann", "Early");
        JsonObject annLogin = ProfileScreens.login(ann, StubApi.PASSWORD);
        send(ProfileScreens.login(StubApi.newAccount("Ben", "Early"), StubApi.PASSWORD), annLogin, "Hi early Ann");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signIn(ann, StubApi.PASSWORD)).setup().get();
        MessagesFragment messages = new MessagesFragment();
        main.showFragment(messages, "messages");
        // the screen is built, but the list of identities to post as has not been answered yet
        main.getSupportFragmentManager().executePendingTransactions();
        // The test passes if this early tap neither throws nor stops the inbox from loading.
        messages.getView().findViewById(R.id.msgPostAsName).performClick();
        Wait.until("the inbox", () -> "Hi early Ann".equals(first((ListView) messages.getView().findViewById(R.id.wallListView))));
    }
}
