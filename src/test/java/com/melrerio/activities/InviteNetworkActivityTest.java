/*
 * Covers contact discovery driven by a fake phone book. The tests walk the onboarding path (find
 * contacts, upload, then the known-people list and the invite list), the menu's
 * discover-and-invite entry, and the retry after the contacts permission is refused, including
 * after a screen rotation. Screens are built one by one from the intents Robolectric records, and
 * results are routed back by hand. Outcomes are checked on the stub server: a contact request seen
 * from the friend's account, and invitation mail in the outbox for the selected address only.
 * names reads the selected entries of a list, and PhoneBook answers contact queries from e-mail
 * rows sorted by name.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.fragments.DiscoverAndInviteFragment;
import com.melrerio.fragments.MenuPath;
import com.melrerio.fragments.UploadingContactsFragment;
import com.melrerio.mobile.R;
import com.melrerio.models.InviteContactsModel;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;
import com.elrelix.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Find the phone book's contacts on the network, connect with them and invite the others. */
@RunWith(Host.class)
public class InviteNetworkActivityTest {

    @Test
    public void onboardingConnectsWithKnownContactsAndInvitesTheSelectedOthers() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        String me = StubApi.newAccount("Ivan", "Invite");
        String friend = StubApi.newAccount("Fred", "Friend");
        // A random 8-character suffix makes the addresses unique, so the outbox checks cannot see
        // mail from other tests.
        String stan = "stan." + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        String tom = "tom." + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        PhoneBook book = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // The phone book lists the friend's address twice, the second time upper-cased, and also
        // the user's own address; the known list must still name the friend only once.
        book.add(1, "Fred", friend);
        book.add(2, "Fred at work", friend.toUpperCase());
        book.add(3, "Stan Stranger", stan);
        book.add(4, "Tom Other", tom);
        book.add(5, "Myself", me);
        Session.signIn(me, StubApi.PASSWORD);
        // The user's id is kept so the friend's account can look this user up later.
        int myId = app.getUserLoggedInfo().Id;
        InviteNetworkActivity invite = Robolectric.buildActivity(InviteNetworkActivity.class).setup().get();

        invite.findViewById(R.id.btnFindContacts).performClick();
        ShadowActivity.IntentForResult upload = shadowOf(invite).getNextStartedActivityForResult();
        assertEquals(UploadingContactsActivity.class.getName(), upload.intent.getComponent().getClassName());
        // Granted before the uploading screen is built, so the screen reads the contacts at once
        // instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        UploadingContactsActivity uploading = Robolectric.buildActivity(UploadingContactsActivity.class, upload.intent).setup().get();
        Intent[] found = new Intent[1];
        // Each poll drains every started activity and keeps only the one for
        // InviteContactsActivity; the others are ignored.
        Wait.until("the contacts found", () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(InviteContactsActivity.class.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // The uploading screen finishes itself once it has handed the contacts on.
        assertTrue(uploading.isFinishing());

        InviteContactsActivity contacts = Robolectric.buildActivity(InviteContactsActivity.class, found[0]).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.lvDiscoverContacts);
        assertEquals("People you know", ((TextView) contacts.findViewById(R.id.txtDiscoverTitle)).getText().toString());
        // names lists only selected entries, so this asserts both that the friend is the only
        // known contact and that the friend is preselected.
        assertEquals(List.of("Fred Friend"), names(list));
        contacts.findViewById(R.id.btnDiscoverAction).performClick();
        Wait.until("the requests sent", () -> "Your contact requests have been sent.".equals(ShadowToast.getTextOfLatestToast()));

        // After the requests go out, the same screen switches to inviting the addresses with no
        // account, both preselected.
        assertEquals("Invite your contacts", ((TextView) contacts.findViewById(R.id.txtDiscoverTitle)).getText().toString());
        assertEquals(List.of("Stan Stranger", "Tom Other"), names(list));
        // Clicks toggle selection: first the second address, then the first, leaves nothing
        // selected, so the action is refused with a toast.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // Tom is left out
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        contacts.findViewById(R.id.btnDiscoverAction).performClick();
        assertEquals("Please select at least one contact!", ShadowToast.getTextOfLatestToast());
        // Selecting the first address again leaves it as the only one invited.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        contacts.findViewById(R.id.btnDiscoverAction).performClick();
        Wait.until("the invitations sent", () -> "Your invitations have been sent.".equals(ShadowToast.getTextOfLatestToast()));
        // Sending the invitations finishes the list screen with RESULT_OK.
        assertTrue(contacts.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());

        // The result comes back (forwarded past the uploading screen) to the onboarding screen.
        shadowOf(invite).receiveResult(upload.intent, Activity.RESULT_OK, null);
        // Given that result, onboarding starts MainActivity and records that onboarding can be
        // skipped from now on.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPreferencesUtils.shouldSkipOnboardingProcess());

        // The friend signs in through the form endpoint; the ASPXAUTH value inside login is the
        // friend's ticket.
        String friendTicket = StubApi.form("/login/Signin_1_1", null, "username", friend, "password", StubApi.PASSWORD, "social", "false")
                .getAsJsonObject().getAsJsonObject("login").get("ASPXAUTH").getAsString();
        // The user's profile as the friend sees it; a non-zero IdUserContactRequest shows that the
        // request is pending.
        JsonObject seen = StubApi.get("/users/GetUserLPData", friendTicket, "type", "1", "pointedObject", String.valueOf(myId)).getAsJsonObject();
        assertTrue(seen.getAsJsonObject("UserLoggedInfo").getAsJsonObject("PointedObjectInfo").getAsJsonObject("PointedUserInfo")
                .get("IdUserContactRequest").getAsInt() != 0);
        // outbox returns the mail sent to an address; the unselected address has an empty list,
        // "[]".
        assertTrue(ActivateAccountActivityTest.outbox(stan).contains("invites you to join"));
        assertEquals("[]", ActivateAccountActivityTest.outbox(tom));
    }

