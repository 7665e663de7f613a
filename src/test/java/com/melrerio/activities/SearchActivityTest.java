/*
 * Exercises the search screen opened from the toolbar of MainActivity. openSearch clicks the
 * search item and returns the started intent, and each test builds SearchActivity from that
 * intent. It then types a query and reads each tab's list through list(search, tab). Tab 0 holds
 * people, tab 1 products and tab 2 companies, and each title shows its count in brackets once
 * results arrive. Picking a result finishes the search with a result, which is handed back to
 * MainActivity with receiveResult so it can show the matching page.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerio.fragments.MenuPath;
import com.melrerio.fragments.ProfileFragment;
import com.melrerio.fragments.WallPointedFragment;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Search people, companies and products from the toolbar. */
@RunWith(Host.class)
public class SearchActivityTest {

    @Test
    public void aCompanyFoundFromTheToolbarOpensItsPage() {
        MainActivity main = MenuPath.signedIn("alice@example.com", "alice123");
        Intent intent = openSearch(main);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        ((EditText) search.findViewById(R.id.txtSearch)).setText("Northwind");
        TabLayout tabs = (TabLayout) search.findViewById(R.id.tabLayout);
        // Results arrive some time after typing, so the test waits on the companies counter and
        // then checks the other two counters directly.
        Wait.until("the counters of the tabs", () -> tabs.getTabAt(2).getText().toString().equals("Companies(1)"));
        assertEquals("People(2)", tabs.getTabAt(0).getText().toString());
        assertEquals("Products(1)", tabs.getTabAt(1).getText().toString());
        ListView companies = list(search, 2);
        assertTrue(MenuPath.rows(companies).toString(), MenuPath.rows(companies).get(0).startsWith("Northwind Labs"));

        // Clicking a company finishes the search. The result handed back makes MainActivity show
        // the company's page, which is recognised by the web address in its text.
        companies.performItemClick(companies.getAdapter().getView(0, null, companies), 0, 0);
        assertTrue(search.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Wait.until("the company's page", () -> MenuPath.shown(main) instanceof WallPointedFragment && MenuPath.shown(main).getView() != null
                && MenuPath.texts(MenuPath.shown(main).getView()).contains("https://northwind.invalid"));
    }

    @Test
    public void findingOneselfOpensTheOwnProfileAndAnEmptyQueryClearsTheResults() {
        MainActivity main = MenuPath.signedIn("alice@example.com", "alice123");
        Intent intent = openSearch(main);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        TabLayout tabs = (TabLayout) search.findViewById(R.id.tabLayout);
        ListView people = list(search, 0);
        // The people tab's fragment holds the hint view that reports the empty and no-result
        // states.
        TextView hint = (TextView) search.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.txtSearchText);

        ((EditText) search.findViewById(R.id.txtSearch)).setText("Anders");
        // Both the counter and the row count must agree before the clear button is tested.
        Wait.until("the people found", () -> tabs.getTabAt(0).getText().toString().equals("People(1)") && MenuPath.rows(people).size() == 1);

        // an empty query hides the results and resets the counter
        search.findViewById(R.id.btnClearSearch).performClick();
        // Clearing is checked by the list becoming GONE and by the counter losing its bracketed
        // number.
        Wait.until("the results to clear", () -> people.getVisibility() == View.GONE);
        assertEquals("People", tabs.getTabAt(0).getText().toString());
        assertEquals("Search for people", hint.getText().toString());

        // a query nobody matches says so
        ((EditText) search.findViewById(R.id.txtSearch)).setText("Zebedee");
        Wait.until("no result", () -> hint.getText().toString().equals("No results found."));

        ((EditText) search.findViewById(R.id.txtSearch)).setText("Alice");
        Wait.until("the people found", () -> MenuPath.rows(people).size() == 1 && MenuPath.rows(people).get(0).contains("Alice Anders"));
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        // Choosing one's own entry sets the navigate extra to 0 in the result; -1 is only the
        // fallback for a missing extra.
        assertEquals(0, shadowOf(search).getResultIntent().getIntExtra("navigate", -1));
        shadowOf(main).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Wait.until("the own profile", () -> MenuPath.shown(main) instanceof ProfileFragment);
    }

    @Test
    public void companiesFoundAfterAQueryWithNoResultHideTheNoResultText() {
        MainActivity main = MenuPath.signedIn("alice@example.com", "alice123");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, openSearch(main)).setup().get();
        // The companies tab has its own hint view, taken from fragment 2.
        TextView hint = (TextView) search.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.txtSearchText);
        ListView companies = list(search, 2);

        ((EditText) search.findViewById(R.id.txtSearch)).setText("Zebedee");
        // The hint must be visible first, so the later GONE check shows that finding a company hid
        // it again.
        Wait.until("no company", () -> hint.getText().toString().equals("No results found.") && hint.getVisibility() == View.VISIBLE);
        ((EditText) search.findViewById(R.id.txtSearch)).setText("Northwind");
        Wait.until("the company found", () -> MenuPath.rows(companies).size() == 1);
        assertEquals(View.GONE, hint.getVisibility());
    }

    static Intent openSearch(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_search);
        return MenuPath.started(main, SearchActivity.class);
    }

    /**
     * Each tab is a fragment in tab order in the activity's fragment manager, and each holds a
     * list with the same id, so the index picks the tab.
     */
    static ListView list(SearchActivity search, int tab) {
        return (ListView) search.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.searchListLV);
    }
}
