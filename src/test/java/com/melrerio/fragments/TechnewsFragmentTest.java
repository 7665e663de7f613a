/*
 * Checks the feed's news card and the screen behind it. An account with one post opens the feed,
 * waits for the news card row and follows its "more" link to a grid filled from the server. The
 * test then checks that tapping a grid item starts a browser intent with the article address. It
 * also checks that the item's share button starts the share screen, and reads the shared post back
 * from the server to confirm the typed text and the article link.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.melrerio.activities.MainActivity;
import com.melrerio.activities.PostingActivityMediaTest;
import com.melrerio.activities.ShareActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The feed's trending news card, its full list, opening and sharing a news item. */
@RunWith(Host.class)
public class TechnewsFragmentTest {

    @Test
    public void moreNewsFromTheFeedCardListsTheServersNewsToOpenAndShare() {
        String email = StubApi.newAccount("Nick", "News");
        // One post of the account's own gives the feed content, among which the news card is then
        // expected.
        WallFragmentTest.post(WallFragmentTest.ticketOf(email), "Something to read around");
        MainActivity main = PostingActivityMediaTest.openFeed(email);
        ListView feed = WallFragmentTest.feed(main);
        Wait.until("the news card", () -> WallFragmentTest.types(feed).contains(116));
        // A fresh view for the news card's position is taken from the adapter, so its "more" link
        // can be clicked without scrolling the list.
        View card = feed.getAdapter().getView(WallFragmentTest.types(feed).indexOf(116), null, feed);
        assertTrue(WallFragmentTest.rows(feed).toString().contains("New Android release"));

        card.findViewById(R.id.txtTechNewsMore).performClick();
        Wait.until("the trending news screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TechnewsFragment);
        GridView grid = (GridView) main.findViewById(R.id.gvTechNews);
        // The grid fills asynchronously; three items is the count this test expects from the
        // server.
        Wait.until("the news", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        StringBuilder first = new StringBuilder();
        WallFragmentTest.texts(grid.getAdapter().getView(0, null, grid), first);
        assertTrue(first.toString(), first.toString().contains("New Android release"));

        // a tap opens the article in the browser
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent browser = shadowOf(main).getNextStartedActivity();
        // The address may arrive either as the intent data or as a "URL" extra, so both are joined
        // into one string before the check. The message shows the intent in case it is null.
        assertTrue(String.valueOf(browser), browser != null && (String.valueOf(browser.getData()) + browser.getStringExtra("URL")).contains("https://news.invalid/android"));

        // its share button opens the share screen on that news item
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.newsShare).performClick();
        Intent share = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen learns what it shares from the "type" extra; 100 is the value this test
        // expects for a news item.
        assertEquals(100, share.getIntExtra("type", 0));
        // Robolectric only records started activities, so the captured intent is replayed into a
        // real ShareActivity.
        ShareActivity sharing = org.robolectric.Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        ListView preview = (ListView) sharing.findViewById(R.id.wallListView);
        Wait.until("the news in the share preview", () -> preview.getAdapter() != null
                && WallFragmentTest.rows(preview).toString().contains("New Android release"));
        com.melrerio.activities.PostingActivityTest.tapInto(sharing, R.id.postContent);
        ((android.widget.EditText) sharing.findViewById(R.id.postContent)).setText("Good read");
        shadowOf(sharing).clickMenuItem(R.id.action_share);
        Wait.until("shared", sharing::isFinishing);
        // Reads the account's first page back from the server. The newest post must hold the typed
        // text in pc and the article link in plu.
        com.google.gson.JsonObject held = StubApi.get("/wall/GetListPosts_1_5", WallFragmentTest.ticketOf(email), "pointedType", "1")
                .getAsJsonObject().getAsJsonArray("ListPosts").get(0).getAsJsonObject();
        assertEquals("Good read", held.get("pc").getAsString());
        assertEquals("https://news.invalid/android", held.get("plu").getAsString());
    }
}
