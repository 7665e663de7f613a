/*
 * Checks the suggestion cards that paging mixes into the feed, and what each card's button or
 * image does. The test seeds 41 posts through the API, scrolls until the loaded post count reaches
 * each expected page total, and waits until one card of each kind is present. It then acts on the
 * first card of each kind and confirms each result on the server or on screen. card finds rows by
 * adapter view type, so it keeps working when the list changes under it.
 */
package com.melrerio.utils;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.melrerio.activities.MainActivity;
import com.melrerio.activities.PostingActivityMediaTest;
import com.melrerio.fragments.JobFragment;
import com.melrerio.fragments.MenuPath;
import com.melrerio.fragments.WallFragmentTest;
import com.melrerio.fragments.WallPointedFragment;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The suggestion cards that paging adds to the feed: connect with a person and open their page, follow a company or a product, open a job. */
@RunWith(Host.class)
public class FeedSuggestionCardsTest {

    @Test
    public void followingAndOpeningFromTheSuggestionCards() {
        String email = StubApi.newAccount("Sue", "Suggested");
        String ticket = WallFragmentTest.ticketOf(email);
        // Forty-one posts fill four pages of ten and one more post, so paging runs up to a fifth
        // page.
        for (int i = 1; i <= 41; i++) {
            WallFragmentTest.post(ticket, "Filler " + i);
        }
        MainActivity main = PostingActivityMediaTest.openFeed(email);
        ListView list = WallFragmentTest.feed(main);
        Wait.until("the first page", () -> WallFragmentTest.rows(list).size() > 5);
        for (int page = 2; page <= 5; page++) {
            // The scroll for page p stops once rows of view type 1 number min(10p, 41): 20, 30 and
            // 40 for pages 2 to 4, then 41 once every filler is loaded.
            int posts = Math.min(10 * page, 41);
            WallFragmentTest.scrollUntil(list, "page " + page, () -> WallFragmentTest.types(list).stream().filter(t -> t == 1).count() == posts);
        }
        Wait.until("the people, company, product and job cards", () -> WallFragmentTest.types(list).contains(111) && WallFragmentTest.types(list).contains(112)
                && WallFragmentTest.types(list).contains(113) && WallFragmentTest.types(list).contains(115));

        // connect with the first suggested person: she sees the request (and declines it, leaving the seed as it was)
        View people = card(list, 111);
        // The person card's row text has to name both seeded suggestions; the first name slot is
        // expected to hold Alice.
        String row = WallFragmentTest.rows(list).get(WallFragmentTest.types(list).indexOf(111));
        assertTrue(row, row.contains("Alice Anders") && row.contains("Bob Brandt"));
        assertEquals("Alice Anders", ((android.widget.TextView) people.findViewById(R.id.txtName1)).getText().toString());
        people.findViewById(R.id.btnConnect1).performClick();
        // card is called again rather than reusing people, because a freshly bound view is what
        // shows the adapter's updated button text.
        Wait.until("the request sent", () -> "Connected".equals(((Button) card(list, 111).findViewById(R.id.btnConnect1)).getText().toString()));
        // Logs in as the seeded user with her fixed credentials to check from her side that Sue's
        // request arrived.
        String alice = MenuPath.ticket("alice@example.com", "alice123");
        assertTrue(StubApi.get("/notifications/GetUserRequests_1_1", alice).toString().contains("Sue Suggested"));
        StubApi.post("/requests/PostProcessContactRequest", alice, "{\"idUserSender\":" + WallFragmentTest.idOf(ticket) + ",\"typeOfAction\":2}");

        // follow the first suggested company
        View companies = card(list, 112);
        String company = ((android.widget.TextView) companies.findViewById(R.id.txtName1)).getText().toString();
        assertEquals("Follow", ((Button) companies.findViewById(R.id.btnConnect1)).getText().toString());
        companies.findViewById(R.id.btnConnect1).performClick();
        // The company button changes at once, with no wait, so the server check just after it is
        // the one that waits.
        assertEquals("Following", ((Button) card(list, 112).findViewById(R.id.btnConnect1)).getText().toString());
        Wait.until(company + " followed", () -> !StubApi.get("/wall/GetSuggestions", ticket, "type", "22").getAsJsonObject().get("cl").toString().contains(company));

        // follow the first suggested product (the card changes once the server agrees)
        View products = card(list, 113);
        String product = ((android.widget.TextView) products.findViewById(R.id.txtName1)).getText().toString();
        products.findViewById(R.id.btnConnect1).performClick();
        Wait.until("the product followed", () -> "Following".equals(((Button) card(list, 113).findViewById(R.id.btnConnect1)).getText().toString()));
        // Here the button only changes once the server agrees, so this suggestions check needs no
        // wait.
        assertFalse(StubApi.get("/wall/GetSuggestions", ticket, "type", "3").getAsJsonObject().get("prl").toString().contains(product));

        // open the first suggested job
        View jobs = card(list, 115);
        String job = ((android.widget.TextView) jobs.findViewById(R.id.txtName1)).getText().toString();
        jobs.findViewById(R.id.btnConnect1).performClick();
        Wait.until("the job", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof JobFragment
                && WallFragmentTest.screenText(main).contains(job));

        // back in the feed, a tap on the person opens her page
        main.onBackPressed();
        // The feed is looked up again rather than reusing list, because the list shown after
        // returning from the job need not be the one found earlier.
        Wait.until("the feed again", () -> WallFragmentTest.types(WallFragmentTest.feed(main)).contains(111));
        card(WallFragmentTest.feed(main), 111).findViewById(R.id.sgstImg1).performClick();
        Wait.until("Alice's page", () -> MenuPath.shown(main) instanceof WallPointedFragment && MenuPath.shown(main).getView() != null
                && MenuPath.texts(MenuPath.shown(main).getView()).contains("Alice Anders"));
    }

    /**
     * Takes the first row of the given view type and binds a new view for it with no recycled
     * view, so callers see current adapter state. An assertion with the type in its message fails
     * when no such card is present.
     */
    static View card(ListView list, int type) {
        int i = WallFragmentTest.types(list).indexOf(type);
        assertTrue("no card " + type, i >= 0);
        return list.getAdapter().getView(i, null, list);
    }
}
