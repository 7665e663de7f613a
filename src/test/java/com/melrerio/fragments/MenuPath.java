package com.melrerio.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.robolectric.Robolectric;

/** The way a signed-in user reaches a screen from the start: sign in, MainActivity, the Menu tab, a menu row. */
public final class MenuPath {
    private MenuPath() {
    }

    /** Signs in from the e-mail form and starts the screen the app opens next (MainActivity). */
    public static MainActivity signedIn(String email, String password) {
        Intent next = Session.signIn(email, password);
        if (!MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("signing in opened " + next);
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** A new account of the test's own that went through onboarding already (so signing in opens MainActivity). */
    public static String freshAccount(String first, String last) {
        String email = StubApi.newAccount(first, last);
        StubApi.post("/Users/UserGuideMobileSkip", ticket(email, StubApi.PASSWORD), "{}", "skip", "true");
        return email;
    }

    /** The latest screen {@code from} started (for a result or not) that is a {@code screen}; fails if there is none. */
    public static Intent started(android.app.Activity from, Class<?> screen) {
        Intent found = null;
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        while ((next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                found = next.intent;
            }
        }
        if (found == null) {
            throw new AssertionError("no " + screen.getSimpleName() + " was started");
        }
        return found;
    }

    /** Finds someone with the toolbar's search and opens their page (the way to anyone's page from the start). */
    public static View pageOf(MainActivity main, String fullName) {
        return pageFound(main, fullName, 0);
    }

    /** Searches from the toolbar, picks the only result of the tab (0 people, 1 products, 2 companies) and returns the page it opens. */
    public static View pageFound(MainActivity main, String name, int tab) {
        org.robolectric.Shadows.shadowOf(main).clickMenuItem(R.id.action_search);
        Intent searching = started(main, com.melrerio.activities.SearchActivity.class);
        com.melrerio.activities.SearchActivity search = Robolectric.buildActivity(com.melrerio.activities.SearchActivity.class, searching).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.txtSearch)).setText(name);
        android.widget.ListView found = (android.widget.ListView) search.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.searchListLV);
        Wait.until(name + " among the results", () -> rows(found).size() == 1 && rows(found).get(0).contains(name));
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        org.robolectric.Shadows.shadowOf(main).receiveResult(searching, org.robolectric.Shadows.shadowOf(search).getResultCode(),
                org.robolectric.Shadows.shadowOf(search).getResultIntent());
        Wait.until(name + "'s page", () -> shown(main) instanceof WallPointedFragment && shown(main).getView() != null
                && texts(shown(main).getView()).contains(name));
        return shown(main).getView();
    }

    /** The last {@code screen} the app started (anywhere); fails if there is none. */
    public static Intent started(Class<?> screen) {
        Intent found = null;
        Intent next;
        while ((next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        if (found == null) {
            throw new AssertionError("no " + screen.getSimpleName() + " was started");
        }
        return found;
    }

    /** The account of {@code ticket} follows the person {@code fullName} (so their posts reach its feed). */
    public static void follow(String ticket, String fullName) {
        String guid = StubApi.get("/search/MakeSearch", ticket, "value", fullName, "type", "2").getAsJsonObject()
                .getAsJsonObject("ResultForPage").getAsJsonArray("People").get(0).getAsJsonObject().get("ProfileId").getAsString();
        StubApi.post("/common/PostManageUseFollow", ticket, "{}", "objectId", guid, "InsertUpdate", "true");
    }

    /** The rows of the news feed, once it shows a row containing {@code text}. */
    public static android.widget.ListView feedShowing(MainActivity main, String text) {
        Wait.until("the feed", () -> main.getSupportFragmentManager().findFragmentByTag("wall") != null
                && main.getSupportFragmentManager().findFragmentByTag("wall").getView() != null);
        android.widget.ListView posts = (android.widget.ListView) main.getSupportFragmentManager().findFragmentByTag("wall").getView().findViewById(R.id.wallListView);
        Wait.until("\"" + text + "\" in the feed", () -> rows(posts).toString().contains(text));
        return posts;
    }

    /** The index of the first row containing {@code text}, -1 if none. */
    public static int indexOf(java.util.List<String> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** A ticket of the account, for setting up or checking the server through StubApi. */
    public static String ticket(String email, String password) {
        return StubApi.form("/login/Signin_1_1", null, "username", email, "password", password, "social", "false")
                .getAsJsonObject().getAsJsonObject("login").get("ASPXAUTH").getAsString();
    }

    /** Taps the Menu button, then the row at {@code position} (the ids of MainActivityNavigation), and returns what the container then shows. */
    public static Fragment open(MainActivity main, int position) {
        main.findViewById(R.id.btnMenu).performClick();
        Wait.until("the main menu", () -> main.getSupportFragmentManager().findFragmentByTag("menu") != null
                && main.getSupportFragmentManager().findFragmentByTag("menu").getView() != null);
        RecyclerView menu = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("menu").getView().findViewById(R.id.recyclerView);
        Wait.until("menu row " + position, () -> rows(menu).size() > position);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        Wait.until("the screen of menu row " + position, () -> shown(main) != null && !(shown(main) instanceof MenuFragment) && shown(main).getView() != null);
        return shown(main);
    }

    /** The texts a user sees under {@code root}, in order (for checks and failure messages). */
    public static String texts(View root) {
        StringBuilder b = new StringBuilder();
        collect(root, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            b.append(((android.widget.TextView) v).getText()).append(" | ");
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** The texts of each row the list's adapter holds (headers and footers left out). */
    public static java.util.List<String> rows(android.widget.ListView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        android.widget.ListAdapter a = list.getAdapter();
        if (a == null) {
            return out;
        }
        java.util.List<View> views = new java.util.ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
            views.add(a.getView(i, null, list));
        }
        // some rows are filled on the next turn of the main loop
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        for (View v : views) {
            out.add(texts(v));
        }
        return out;
    }

    /** The texts of each row a RecyclerView shows (laid out on a tall screen so every row is bound). */
    public static java.util.List<String> rows(RecyclerView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (list.getAdapter() == null) {
            return out;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            out.add(holder == null ? "" : texts(holder.itemView));
        }
        return out;
    }

    /** Lets {@code ms} of the app's clock pass (what the app posts with a delay runs then). */
    public static void pass(long ms) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Runs the main looper for {@code ms} (answers that have no visible end to wait for). */
    public static void settle(long ms) {
        try {
            Wait.until("nothing", ms, () -> false);
        } catch (AssertionError expected) {
            // the time is up
        }
    }

    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