    @Test
    public void menuDiscoverAndInviteAsksForTheContactsPermission() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        String me = StubApi.newAccount("Mia", "Menu");
        String friend = StubApi.newAccount("Finn", "Friend");
        PhoneBook book = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        book.add(1, "Finn", friend);
        String ticket = StubApi.form("/login/Signin_1_1", null, "username", me, "password", StubApi.PASSWORD, "social", "false")
                .getAsJsonObject().getAsJsonObject("login").get("ASPXAUTH").getAsString();
        // Marks the user guide as skipped on the server before the main screen opens.
        StubApi.post("/Users/UserGuideMobileSkip", ticket, "\"\"", "skip", "true");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signIn(me, StubApi.PASSWORD)).setup().get();

        // The menu row is found by the position of the enum constant discover_and_invite_fragment.
        SignOutTest.openMenuRow(main, MainActivityNavigation.discover_and_invite_fragment.ordinal());
        Wait.until("the uploading screen", () -> MenuPath.shown(main) instanceof UploadingContactsFragment && MenuPath.shown(main).getView() != null);
        // The permission request is recorded on MainActivity, the fragment's host, so the refusal
        // is also fed back to it.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        View screen = MenuPath.shown(main).getView();
        // A refusal leaves a message in txtUploadingContacts and shows the retry button.
        assertEquals("Contacts permission has not been granted, can not look for your contacts!",
                ((TextView) screen.findViewById(R.id.txtUploadingContacts)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnUploadingContactsRetry).getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ((Button) screen.findViewById(R.id.btnUploadingContactsRetry)).performClick();
        // Once the permission is granted, retry looks the contacts up and replaces the fragment
        // with DiscoverAndInviteFragment.
        Wait.until("the discover screen", () -> MenuPath.shown(main) instanceof DiscoverAndInviteFragment && MenuPath.shown(main).getView() != null);
        ListView list = (ListView) MenuPath.shown(main).getView().findViewById(R.id.lvDiscoverContacts);
        assertEquals(List.of("Finn Friend"), names(list));
    }

    @Test
    public void theRetryStaysOfferedWhenTheScreenTurnsAfterTheContactsPermissionIsRefused() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        String me = StubApi.newAccount("Rhea", "Rotate");
        Session.signIn(me, StubApi.PASSWORD);
        // Built with no intent; setup alone makes the screen request the contacts permission.
        ActivityController<UploadingContactsActivity> uploading = Robolectric.buildActivity(UploadingContactsActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(uploading.get()).getLastRequestedPermission();
        uploading.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // recreate destroys the activity and builds a new one, so the retry button is looked up on
        // the new instance.
        uploading.recreate(); // the device turns
        Button retry = (Button) uploading.get().findViewById(R.id.btnUploadingContactsRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        retry.performClick();
        // The screen finishes once the contacts have been looked up, so finishing marks success.
        Wait.until("the contacts looked up", () -> uploading.get().isFinishing());
    }

    /**
     * Returns the names of the selected entries in adapter order; unselected entries are left out,
     * so an exact list pins both membership and selection.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            InviteContactsModel contact = (InviteContactsModel) list.getAdapter().getItem(i);
            if (contact.isSelected) {
                names.add(contact.name);
            }
        }
        return names;
    }

    /** The phone's contacts provider: e-mail rows (ContactsContract.CommonDataKinds.Email) of the device's contacts. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Each row is contact id, name, a null photo id and the address, in the same column order
         * as the array in query.
         */
        private final List<Object[]> emails = new ArrayList<>();

        void add(long contactId, String name, String email) {
            emails.add(new Object[]{contactId, name, null, email});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Requested columns are mapped onto this array by position, so every projected column
            // must be one of these four.
            String[] all = {ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.PHOTO_ID, ContactsContract.CommonDataKinds.Email.ADDRESS};
            MatrixCursor cursor = new MatrixCursor(projection);
            List<Object[]> rows = new ArrayList<>(emails);
            // Rows are sorted case-insensitively by name on a copy; the Uri, selection and
            // arguments are ignored, so every query returns every row.
            rows.sort((a, b) -> ((String) a[1]).compareToIgnoreCase((String) b[1]));
            for (Object[] row : rows) {
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    out[i] = row[List.of(all).indexOf(projection[i])];
                }
                cursor.addRow(out);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports the e-mail item type.
            return ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
