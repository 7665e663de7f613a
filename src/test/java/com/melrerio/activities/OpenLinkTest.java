/*
 * Opens MainActivity with ACTION_VIEW and a link as its data, signed in through Session, then
 * waits for what the link should show. A post link and a short link must each end with a
 * single-row preview of the post created for the test. A blog link must end with a BlogFragment in
 * the container showing the blog's text. All three tests share open, which signs in and builds the
 * activity from the same intent.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.melrerio.fragments.BlogFragment;
import com.melrerio.fragments.MenuPath;
import com.melrerio.fragments.WallFragmentTest;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A link to a post or a blog opens the app on its preview (ACTION_VIEW to MainActivity). */
@RunWith(Host.class)
public class OpenLinkTest {

    @Test
    public void aPostLinkOpensThePostsPreview() {
        String email = StubApi.newAccount("Lenny", "Linker");
        // The post is created on the server first, and its returned id is built into the link.
        String id = WallFragmentTest.post(WallFragmentTest.ticketOf(email), "Linked from the web");
        MainActivity main = open(email, "https://www.confera.example/post/" + id);
        ListView preview = WallFragmentTest.feed(main);
        Wait.until("the post's preview", () -> preview.getAdapter() != null && WallFragmentTest.rows(preview).size() == 1
                && WallFragmentTest.rows(preview).get(0).contains("Linked from the web"));
        // Besides the single row, the post link sets the toolbar title.
        assertEquals("Post Preview", main.getToolbarTitle());
    }

    @Test
    public void aShortLinkIsResolvedByTheServer() {
        String email = StubApi.newAccount("Sid", "Short");
        String id = WallFragmentTest.post(WallFragmentTest.ticketOf(email), "Short and sweet");
        // Only the first 8 characters of the id form the code, so the app cannot find the post
        // locally from the link alone.
        MainActivity main = open(email, "https://www.confera.example/s?c=" + id.substring(0, 8));
        ListView preview = WallFragmentTest.feed(main);
        Wait.until("the post's preview", () -> preview.getAdapter() != null && WallFragmentTest.rows(preview).size() == 1
                && WallFragmentTest.rows(preview).get(0).contains("Short and sweet"));
    }

    @Test
    public void aBlogLinkOpensTheBlog() {
        String email = StubApi.newAccount("Bea", "Blogreader");
        String blog = null;
        // Scans a seeded account's wall for posts that carry a bid; the last one found is used. If
        // none has a bid, blog stays null and the link ends in "null".
        for (JsonElement e : StubApi.get("/wall/GetListPosts_1_5", MenuPath.ticket("alice@example.com", "alice123"), "pointedType", "1")
                .getAsJsonObject().getAsJsonArray("ListPosts")) {
            if (e.getAsJsonObject().has("bid")) blog = e.getAsJsonObject().get("bid").getAsString();
        }
        MainActivity main = open(email, "https://www.confera.example/user/bob-brandt-2/blog/" + blog);
        // Both the fragment type in the container and the blog text are required, so a different
        // screen showing similar text does not pass.
        Wait.until("the blog", () -> main.getSupportFragmentManager().findFragmentById(com.melrerio.mobile.R.id.container) instanceof BlogFragment
                && WallFragmentTest.screenText(main).contains("Shipping calls on Android"));
    }

    static MainActivity open(String email, String link) {
        // The intent Session.signIn returns is reused with ACTION_VIEW and the link as its data,
        // so a single activity start both signs in and follows the link.
        Intent view = Session.signIn(email, StubApi.PASSWORD).setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        return Robolectric.buildActivity(MainActivity.class, view).setup().get();
    }
}
