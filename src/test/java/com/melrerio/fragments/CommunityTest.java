/*
 * Tests a community's wall for joining and leaving, its members tab, and MembersListActivity. The
 * ProfileScreens helpers open a named page, read view text and click list rows. members asks
 * StubApi for the community's member list, so changes made in the UI are also checked on the
 * server side. The community is named by a fixed name-based UUID, so every test and server query
 * refers to the same one.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static com.melrerio.fragments.ProfileScreens.allText;
import static com.melrerio.fragments.ProfileScreens.clickRow;
import static com.melrerio.fragments.ProfileScreens.list;
import static com.melrerio.fragments.ProfileScreens.login;
import static com.melrerio.fragments.ProfileScreens.shown;
import static com.melrerio.fragments.ProfileScreens.signedIn;
import static com.melrerio.fragments.ProfileScreens.tapName;
import static com.melrerio.fragments.ProfileScreens.text;
import static com.melrerio.fragments.ProfileScreens.ticket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.MembersListActivity;
import com.melrerio.adapters.UsergroupMemberListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.UUID;

/** Join and leave a community from its wall, and its members (the members tab and the members list). */
@RunWith(Host.class)
@Config(qualifiers = "xhdpi")
public class CommunityTest {

    /**
     * nameUUIDFromBytes gives the same UUID for the same bytes on every run, so this value can be
     * sent to StubApi as the community's guid.
     */
    private static final String ANDROID_DEVS = UUID.nameUUIDFromBytes("communities:1".getBytes()).toString();

    @Test
    public void joinShowsInTheMembersAndLeaveTakesOneOut() {
        String jo = StubApi.newAccount("Jo", "Joiner");
        // Logs in separately to get a ticket for server queries. The UI session comes from
        // signedIn on the next line.
        String joTicket = ticket(login(jo, StubApi.PASSWORD));
        MainActivity main = signedIn(jo, StubApi.PASSWORD);
        tapName(main, 5, ANDROID_DEVS, "Android Developers");
        assertEquals("Android Developers", text(main, R.id.bcName));
        assertEquals("Join", text(main, R.id.btnJoinUgBc));

        main.findViewById(R.id.btnJoinUgBc).performClick();
        // The button label changes on the click itself. The server's member list is polled
        // afterwards.
        assertEquals("Joined", text(main, R.id.btnJoinUgBc));
        Wait.until("Jo among the members on the server", () -> members(joTicket).contains("Jo Joiner"));

        main.findViewById(R.id.btnTwo).performClick();
        // The members tab counts as shown once the shown adapter is the member list adapter and
        // has rows.
        Wait.until("the members tab", () -> shown(main) instanceof UsergroupMemberListAdapter && shown(main).getCount() > 0);
        String tab = allText(list(main));
        assertTrue(tab, tab.contains("Jo Joiner") && tab.contains("Bob Brandt"));
        // A member row opens that member's wall, checked by the page name.
        clickRow(list(main), "Bob Brandt", R.id.txtConnectionName);
        ProfileScreens.waitForWall(main);
        assertEquals("Bob Brandt", text(main, R.id.bcName));

        main.onBackPressed();
        // Going back must bring the community's wall again with its name, not just any wall.
        Wait.until("the community again", () -> ProfileScreens.current(main) instanceof WallPointedFragment
                && ProfileScreens.current(main).getView() != null && text(main, R.id.bcName).equals("Android Developers"));
        // The joined state survives leaving the page and coming back.
        assertEquals("Joined", text(main, R.id.btnJoinUgBc));
        main.findViewById(R.id.btnJoinUgBc).performClick();
        assertEquals("Join", text(main, R.id.btnJoinUgBc));
        // Leaving takes Jo out of the server's member list, found by polling.
        Wait.until("Jo out of the members on the server", () -> !members(joTicket).contains("Jo Joiner"));
    }

