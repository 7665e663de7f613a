/*
 * Exercises the account creation form, reached from the launcher through the login screen's link.
 * One test creates a fresh address and follows it to the activation screen, then asks the stub
 * sign-in endpoint directly about the new account. The other walks the form's checks in a fixed
 * order: each click sees the fields exactly as the previous step left them, so one more mistake is
 * corrected at each step until only the server-side refusal remains. signupForm and submit mirror
 * the helpers in SigninActivityTest.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** Create an account from the login screen. */
@RunWith(Host.class)
public class SignupActivityTest {

    @Test
    public void newAccountWaitsForActivation() {
        Application app = RuntimeEnvironment.getApplication();
        SignupActivity signup = signupForm(app);
        // An eight-character UUID slice makes the address unique per run, so the stub never
        // reports it as already taken.
        String email = "nina." + UUID.randomUUID().toString().substring(0, 8) + "@example.com";

        // All four fields are valid, so the click goes to the server and the next started intent
        // is collected.
        Intent next = submit(app, signup, "Nina", "New", email, "nina-pass");

        assertEquals(ActivateAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(email, next.getStringExtra(ActivateAccountActivity.ARG_EMAIL));
        assertEquals("nina-pass", next.getStringExtra(ActivateAccountActivity.ARG_PASSWORD));
        // The form finishes itself once the account is created.
        assertTrue(signup.isFinishing());
        // Signs in through the stub directly, bypassing the app; for the account just created the
        // test expects error code 2 in the login object.
        assertEquals(2, StubApi.form("/login/Signin_1_1", null, "username", email, "password", "nina-pass", "social", "false")
                .getAsJsonObject().getAsJsonObject("login").get("errorCode").getAsInt());
    }

    @Test
    public void formMistakesAndATakenAddressAreRefused() {
        Application app = RuntimeEnvironment.getApplication();
        SignupActivity signup = signupForm(app);
        EditText email = (EditText) signup.findViewById(R.id.txtSignupEmail);
        EditText password = (EditText) signup.findViewById(R.id.txtSignupPassword);

        ((EditText) signup.findViewById(R.id.txtFirstName)).setText("Nina");
        // Only the first name is filled, so the empty-field check fires first, as a toast.
        signup.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Please fill in all the fields!", ShadowToast.getTextOfLatestToast());

        ((EditText) signup.findViewById(R.id.txtLastName)).setText("New");
        // Every field is now filled, so the next check reached is the e-mail format, which is
        // reported as an error on the field itself.
        email.setText("nina-at-example");
        password.setText("nina-pass");
        signup.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Please provide a valid email address", email.getError().toString());

        email.setText("nina@example.com");
        // With a valid address, the check moves on to the password; four characters fall below the
        // six-character minimum.
        password.setText("nina");
        signup.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Password should be 6 or more characters", password.getError().toString());

        // Now everything passes locally, but this address already has an account on the stub, so
        // the refusal comes back asynchronously as a toast.
        email.setText("alice@example.com");
        password.setText("nina-pass");
        signup.findViewById(R.id.btnSignUp).performClick();
        Wait.until("the server's answer", () -> "An account with this e-mail address already exists.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-up starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Launcher, then the login screen's "create an account" link. */
    static SignupActivity signupForm(Application app) {
        LoginActivity login = LoginActivityTest.loginScreen(app);
        // Here too the ids and labels cross: idEmailLogin is the view labelled "Create an
        // account".
        assertEquals("Create an account", ((TextView) login.findViewById(R.id.idEmailLogin)).getText().toString());
        login.findViewById(R.id.idEmailLogin).performClick();
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), form.getComponent().getClassName());
        return Robolectric.buildActivity(SignupActivity.class, form).setup().get();
    }

    /**
     * Fills the four fields in form order, clicks once and returns the screen started next.
     */
    static Intent submit(Application app, SignupActivity signup, String first, String last, String email, String password) {
        ((EditText) signup.findViewById(R.id.txtFirstName)).setText(first);
        ((EditText) signup.findViewById(R.id.txtLastName)).setText(last);
        ((EditText) signup.findViewById(R.id.txtSignupEmail)).setText(email);
        ((EditText) signup.findViewById(R.id.txtSignupPassword)).setText(password);
        signup.findViewById(R.id.btnSignUp).performClick();
        return LoginActivityTest.nextScreen(app);
    }
}
