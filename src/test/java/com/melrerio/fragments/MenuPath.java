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
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        return main;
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

    /** A ticket of the account, for setting up or checking the server through StubApi. */
    public static String ticket(String email, String password) {
        return StubApi.get("/login/Signin_1_1", null, "username", email, "password", password, "social", "false")
                .getAsJsonObject().getAsJsonObject("login").get("ASPXAUTH").getAsString();
    }

    /** Taps the Menu button, then the row at {@code position} (the ids of MainActivityNavigation), and returns what the container then shows. */
    public static Fragment open(MainActivity main, int position) {
        main.findViewById(R.id.btnMenu).performClick();
        Wait.until("the main menu", () -> main.getSupportFragmentManager().findFragmentByTag("menu") != null
                && main.getSupportFragmentManager().findFragmentByTag("menu").getView() != null);
        RecyclerView menu = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("menu").getView().findViewById(R.id.recyclerView);
        menu.scrollToPosition(position);
        Wait.until("menu row " + position, () -> {
            menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            menu.layout(0, 0, 480, 800);
            return menu.findViewHolderForAdapterPosition(position) != null;
        });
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
        for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
            out.add(texts(a.getView(i, null, list)));
        }
        return out;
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
