/*
 * Tests company and product screens. The menu's Companies and Products lists open a company's or
 * product's wall, and a company's Experts and Employees lists open the wall of a listed entry.
 * Each step opens a screen through the menu, navigate or a back press, then waits for the expected
 * fragment class with a non-empty list. After that it checks the toolbar title or clicks a row by
 * its text in a given view and awaits the wall.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static com.melrerio.fragments.ProfileScreens.allText;
import static com.melrerio.fragments.ProfileScreens.clickRow;
import static com.melrerio.fragments.ProfileScreens.current;
import static com.melrerio.fragments.ProfileScreens.list;
import static com.melrerio.fragments.ProfileScreens.openMenuEntry;
import static com.melrerio.fragments.ProfileScreens.shown;
import static com.melrerio.fragments.ProfileScreens.signedIn;
import static com.melrerio.fragments.ProfileScreens.tapName;
import static com.melrerio.fragments.ProfileScreens.text;
import static com.melrerio.fragments.ProfileScreens.waitForWall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrerio.activities.MainActivity;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.UUID;

/** Companies and products from the menu; a company's experts and employees. */
@RunWith(Host.class)
public class CompanyFragmentTest {

    @Test
    public void menuCompaniesAndProductsOpenTheirWalls() {
        MainActivity main = signedIn("alice@example.com", "alice123");
        // Menu entries are chosen by enum ordinal, so their order in MainActivityNavigation
        // matters.
        openMenuEntry(main, MainActivityNavigation.company_fragment.ordinal());
        // Waits on the fragment class and a non-empty adapter together, so assertions do not run
        // against an empty list that is still loading.
        Wait.until("her companies", () -> current(main) instanceof CompanyFragment && shown(main) != null && shown(main).getCount() > 0);
        assertEquals("Companies", main.getToolbarTitle());
        String companies = allText(list(main));
        assertTrue(companies, companies.contains("Northwind Labs") && companies.contains("Blue Harbor"));
        // Picks the row by its text in the company name view, not by position, so the list's order
        // does not matter.
        clickRow(list(main), "Blue Harbor", R.id.companyName);
        waitForWall(main);
        assertEquals("Blue Harbor", text(main, R.id.bcName));

        openMenuEntry(main, MainActivityNavigation.product_fragment.ordinal());
        Wait.until("her products", () -> current(main) instanceof ProductFragment && shown(main) != null && shown(main).getCount() > 0);
        assertEquals("Products", main.getToolbarTitle());
        clickRow(list(main), "Northwind Chat", R.id.txtProductName);
        waitForWall(main);
        assertEquals("Northwind Chat", text(main, R.id.bcName));
    }

    @Test
    public void aCompanysExpertsAndEmployees() {
        MainActivity main = signedIn("carol@example.com", "carol123");
        // Opens the company's wall first, and the expert and employee screens that follow use this
        // company. The toolbar titles below carry its name.
        tapName(main, 2, UUID.nameUUIDFromBytes("companies:1".getBytes()).toString(), "Northwind Labs");

        main.navigate(MainActivityNavigation.expert_fragment);
        Wait.until("the experts", () -> current(main) instanceof ExpertFragment && shown(main) != null && shown(main).getCount() > 0);
        // The title is the company name with "'s" added, even where that reads oddly.
        assertEquals("Northwind Labs's Experts", main.getToolbarTitle());
        clickRow(list(main), "Blue Harbor", R.id.txtConnectionName);
        waitForWall(main);
        assertEquals("Blue Harbor", text(main, R.id.bcName));

        main.onBackPressed();
        Wait.until("the experts again", () -> current(main) instanceof ExpertFragment);
        // Two back presses go from the expert's wall to the experts list and on to the company's
        // wall. That wall is the company whose employees are then shown.
        main.onBackPressed();
        Wait.until("the company again", () -> current(main) instanceof WallPointedFragment);
        main.navigate(MainActivityNavigation.employee_fragment);
        Wait.until("the employees", () -> current(main) instanceof EmployeeFragment && shown(main) != null && shown(main).getCount() > 0);
        assertEquals("Northwind Labs's Employees", main.getToolbarTitle());
        String employees = allText(list(main));
        assertTrue(employees, employees.contains("Alice Anders") && employees.contains("Bob Brandt"));
        clickRow(list(main), "Bob Brandt", R.id.txtConnectionName);
        waitForWall(main);
        assertEquals("Bob Brandt", text(main, R.id.bcName));
    }
}
