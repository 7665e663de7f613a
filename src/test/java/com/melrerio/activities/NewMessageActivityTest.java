package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(Host.class)
public class NewMessageActivityTest {

    /** The gallery: one picture, a JPEG file on the device. */
    public static class Gallery extends ContentProvider {
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? picture.getAbsolutePath() : projection[i].equals(MediaStore.Images.Media._ID) ? 1L : 0;
            }
            c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static JsonObject login(String email) {
        return StubApi.get("/login/Signin_1_1", null, "username", email, "password", StubApi.PASSWORD, "social", "false").getAsJsonObject();
    }

    private static String ticket(JsonObject login) {
        return login.getAsJsonObject("login").get("ASPXAUTH").getAsString();
    }

    /** A recipient as the people picker (TagingActivity) hands it over. */
    private static SuggestionResultSearchOfFriends recipient(JsonObject login) {
        JsonObject info = login.getAsJsonObject("userLPData").getAsJsonObject("UserLoggedInfo");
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
        JsonObject ben = login(StubApi.newAccount("Ben", "Receiver"));
        Session.signIn(ann, StubApi.PASSWORD);
        ArrayList<SuggestionResultSearchOfFriends> to = new ArrayList<>();
        to.add(recipient(ben));
        NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMessageActivity.class).putExtra("TagsItems", to)).setup().get();

        // a photo from the gallery
        Gallery.picture = new File(screen.getCacheDir(), "beach.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "notif.gallery");
        screen.findViewById(R.id.btnAddFile).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.btnAddPhoto).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://notif.gallery/images/1")));
        LinearLayout photos = (LinearLayout) screen.findViewById(R.id.chatPostImagesLayout);
        Wait.until("the uploaded photo", () -> screen.chatpostuploadlist.size() == 1);
        assertEquals(1, photos.getChildCount());

        ((EditText) screen.findViewById(R.id.messageContent)).setText("Look at this");
        screen.findViewById(R.id.btnSendMessage).performClick();
        Wait.until("the screen to close", screen::isFinishing);

        JsonObject inbox = StubApi.get("/messages/GetMessages", ticket(ben), "messageFlag", "0", "currPage", "1", "pageSize", "20").getAsJsonObject();
        JsonArray list = inbox.getAsJsonArray("ListMessages");
        assertEquals(1, list.size());
        assertEquals("Look at this", list.get(0).getAsJsonObject().get("MessageContents").getAsString());
        Wait.until("the photo attached on the server", () -> StubApi.get("/messages/GetConversation", ticket(ben), "messageId",
                list.get(0).getAsJsonObject().get("IdMessage").getAsString()).toString().contains(screen.chatpostuploadlist.get(0).NewFileName));
    }

    @Test
    public void aMessageNeedsRecipientsAndContent() {
        Session.signIn(StubApi.newAccount("Ann", "Hasty"), StubApi.PASSWORD);
        NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class).setup().get();

        screen.findViewById(R.id.btnSendMessage).performClick();
        assertEquals("Please put message content!", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.messageContent)).setText("Hello?");
        screen.findViewById(R.id.btnSendMessage).performClick();
        assertEquals("Please select message recipients!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
