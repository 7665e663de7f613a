/*
 * Signs in with Facebook for the first time on a cleared access token, which leads to the
 * first-login password screen, and checks that screen's validation. A short password sets a field
 * error, and a mismatched confirmation shows a toast and starts nothing. A matching pair opens the
 * connection suggestions. The server then has to accept the new password, and a second Facebook
 * sign-in must skip the password step and sign in to the same account.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The password asked for after the first social sign-in. */
@RunWith(Host.class)
public class FirstLoginPassInputActivityTest {

    @Test
    public void passwordSetAfterTheFirstFacebookSignInOpensEmailSignIn() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        // Clearing the current token makes the button run a fresh sign-in instead of reusing an
        // earlier one.
        AccessToken.setCurrentAccessToken(null);
        LoginActivity login = LoginActivityTest.loginScreen(app);
        login.findViewById(R.id.facebook).performClick();
        Intent next = LoginActivityTest.nextScreen(app);
        assertEquals(FirstLoginPassInputActivity.class.getName(), next.getComponent().getClassName());
        // The e-mail comes from the session the social sign-in created; it is needed to check the
        // password on the server and to compare accounts later.
        String email = app.getUserLoggedInfo().Mail;

        FirstLoginPassInputActivity screen = Robolectric.buildActivity(FirstLoginPassInputActivity.class, next).setup().get();
        EditText password = (EditText) screen.findViewById(R.id.txtFirstLoginPassword);
        EditText confirm = (EditText) screen.findViewById(R.id.txtFirstLoginConfirmPassword);
        password.setText("short");
        confirm.setText("short");
        screen.findViewById(R.id.btnSetPassword).performClick();
        // Five characters fail the length check, which sets an error on the password field rather
        // than showing a toast.
        assertEquals("Password should be 6 or more characters", password.getError().toString());
        password.setText("facebook-pass");
        confirm.setText("facebook-pas");
        screen.findViewById(R.id.btnSetPassword).performClick();
        assertEquals("Password does not match", ShadowToast.getTextOfLatestToast());
        // After the mismatch no activity has been started, so the screen has stayed put.
        assertNull(shadowOf(app).getNextStartedActivity());

        confirm.setText("facebook-pass");
        screen.findViewById(R.id.btnSetPassword).performClick();
        next = LoginActivityTest.nextScreen(app);

        assertEquals(SuggestionToConnectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Password successfully set!", ShadowToast.getTextOfLatestToast());
        // status signs in with this e-mail and the new password; "ok" shows the server stored the
        // password.
        assertEquals("ok", ChangePasswordActivityTest.status(email, "facebook-pass"));

        // Facebook again: the account has its password, no first-login step.
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.facebook).performClick();
        // Started activities are drained on each poll until SuggestionToConnectActivity appears;
        // other started screens are skipped.
        Wait.until("the second Facebook sign-in", () -> {
            Intent n = shadowOf(app).getNextStartedActivity();
            return n != null && n.getComponent().getClassName().equals(SuggestionToConnectActivity.class.getName());
        });
        assertEquals(email, app.getUserLoggedInfo().Mail);
    }
}
