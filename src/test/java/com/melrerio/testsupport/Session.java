package com.melrerio.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.elrelix.models.ChatListType;
import com.elrelix.utils.SharedPreferencesUtils;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.activities.SigninActivity;
import com.melrerio.mobile.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Signs a user in as the app does: the e-mail form of SigninActivity, against the stand-in server;
 * when that leads to MainActivity, until its chat service has joined the hub and loaded its first
 * pages of contacts and groups.
 */
public final class Session {
    private Session() {
    }

    /** Signs in and returns the intent of the screen the app then opens (MainActivity, onboarding, ...). */
    public static Intent signIn(String email, String password) {
        Application app = RuntimeEnvironment.getApplication();
        Device.prepare(app);
        Activity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        ((EditText) signin.findViewById(R.id.txtUsername)).setText(email);
        ((EditText) signin.findViewById(R.id.txtPassword)).setText(password);
        signin.findViewById(R.id.btnSignIn).performClick();
        Intent[] next = new Intent[1];
        Wait.until("the screen after signing in as " + email, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (MainActivity.class.getName().equals(next[0].getComponent().getClassName())) {
            // signed in for good: the chat service is bound, joins the hub and loads its first pages
            MelrerioApplication melrerio = (MelrerioApplication) app;
            SharedPreferences prefs = SharedPreferencesUtils.getSharedPreferences();
            Wait.until("the chat service on the hub with its first pages", () -> melrerio.getMyChatUser() != null
                    && melrerio.getMyChatUser().UserId == melrerio.getUserLoggedInfo().Id
                    && prefs.contains("currentTabPage_" + ChatListType.Contacts.name())
                    && prefs.contains("currentTabPage_" + ChatListType.Groups.name()));
        }
        return next[0];
    }
}
