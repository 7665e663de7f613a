/*
 * Follows and unfollows three kinds of object from a signed-in account: a fresh user through the
 * card's options, a company through its card button and options, and a product through its row in
 * the company's product list. Each change is checked in the app first and then on the server, read
 * through GetUserLPData with the follower's own login ticket. The company and its products are the
 * same in every test, so only the user check counts followers.
 */
package com.melrerio.utils;

import com.melrerio.testsupport.Host;
import static com.melrerio.fragments.ProfileScreens.chooseInDialog;
import static com.melrerio.fragments.ProfileScreens.dialogItems;
import static com.melrerio.fragments.ProfileScreens.loggedInfo;
import static com.melrerio.fragments.ProfileScreens.login;
import static com.melrerio.fragments.ProfileScreens.shown;
import static com.melrerio.fragments.ProfileScreens.signedIn;
import static com.melrerio.fragments.ProfileScreens.tapName;
import static com.melrerio.fragments.ProfileScreens.text;
import static com.melrerio.fragments.ProfileScreens.ticket;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.ProductListAdapter;
import com.melrerio.fragments.FollowerFragment;
import com.melrerio.fragments.ProfileScreens;
import com.melrerio.fragments.WallPointedFragment;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** Follow and unfollow a user, a company and a product (business card, its options, the product list's widget). */
@RunWith(Host.class)
@Config(qualifiers = "xhdpi")
public class BusinessCardFollowTest {

    /**
     * A name-based UUID, so the same string comes out on every run; tapName opens the company's
     * card with it.
     */
    private static final String NORTHWIND = UUID.nameUUIDFromBytes("companies:1".getBytes()).toString();

    @Test
    public void followAndUnfollowAUserFromTheCardOptions() {
        String fay = StubApi.newAccount("Fay", "Follower"), gus = StubApi.newAccount("Gus", "Followed");
        JsonObject fayLogin = login(fay, StubApi.PASSWORD), gusLogin = login(gus, StubApi.PASSWORD);
        MainActivity main = signedIn(fay, StubApi.PASSWORD);
        tapName(main, 1, loggedInfo(gusLogin).get("GuidId").getAsString(), "Gus Followed");
        assertEquals("0", text(main, R.id.followCount));

        main.findViewById(R.id.btnOptionsBc).performClick();
        assertEquals("Share|Follow|Report profile", dialogItems());
        chooseInDialog("Follow");
        assertEquals("Following", ShadowToast.getTextOfLatestToast());
        // Gus is counted by his numeric Id rather than the GuidId that opened his card; an exact 1
        // holds because no other test follows this fresh account.
        Wait.until("the follow on the server", () -> followers(fayLogin, 1, loggedInfo(gusLogin).get("Id").getAsInt()) == 1);

        main.findViewById(R.id.btnOptionsBc).performClick();
        assertEquals("Share|Following|Report profile", dialogItems());
        chooseInDialog("Following");
        assertEquals("Unfollowed", ShadowToast.getTextOfLatestToast());
        Wait.until("the unfollow on the server", () -> followers(fayLogin, 1, loggedInfo(gusLogin).get("Id").getAsInt()) == 0);
    }

    @Test
    public void followACompanyFromItsCardAndAProductFromTheList() {
        String fay = StubApi.newAccount("Fay", "Follower");
        JsonObject fayLogin = login(fay, StubApi.PASSWORD);
        MainActivity main = signedIn(fay, StubApi.PASSWORD);
        tapName(main, 2, NORTHWIND, "Northwind Labs");
        Button follow = (Button) main.findViewById(R.id.btnFollowBc);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        assertEquals("Following", follow.getText().toString());
        // The label changes at once, but the button is hidden only after a delay; advancing the
        // main looper's clock by 600 ms runs that delayed step so that GONE can be asserted.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, follow.getVisibility());
        Wait.until("the follow on the server", () -> following(fayLogin, 2, 1));

        // following it, its followers counter opens its followers, Fay among them
        main.findViewById(R.id.rlFoll).performClick();
        // The fragment, its adapter and Fay's row can arrive at different times, so all three are
        // part of one condition.
        Wait.until("the company's followers", () -> ProfileScreens.current(main) instanceof FollowerFragment
                && shown(main) != null && ProfileScreens.allText(ProfileScreens.list(main)).contains("Fay Follower"));
        assertEquals("Northwind Labs's Followers", main.getToolbarTitle());
        main.onBackPressed();
        Wait.until("the company again", () -> ProfileScreens.current(main) instanceof WallPointedFragment && ProfileScreens.current(main).getView() != null);
        // The button is looked up again in the current fragment's view, so the checks below are
        // made on the wall now shown rather than on the reference taken before navigating.
        follow = (Button) ProfileScreens.current(main).getView().findViewById(R.id.btnFollowBc);

        // the card's options now offer to stop following; the button comes back
        main.findViewById(R.id.btnOptionsBc).performClick();
        assertEquals("Share|Following|Report profile", dialogItems());
        chooseInDialog("Following");
        assertEquals("Unfollowed", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals("Follow", follow.getText().toString());
        Wait.until("the unfollow on the server", () -> !following(fayLogin, 2, 1));

        // the company's products, each with its follow button
        main.findViewById(R.id.btnTwo).performClick();
        // btnTwo shows the company's products; the wait ends once the list holds a
        // ProductListAdapter with at least one row.
        Wait.until("the products", () -> shown(main) instanceof ProductListAdapter && shown(main).getCount() > 0);
        Button rowFollow = (Button) row(main, "Northwind Chat").findViewById(R.id.wgtBtnFollow);
        assertEquals("Follow", rowFollow.getText().toString());
        rowFollow.performClick();
        // row builds a fresh view from the adapter on each call, so every poll reads the label
        // from the adapter's current data instead of from a view built earlier.
        Wait.until("the product followed", () -> ((Button) row(main, "Northwind Chat").findViewById(R.id.wgtBtnFollow)).getText().toString().equals("Following"));
        // the row changes before the server answers: wait for the server
        Wait.until("the product followed on the server", () -> following(fayLogin, 3, 1));
        ((Button) row(main, "Northwind Chat").findViewById(R.id.wgtBtnFollow)).performClick();
        Wait.until("the product unfollowed", () -> ((Button) row(main, "Northwind Chat").findViewById(R.id.wgtBtnFollow)).getText().toString().equals("Follow"));
        Wait.until("the product unfollowed on the server", () -> !following(fayLogin, 3, 1));
    }

    /**
     * Finds a product's row by building each row anew with no view to reuse, which leaves the list
     * on screen untouched. Rows without a product name are skipped, and a name that is on no row
     * fails the test with an AssertionError.
     */
    private static View row(MainActivity main, String name) {
        ListView l = ProfileScreens.list(main);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            TextView t = row == null ? null : (TextView) row.findViewById(R.id.txtProductName);
            if (t != null && t.getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no product " + name);
    }

    /** Whether the viewer follows a company (2) or a product (3), as the server has it (other tests follow them too: no counts). */
    private static boolean following(JsonObject viewer, int type, int id) {
        // The object is named by its numeric id as text; type picks both what the server is asked
        // about and which info object is read below.
        JsonObject lp = StubApi.get("/users/GetUserLPData", ticket(viewer), "type", "" + type, "pointedObject", "" + id).getAsJsonObject();
        JsonObject p = lp.getAsJsonObject("UserLoggedInfo").getAsJsonObject("PointedObjectInfo");
        // Any type other than 2 reads the product info, so this helper serves companies and
        // products only.
        return p.getAsJsonObject(type == 2 ? "PointedCompanyInfo" : "PointedProductInfo").get("UserConnected").getAsBoolean();
    }

    /** How many follow a user (type 1), as the server counts them. */
    private static int followers(JsonObject viewer, int type, int id) {
        // Unlike following, this returns the server's FollowersCount; an exact count suits a fresh
        // account that no other test follows.
        JsonObject lp = StubApi.get("/users/GetUserLPData", ticket(viewer), "type", "" + type, "pointedObject", "" + id).getAsJsonObject();
        return lp.getAsJsonObject("UserLoggedInfo").getAsJsonObject("PointedObjectInfo").getAsJsonObject("PointedUserInfo").get("FollowersCount").getAsInt();
    }
}
