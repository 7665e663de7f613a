package com.melrerio.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.ProfileAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/** What the profile and wall tests do on the screen, as a user's finger would, and what they read back. */
public final class ProfileScreens {
    private ProfileScreens() {
    }

    /** Signs in through the e-mail form and starts the screen the app opens next (MainActivity). */
    public static MainActivity signedIn(String email, String password) {
        Intent next = Session.signIn(email, password);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The server's view of a sign-in: {"login":{..., "ASPXAUTH"}, "userLPData":{...}}. */
    public static JsonObject login(String email, String password) {
        return StubApi.form("/login/Signin_1_1", null, "username", email, "password", password, "social", "false").getAsJsonObject();
    }

    public static String ticket(JsonObject login) {
        return login.getAsJsonObject("login").get("ASPXAUTH").getAsString();
    }

    public static JsonObject loggedInfo(JsonObject login) {
        return login.getAsJsonObject("userLPData").getAsJsonObject("UserLoggedInfo");
    }

    /** Menu tab, then the menu row at {@code position} (the ids of MainActivityNavigation). */
    public static void openMenuEntry(MainActivity main, int position) {
        main.findViewById(R.id.btnMenu).performClick();
        Wait.until("the menu", () -> main.getSupportFragmentManager().findFragmentByTag("menu") != null
                && main.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildCount() > position);
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(position).performClick();
    }

    /** What a tap on a name or picture does anywhere in the app: point at the object, open its wall. */
    public static void tapName(MainActivity main, int type, String guid, String name) {
        ((MelrerioApplication) RuntimeEnvironment.getApplication()).setPointedShortInfo(type, UUID.fromString(guid), "", name);
        main.navigate(MainActivityNavigation.wall_pointed_fragment);
        waitForWall(main);
    }

    /** Waits for a newly opened wall to show its About tab. */
    public static void waitForWall(MainActivity main) {
        Fragment before = current(main);
        Wait.until("the wall", () -> current(main) instanceof WallPointedFragment && current(main) != before
                && shown(main) instanceof ProfileAdapter && shown(main).getCount() > 0);
    }

    public static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static ListView list(MainActivity main) {
        return (ListView) current(main).getView().findViewById(R.id.wallListView);
    }

    /** The adapter the current screen's list shows (without its header and footers). */
    public static ListAdapter shown(MainActivity main) {
        if (current(main) == null || current(main).getView() == null) return null;
        ListView l = (ListView) current(main).getView().findViewById(R.id.wallListView);
        if (l == null) return null;
        ListAdapter a = l.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Taps the row of {@code l} whose view {@code id} shows {@code label}. */
    public static void clickRow(ListView l, String label, int id) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            TextView t = row == null ? null : (TextView) row.findViewById(id);
            if (t != null && t.getText().toString().equals(label)) {
                l.performItemClick(row, i, l.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + label + " in " + allText(l));
    }

    public static String text(MainActivity main, int id) {
        return ((TextView) current(main).getView().findViewById(id)).getText().toString();
    }

    /** The text of every row of the list, built as the list builds it (some rows fill themselves a moment later). */
    public static String allText(ListView l) {
        java.util.List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) rows.add(l.getAdapter().getView(i, null, l));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        StringBuilder b = new StringBuilder();
        for (View row : rows) if (row != null) collect(row, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    /** The list of the latest dialog (the business card's option lists are dialogs holding one list). */
    public static ListView dialogList() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) throw new AssertionError("no dialog showing");
        ListView l = find(d.getWindow().getDecorView());
        if (l == null) throw new AssertionError("the dialog holds no list");
        return l;
    }

    /** The labels of the latest dialog's list. */
    public static String dialogItems() {
        return allText(dialogList()).trim().replace('\n', '|');
    }

    /** Taps the item of the latest dialog's list that reads {@code label}. */
    public static void chooseInDialog(String label) {
        ListView l = dialogList();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            StringBuilder b = new StringBuilder();
            collect(row, b);
            if (b.toString().trim().equals(label)) {
                l.performItemClick(row, i, l.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no item " + label + " in " + dialogItems());
    }

    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = find(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }
}
