/*
 * Checks with two new accounts that the menu's Followers and Connections entries show the
 * signed-in user's own lists even after another page was visited, and that connecting from a
 * follower row reaches the server. The follow is set up directly through StubApi with the tickets
 * from ProfileScreens.login. The UI is then driven through the ProfileScreens helpers and polled
 * with Wait until each list has loaded.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static com.melrerio.fragments.ProfileScreens.current;
import static com.melrerio.fragments.ProfileScreens.loggedInfo;
import static com.melrerio.fragments.ProfileScreens.login;
import static com.melrerio.fragments.ProfileScreens.openMenuEntry;
import static com.melrerio.fragments.ProfileScreens.shown;
import static com.melrerio.fragments.ProfileScreens.signedIn;
import static com.melrerio.fragments.ProfileScreens.tapName;
import static com.melrerio.fragments.ProfileScreens.ticket;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrerio.activities.MainActivity;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.UUID;

/** One's followers and connections from the menu, and connecting from those lists. */
@RunWith(Host.class)
public class FollowerFragmentTest {

    @Test
    public void menuFollowersListsOwnFollowersAfterVisitingAPageAndConnectsFromTheRow() {
        // Two new accounts; Ben follows Ann below, so Ann has exactly one follower to show.
        String ann = StubApi.newAccount("Ann", "Listed"), ben = StubApi.newAccount("Ben", "Watcher");
        JsonObject annLogin = login(ann, StubApi.PASSWORD), benLogin = login(ben, StubApi.PASSWORD);
        // The numeric ids from each login's user info are what the server calls below take.
        int annId = loggedInfo(annLogin).get("Id").getAsInt(), benId = loggedInfo(benLogin).get("Id").getAsInt();
        // Ben follows Ann through the API with a raw JSON body whose objectId is Ann's numeric id.
        StubApi.post("/common/PostManageUseFollow", ticket(benLogin), "{\"objectId\":\"" + annId + "\",\"objectType\":\"18\",\"typeOfConnectivity\":\"2\",\"InsertUpdate\":true}");

        // From here the app runs as Ann, who must see Ben among her followers.
        MainActivity main = signedIn(ann, StubApi.PASSWORD);
        // a company's wall first: the menu's lists are still one's own
        tapName(main, 2, UUID.nameUUIDFromBytes("companies:1".getBytes()).toString(), "Northwind Labs");
        // openMenuEntry picks the row at the followers ordinal from the main menu.
        openMenuEntry(main, MainActivityNavigation.followers_fragment.ordinal());
        // The wait needs both the followers screen and an adapter with rows, since the list fills
        // after the server answers.
        Wait.until("her followers", () -> current(main) instanceof FollowerFragment && shown(main) != null && shown(main).getCount() > 0);
        assertEquals("Your Followers", main.getToolbarTitle());
        ListView l = ProfileScreens.list(main);
        View row = l.getAdapter().getView(0, null, l);
        assertEquals("Ben Watcher", ((TextView) row.findViewById(R.id.txtFollowerName)).getText().toString());
        // The row's own contact button sends the connection request, without opening Ben's page.
        Button connect = (Button) row.findViewById(R.id.btnStatusContact);
        assertEquals("Connect", connect.getText().toString());
        connect.performClick();
        // The label changes only once the request is done, so the test polls for it.
        Wait.until("the request sent", () -> connect.getText().toString().equals("Request Sent"));
        // The request is checked from Ben's side: his view of Ann's page must report a
        // StatusContact of 2.
        JsonObject lp = StubApi.get("/users/GetUserLPData", ticket(benLogin), "type", "1", "pointedObject", "" + annId).getAsJsonObject();
        assertEquals(2, lp.getAsJsonObject("UserLoggedInfo").getAsJsonObject("PointedObjectInfo").getAsJsonObject("PointedUserInfo").get("StatusContact").getAsInt());

        // the menu's connections: none yet, so the list says it is empty
        openMenuEntry(main, MainActivityNavigation.connections_fragment.ordinal());
        // Ann has no connections yet, so the screen counts as loaded once its empty-list text is
        // visible.
        Wait.until("her connections", () -> current(main) instanceof ConnectionsFragment
                && current(main).getView().findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);
        assertEquals("Your Connections", main.getToolbarTitle());
    }
}
