/*
 * Signs an account in on the server, opens the main screen, and reaches the change-password form
 * from the main menu. It then submits the form five times: a password that is too short, a
 * mismatch, a mismatch with no old password, a wrong old password, and finally a correct change.
 * status asks the sign-in endpoint directly, so the checks cover which password the server accepts
 * as well as the toasts and field errors. The final submission must lead back to MainActivity.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Change the password from the main menu. */
@RunWith(Host.class)
public class ChangePasswordActivityTest {

    @Test
    public void passwordChangedFromTheMenuIsTheOneThatSignsIn() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        String email = StubApi.newAccount("Carl", "Change");
        JsonObject login = StubApi.form("/login/Signin_1_1", null, "username", email, "password", StubApi.PASSWORD, "social", "false").getAsJsonObject();
        // The ASPXAUTH value from the first sign-in is the ticket for the UserGuideMobileSkip
        // call.
        StubApi.post("/Users/UserGuideMobileSkip", login.getAsJsonObject("login").get("ASPXAUTH").getAsString(), "\"\"", "skip", "true");
        // The intent returned by Session.signIn is the one MainActivity is built with.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signIn(email, StubApi.PASSWORD)).setup().get();

        // The menu row is chosen by the position of change_password in the navigation enum.
        SignOutTest.openMenuRow(main, MainActivityNavigation.change_password.ordinal());
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), form.getComponent().getClassName());
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, form).setup().get();
        EditText old = (EditText) screen.findViewById(R.id.oldpassword);
        EditText fresh = (EditText) screen.findViewById(R.id.newpassword);
        EditText confirm = (EditText) screen.findViewById(R.id.confirmpassword);

        old.setText(StubApi.PASSWORD);
        fresh.setText("short");
        confirm.setText("short");
        screen.findViewById(R.id.btnChangePwd).performClick();
        // "short" has five characters; the length rule is reported as an error on the new-password
        // field, not as a toast.
        assertEquals("Password should be 6 or more characters", fresh.getError().toString());

        fresh.setText("changed-1");
        confirm.setText("changed-2");
        screen.findViewById(R.id.btnChangePwd).performClick();
        assertEquals("Password does not match", ShadowToast.getTextOfLatestToast());

        // without the old password, a confirmation that differs is refused too
        ShadowToast.reset();
        // After the toast reset, the text checked next can only come from this click.
        old.setText("");
        fresh.setText("changed-1");
        confirm.setText("changed-2");
        screen.findViewById(R.id.btnChangePwd).performClick();
        assertEquals("Password does not match", ShadowToast.getTextOfLatestToast());

        old.setText("not-the-old-one");
        fresh.setText("changed-1");
        confirm.setText("changed-1");
        screen.findViewById(R.id.btnChangePwd).performClick();
        // The refusal arrives asynchronously; status then confirms the new password was not
        // stored.
        Wait.until("the refusal", () -> "Old Password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("fail", status(email, "changed-1"));

        old.setText(StubApi.PASSWORD);
        fresh.setText("changed-1");
        confirm.setText("changed-1");
        screen.findViewById(R.id.btnChangePwd).performClick();
        Intent next = LoginActivityTest.nextScreen(app);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Password successfully changed!", ShadowToast.getTextOfLatestToast());
        // After the change only the new password signs in, and the old one is refused.
        assertEquals("ok", status(email, "changed-1"));
        assertEquals("fail", status(email, StubApi.PASSWORD));
    }

    /** Whether the server signs the account in with that password: "ok" or "fail". */
    static String status(String email, String password) {
        // Any status other than "ok" maps to "fail", so callers compare against just two values.
        String s = StubApi.form("/login/Signin_1_1", null, "username", email, "password", password, "social", "false")
                .getAsJsonObject().getAsJsonObject("login").get("status").getAsString();
        return s.equals("ok") ? "ok" : "fail";
    }
}
