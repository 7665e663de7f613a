/*
 * Drives the new-message screen under Robolectric against StubApi. The first test starts the
 * screen with one recipient in the TagsItems extra. It then attaches a gallery photo through the
 * add-file dialog and a faked picker result, sends, and checks the recipient's inbox and
 * conversation on the server. The second test sends with nothing filled in and checks the two
 * validation toasts in the order they appear. Photo picking depends on
 * PostingActivityMediaTest.Gallery being installed and filled before the pick result is delivered.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrerio.fragments.ProfileScreens;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Compose a new message to a chosen recipient, with a photo; its two checks. */
@RunWith(Host.class)
public class NewMessageActivityTest {

    /** A recipient as the people picker (TagingActivity) hands it over. */
    private static SuggestionResultSearchOfFriends recipient(JsonObject login) {
        // Builds the recipient from the profile the server returned for that login. Picture is set
        // to an empty string and IdCompany and IdProduct to zero, so only the numeric id, the guid
        // and the full name come from the account.
        JsonObject info = ProfileScreens.loggedInfo(login);
        SuggestionResultSearchOfFriends tag = new SuggestionResultSearchOfFriends();
        tag.IdUser = info.get("Id").getAsInt();
        tag.id = info.get("GuidId").getAsString();
        tag.FullName = info.get("FullName").getAsString();
        tag.Picture = "";
        tag.IdCompany = 0;
        tag.IdProduct = 0;
        return tag;
    }

    @Test
    public void aMessageWithAPhotoReachesItsRecipient() throws Exception {
        String ann = StubApi.newAccount("Ann", "Sender");
        // The receiver only logs in to get a ticket for later server queries. The sender is the
        // account signed in on the device, so the message goes from sender to receiver.
        JsonObject ben = ProfileScreens.login(StubApi.newAccount("Ben", "Receiver"), StubApi.PASSWORD);
        Session.signIn(ann, StubApi.PASSWORD);
        ArrayList<SuggestionResultSearchOfFriends> to = new ArrayList<>();
        to.add(recipient(ben));
        // The recipients travel as an ArrayList in the TagsItems extra, so the screen opens with
        // the receiver already chosen.
        NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMessageActivity.class).putExtra("TagsItems", to)).setup().get();

        // a photo from the gallery
        PostingActivityMediaTest.Gallery.install();
        // install cleared any earlier rows, so this photo gets id 1. That matches the content URI
        // handed back as the pick result below.
        PostingActivityMediaTest.Gallery.add("beach.jpg");
        screen.findViewById(R.id.btnAddFile).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.btnAddPhoto).performClick();
        // The add-photo option starts a picker for a result. The test does not run a picker; it
        // answers that request directly with the URI of gallery row 1.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
        LinearLayout photos = (LinearLayout) screen.findViewById(R.id.chatPostImagesLayout);
        // The upload runs in the background, so the test waits for one entry in chatpostuploadlist
        // before counting thumbnails.
        Wait.until("the uploaded photo", () -> screen.chatpostuploadlist.size() == 1);
        assertEquals(1, photos.getChildCount());

        ((EditText) screen.findViewById(R.id.messageContent)).setText("Look at this");
        screen.findViewById(R.id.btnSendMessage).performClick();
        // Waiting for the screen to finish keeps the inbox query from running before the send has
        // completed.
        Wait.until("the screen to close", screen::isFinishing);

        JsonObject inbox = StubApi.get("/messages/GetMessages", ProfileScreens.ticket(ben), "messageFlag", "0", "currPage", "1", "pageSize", "20").getAsJsonObject();
        JsonArray list = inbox.getAsJsonArray("ListMessages");
        assertEquals(1, list.size());
        assertEquals("Look at this", list.get(0).getAsJsonObject().get("MessageContents").getAsString());
        // The conversation is polled until it contains the NewFileName of the uploaded photo, so
        // the test tolerates the attachment arriving after the message text.
        Wait.until("the photo attached on the server", () -> StubApi.get("/messages/GetConversation", ProfileScreens.ticket(ben), "messageId",
                list.get(0).getAsJsonObject().get("IdMessage").getAsString()).toString().contains(screen.chatpostuploadlist.get(0).NewFileName));
    }

    @Test
    public void aMessageNeedsRecipientsAndContent() {
        Session.signIn(StubApi.newAccount("Ann", "Hasty"), StubApi.PASSWORD);
        // No TagsItems extra is given, so the screen starts with no recipients.
        NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class).setup().get();

        screen.findViewById(R.id.btnSendMessage).performClick();
        // Content is checked before recipients: with both missing, the toast shown is the content
        // one.
        assertEquals("Please put message content!", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.messageContent)).setText("Hello?");
        screen.findViewById(R.id.btnSendMessage).performClick();
        assertEquals("Please select message recipients!", ShadowToast.getTextOfLatestToast());
        // After both failed checks the screen is still open.
        assertFalse(screen.isFinishing());
    }
}