    @Test
    public void backFromAMemberTheMembersTabIsStillTheMarkedOne() {
        MainActivity main = signedIn(StubApi.newAccount("Mo", "Member"), StubApi.PASSWORD);
        tapName(main, 5, ANDROID_DEVS, "Android Developers");
        main.findViewById(R.id.btnTwo).performClick();
        Wait.until("the members tab", () -> shown(main) instanceof UsergroupMemberListAdapter && shown(main).getCount() > 0);
        clickRow(list(main), "Bob Brandt", R.id.txtConnectionName);
        ProfileScreens.waitForWall(main);

        main.onBackPressed();
        Wait.until("the community's members again", () -> ProfileScreens.current(main) instanceof WallPointedFragment
                && ProfileScreens.current(main).getView() != null && shown(main) instanceof UsergroupMemberListAdapter);
        // The tab button stays marked as selected after coming back.
        assertTrue(main.findViewById(R.id.btnTwo).isSelected());
    }

    @Test
    public void ownerCannotLeaveAndTheMembersListOpensAMember() {
        MainActivity main = signedIn("bob@example.com", "bob12345");
        tapName(main, 5, ANDROID_DEVS, "Android Developers");
        // For the owner the button reads "Owner", and clicking it leaves the label as it is.
        assertEquals("Owner", text(main, R.id.btnJoinUgBc));
        main.findViewById(R.id.btnJoinUgBc).performClick();
        assertEquals("Owner", text(main, R.id.btnJoinUgBc));

        // the community's members screen
        main.navigate(MainActivityNavigation.usergroup_member_fragment);
        // Waits for at least three members so the name check below has data.
        Wait.until("the members screen", () -> ProfileScreens.current(main) instanceof UsergroupMemberFragment
                && ProfileScreens.current(main).getView() != null && membersScreen(main).getAdapter() != null
                && membersScreen(main).getAdapter().getCount() >= 3);
        assertTrue(allText(membersScreen(main)).contains("Alice Anders"));

        // the members counter of a community's row opens this list
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        // Builds the row data that a community's member counter would carry. It has the community
        // guid in both guid places, the communities object type and the current ticket. Its other
        // arguments are left null, false or zero.
        CflDto community = new CflDto(UUID.fromString(ANDROID_DEVS), 1, EnumObjectTypes.communities.getValue(), app.getTicket(),
                null, false, 0, null, 0, null, UUID.fromString(ANDROID_DEVS));
        Intent open = new Intent(main, MembersListActivity.class).putExtra("DataForMembers", community);
        // The activity is built directly with the intent, not through the counter's UI.
        Activity members = Robolectric.buildActivity(MembersListActivity.class, open).setup().get();
        ListView l = (ListView) members.findViewById(R.id.membersLV);
        Wait.until("the members", () -> l.getAdapter() != null && l.getAdapter().getCount() >= 3);
        String rows = allText(l);
        assertTrue(rows, rows.contains("Alice Anders") && rows.contains("Carol Chen"));
        clickRow(l, "Carol Chen", R.id.txtUserName);
        // Clicking a member finishes the list and returns result code 2, with a "navigate" extra
        // of 20.
        assertTrue(members.isFinishing());
        assertEquals(2, shadowOf(members).getResultCode());
        assertEquals(20, shadowOf(members).getResultIntent().getIntExtra("navigate", -1));
        // The clicked member's guid is stored on the application as the pointed guid, as the
        // name-based UUID of "user:3".
        assertEquals(UUID.nameUUIDFromBytes("user:3".getBytes()), app.getPointedGuid());
    }

    private static ListView membersScreen(MainActivity main) {
        return (ListView) ProfileScreens.current(main).getView().findViewById(R.id.list);
    }

    private static String members(String ticket) {
        // Asks for up to 100 members. The JSON is returned as text, so callers only check whether
        // a name appears in it.
        JsonElement r = StubApi.get("/communities/GetListCommunitiesMembers", ticket, "pointedGuid", ANDROID_DEVS, "take", "100");
        return r.toString();
    }
}
