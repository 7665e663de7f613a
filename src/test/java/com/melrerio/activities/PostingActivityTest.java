package com.melrerio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elrelix.models.WallListItem;
import com.google.gson.JsonObject;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.fragments.WallFragmentTest;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 15: write a post from the feed and see it there and on the server. */
@RunWith(RobolectricTestRunner.class)
public class PostingActivityTest {

    @Test
    public void aPostWrittenFromTheFeedIsHeldByTheServerAndShownOnTop() {
        String email = StubApi.newAccount("Paul", "Poster");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signIn(email, StubApi.PASSWORD)).setup().get();
        ListView list = (ListView) main.findViewById(R.id.wallListView);
        Wait.until("the feed", () -> list.getAdapter() != null);

        main.findViewById(R.id.btnPost).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PostingActivity.class.getName(), open.intent.getComponent().getClassName());
        PostingActivity posting = Robolectric.buildActivity(PostingActivity.class, open.intent).setup().get();
        tapInto(posting, R.id.postContent);
        ((EditText) posting.findViewById(R.id.postContent)).setText("Hello #feed, see https://example.org/news");
        shadowOf(posting).clickMenuItem(R.id.action_post);
        assertTrue(posting.isFinishing());
        shadowOf(main).receiveResult(open.intent, shadowOf(posting).getResultCode(), shadowOf(posting).getResultIntent());

        Wait.until("the new post on top", () -> WallFragmentTest.rows(list).size() > 0
                && WallFragmentTest.rows(list).get(0).contains("Hello #feed"));
        WallListItem shown = (WallListItem) list.getAdapter().getItem(0);
        JsonObject held = StubApi.get("/wall/GetListPosts_1_5", WallFragmentTest.ticketOf(email), "idPost", shown.IdPost.toString())
                .getAsJsonObject().getAsJsonArray("ListPosts").get(0).getAsJsonObject();
        assertEquals("Hello #feed, see https://example.org/news", held.get("pc").getAsString());
    }

    @Test
    public void aBlankPostIsNotSent() {
        Session.signIn("alice@example.com", "alice123");
        PostingActivity posting = Robolectric.buildActivity(PostingActivity.class).setup().get();
        tapInto(posting, R.id.postContent);
        ((EditText) posting.findViewById(R.id.postContent)).setText("   ");
        shadowOf(posting).clickMenuItem(R.id.action_post);
        assertEquals("Please insert post content", ShadowToast.getTextOfLatestToast());
        assertTrue(!posting.isFinishing());
    }

    /** The user taps a text field: it takes the focus (Robolectric's activity reports it only when told). */
    public static void tapInto(Activity activity, int id) {
        activity.findViewById(id).requestFocus();
        shadowOf(activity).setCurrentFocus(activity.findViewById(id));
    }
}
