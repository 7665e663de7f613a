/*
 * Follows password recovery from the sign-in form's change-password link to
 * PasswordRecoveryActivity, with an account that is not yet activated. The test checks three cases
 * in order: an empty address fails locally, an unknown address gets the server's refusal and the
 * screen stays open, and the account's own address finishes the screen and sends a reset mail.
 * Afterwards, the activation link from the same outbox must still activate the account.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recover a forgotten password from the sign-in form. */
@RunWith(Host.class)
public class PasswordRecoveryActivityTest {

    @Test
    public void recoveryMailIsSentForAKnownAddressOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // The account is left unactivated, so recovery is exercised for an account that cannot
        // sign in yet.
        String email = ActivateAccountActivityTest.signUpByRest("Rita"); // not activated yet
        SigninActivity signin = SigninActivityTest.signinForm(app);
        signin.findViewById(R.id.idChangePwd).performClick();
        // The recovery screen is started through the application context, so the intent is read
        // from the application's shadow.
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(PasswordRecoveryActivity.class.getName(), form.getComponent().getClassName());
        PasswordRecoveryActivity recovery = Robolectric.buildActivity(PasswordRecoveryActivity.class, form).setup().get();
        EditText address = (EditText) recovery.findViewById(R.id.txtRecoveryEmail);

        recovery.findViewById(R.id.btnRecoverPassword).performClick();
        // With an empty field, the toast appears right away, with no server call to wait for.
        assertEquals("Please provide an email!", ShadowToast.getTextOfLatestToast());

        address.setText("nobody.here@example.com");
        recovery.findViewById(R.id.btnRecoverPassword).performClick();
        // The refusal comes back from the server, so the test polls the latest toast until it
        // matches.
        Wait.until("the answer for an unknown address",
                () -> "That email address doesn't match any existing accounts.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recovery.isFinishing());

        address.setText(email);
        recovery.findViewById(R.id.btnRecoverPassword).performClick();
        Wait.until("the answer", () -> recovery.isFinishing());
        // The success toast is checked only after the screen has finished.
        assertEquals("We have sent you an email with instructions to reset your password.", ShadowToast.getTextOfLatestToast());
        assertTrue(ActivateAccountActivityTest.outbox(email).contains("Reset your password"));

        // The activation link, opened after the reset mail, still activates the account.
        Uri link = Uri.parse(ActivateAccountActivityTest.lastLink(email));
        // create() alone is enough for the activity to handle the ACTION_VIEW link.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).create();
        // Polls until the account's status check with the password answers "ok".
        Wait.until("the account activated", () -> "ok".equals(ChangePasswordActivityTest.status(email, StubApi.PASSWORD)));
    }
}
