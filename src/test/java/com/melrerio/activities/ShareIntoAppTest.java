/*
 * Checks that an ACTION_SEND intent given to MainActivity at launch makes it start PostingActivity
 * for a result with the shared content already filled in. Each test adds the share action, MIME
 * type and extras to the sign-in intent, builds the posting screen from the started intent and
 * sends the post. The result goes back through PostingActivityMediaTest.backTo. The new post is
 * then checked at the top of the feed and on the server through PostingActivityMediaTest.heldPost.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.elrelix.models.WallListItem;
import com.google.gson.JsonObject;
import com.melrerio.fragments.WallFragmentTest;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Another app shares a text or a picture into the app (ACTION_SEND to MainActivity). */
@RunWith(Host.class)
public class ShareIntoAppTest {

    @Test
    public void aSharedLinkBecomesANewPost() {
        String email = StubApi.newAccount("Sam", "Sharer");
        // The share extras ride on the sign-in intent, so a single launch both signs in and
        // delivers the share.
        Intent send = Session.signIn(email, StubApi.PASSWORD)
                .setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Worth reading")
                .putExtra(Intent.EXTRA_TEXT, "https://news.invalid/android");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, send).setup().get();

        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PostingActivity.class.getName(), open.intent.getComponent().getClassName());
        PostingActivity posting = Robolectric.buildActivity(PostingActivity.class, open.intent).setup().get();
        // The subject and the text are joined with one space to form the post text.
        assertEquals("Worth reading https://news.invalid/android", ((EditText) posting.findViewById(R.id.postContent)).getText().toString());
        PostingActivityTest.tapInto(posting, R.id.postContent);
        // Nothing is typed; only the shared content is sent.
        shadowOf(posting).clickMenuItem(R.id.action_post);
        PostingActivityMediaTest.backTo(main, open.intent, posting);

        ListView list = WallFragmentTest.feed(main);
        Wait.until("the shared link on the feed", () -> WallFragmentTest.rows(list).size() > 0
                && WallFragmentTest.rows(list).get(0).contains("Worth reading"));
        JsonObject held = PostingActivityMediaTest.heldPost(email, (WallListItem) list.getAdapter().getItem(0));
        assertTrue(held.get("pc").getAsString(), held.get("pc").getAsString().contains("https://news.invalid/android"));
    }

    @Test
    public void aSharedPictureBecomesAPhotoPost() throws Exception {
        // The test gallery is installed and given one image before the intent is built, so there
        // is an image behind the shared content URI.
        PostingActivityMediaTest.Gallery.install();
        PostingActivityMediaTest.Gallery.add("shared.jpg");
        String email = StubApi.newAccount("Pat", "Picture");
        Intent signedIn = Session.signIn(email, StubApi.PASSWORD);
        // Read permission on external storage is granted to the application, because the shared
        // item is a MediaStore image URI.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        Intent send = signedIn.setAction(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, picture);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, send).setup().get();

        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PostingActivity.class.getName(), open.intent.getComponent().getClassName());
        PostingActivity posting = Robolectric.buildActivity(PostingActivity.class, open.intent).setup().get();
        PostingActivityTest.tapInto(posting, R.id.postContent);
        // The post is sent with no text, so only the picture carries it.
        shadowOf(posting).clickMenuItem(R.id.action_post);
        PostingActivityMediaTest.backTo(main, open.intent, posting);

        ListView list = WallFragmentTest.feed(main);
        // The wait reads the row types from the list and treats type 3 at the top as the photo
        // post.
        Wait.until("the photo post on the feed", () -> WallFragmentTest.types(list).size() > 0 && WallFragmentTest.types(list).get(0) == 3);
        JsonObject held = PostingActivityMediaTest.heldPost(email, (WallListItem) list.getAdapter().getItem(0));
        // The post held on the server must have a pidpho field.
        assertTrue(held.toString(), held.has("pidpho"));
    }
}
