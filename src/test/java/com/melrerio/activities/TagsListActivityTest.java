/*
 * Checks the tag list of a photo post. The test creates an account and, through the stub, posts a
 * photo that tags four users. It then signs in, finds the post in the feed, clicks the "2 others"
 * span in its tag line and builds TagsListActivity from the started intent. It checks the four
 * rows, taps one person and waits for the main screen to show that person's page. Navigation and
 * row reading go through MenuPath, and link finds a clickable span by its exact text.
 */
package com.melrerio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerio.fragments.MenuPath;
import com.melrerio.fragments.WallPointedFragment;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Host;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** See the tags of an object. */
@RunWith(Host.class)
public class TagsListActivityTest {

    @Test
    public void theOthersTaggedInAPhotoPostAreListedAndLeadToTheirPages() {
        String email = MenuPath.freshAccount("Lea", "Lund");
        String ticket = MenuPath.ticket(email, StubApi.PASSWORD);
        // earlier, Lea posted a photo and tagged four people in it
        String photo = AlbumViewerActivityTest.upload(ticket, "Team day", false);
        // TagList is itself a JSON string inside the JSON body, hence the doubled escaping; it
        // tags user ids 1, 2, 3 and 5.
        StubApi.post("/wall/Posting", ticket, "{\"idTypeOfPost\":3,\"IdPhotos\":\"" + photo + "\",\"postContents\":\"Team day\",\"idTypeOfVisibility\":1,"
                + "\"TagList\":\"[{\\\"IdUser\\\":1,\\\"IsReference\\\":false},{\\\"IdUser\\\":2,\\\"IsReference\\\":false},"
                + "{\\\"IdUser\\\":3,\\\"IsReference\\\":false},{\\\"IdUser\\\":5,\\\"IsReference\\\":false}]\"}");

        MainActivity main = MenuPath.signedIn(email, StubApi.PASSWORD);
        ListView posts = MenuPath.feedShowing(main, "Team day");
        // The adapter's positions count the header views first, so the row index found by text is
        // shifted by the header count.
        View post = posts.getAdapter().getView(MenuPath.indexOf(MenuPath.rows(posts), "Team day") + posts.getHeaderViewsCount(), null, posts);
        TextView tags = (TextView) post.findViewById(R.id.txtTags);
        // Two names are spelled out and the rest is summed up: four tagged minus two shown gives
        // "2 others".
        assertEquals("Tags: Alice Anders, Bob Brandt and 2 others", tags.getText().toString());

        // "2 others"
        link(tags, "2 others").onClick(tags);
        TagsListActivity list = Robolectric.buildActivity(TagsListActivity.class, MenuPath.started(TagsListActivity.class)).setup().get();
        ListView tagged = (ListView) list.findViewById(R.id.tagsLV);
        // The list loads asynchronously, so the test waits for all four rows.
        Wait.until("the tagged", () -> MenuPath.rows(tagged).size() == 4);
        assertEquals("[Alice Anders | , Bob Brandt | , Carol Chen | , Erin Evans | ]", MenuPath.rows(tagged).toString());
        // The row is found by its text; carol stays -1 if no row matches.
        int carol = -1;
        for (int i = 0; i < 4; i++) {
            if (MenuPath.rows(tagged).get(i).contains("Carol Chen")) {
                carol = i;
            }
        }
        tagged.performItemClick(tagged.getAdapter().getView(carol, null, tagged), carol, carol);
        // Picking a person closes the list.
        assertTrue(list.isFinishing());
        // The person's page opens in the main activity asynchronously and only counts once its
        // view exists and shows the name.
        Wait.until("Carol's page", () -> MenuPath.shown(main) instanceof WallPointedFragment && MenuPath.shown(main).getView() != null
                && MenuPath.texts(MenuPath.shown(main).getView()).contains("Carol Chen"));
    }

    /**
     * Returns the first clickable span whose covered text equals the given text exactly, or fails
     * with the whole text so the available links can be seen.
     */
    static ClickableSpan link(TextView view, String text) {
        Spanned s = (Spanned) view.getText();
        for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
            if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(text)) {
                return span;
            }
        }
        throw new AssertionError("no link " + text + " in " + s);
    }
}
