/*
 * Drives the e-mail sign-in form from end to end under Robolectric. Each test reaches the form
 * through the launcher and the login screen, fills the two fields and clicks the sign-in button.
 * It then checks the screen started next, the toasts shown and the session the application object
 * holds. signinForm and submit are package-visible helpers, and submit relies on
 * LoginActivityTest.nextScreen to collect the started intent. Accounts and answers come from the
 * stub API, and fresh accounts share StubApi.PASSWORD.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign in with e-mail and password, from the launcher through the login screen. */
@RunWith(Host.class)
public class SigninActivityTest {

    @Test
    public void signInFromTheLauncherOpensTheMainScreen() {
        // The cast is needed because the session (ticket, user info, login flag) is read back from
        // the concrete application class after the click.
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        SigninActivity signin = signinForm(app);

        // The stub accepts this address and password pair, so the started intent is expected to
        // target MainActivity.
        Intent next = submit(app, signin, "alice@example.com", "alice123");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A successful sign-in must also finish the form activity, not only start the next screen.
        assertTrue(signin.isFinishing());
        // A non-empty ticket, the first name from the server's answer and isLogin together show
        // the session was stored, not just the screen changed.
        assertFalse(app.getTicket().isEmpty());
        assertEquals("Alice", app.getUserLoggedInfo().FirstName);
        assertTrue(app.isLogin());
    }

    @Test
    public void emptyFieldOrWrongPasswordKeepsTheForm() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        SigninActivity signin = signinForm(app);

        ((EditText) signin.findViewById(R.id.txtUsername)).setText("alice@example.com");
        // Only the e-mail is filled and the password is empty, so the form refuses locally; the
        // toast is already there with no wait.
        signin.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Please provide an email and a password!", ShadowToast.getTextOfLatestToast());

        ((EditText) signin.findViewById(R.id.txtPassword)).setText("not-her-password");
        signin.findViewById(R.id.btnSignIn).performClick();
        // A wrong password does reach the server, so the refusal toast arrives asynchronously and
        // has to be polled for.
        Wait.until("the refusal", () -> "Invalid username and/or password!".equals(ShadowToast.getTextOfLatestToast()));
        // After a server refusal the password field is emptied.
        assertEquals("", ((EditText) signin.findViewById(R.id.txtPassword)).getText().toString());
        // Neither refusal may start a screen or store user info.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(app.getUserLoggedInfo());
    }

    @Test
    public void fiveWrongPasswordsLockTheAccount() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        // A fresh account starts with no failed attempts, so the lock seen here comes only from
        // this loop.
        String email = StubApi.newAccount("Lena", "Lock");
        SigninActivity signin = signinForm(app);

        for (int i = 1; i <= 5; i++) {
            // Resetting before each click makes the wait below see the answer to this click and
            // not the toast left by the previous round.
            ShadowToast.reset();
            ((EditText) signin.findViewById(R.id.txtUsername)).setText(email);
            ((EditText) signin.findViewById(R.id.txtPassword)).setText("wrong" + i);
            signin.findViewById(R.id.btnSignIn).performClick();
            // Waiting for each answer keeps the five attempts strictly in sequence on the server.
            Wait.until("answer " + i, () -> ShadowToast.getTextOfLatestToast() != null);
        }
        // The full toast text is passed as the assertion message so a failure shows what the fifth
        // answer actually said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(" Please wait 30 minutes and try again."));

        ShadowToast.reset();
        ((EditText) signin.findViewById(R.id.txtPassword)).setText(StubApi.PASSWORD);
        signin.findViewById(R.id.btnSignIn).performClick();
        Wait.until("the answer to the right password", () -> ShadowToast.getTextOfLatestToast() != null);
        // Once locked, even the correct password gets the lock message and no screen opens.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" Please wait 30 minutes and try again."));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notActivatedAccountGoesToActivation() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        SigninActivity signin = signinForm(app);

        Intent next = submit(app, signin, "dave@example.com", "dave1234");

        // This account is not activated, so sign-in routes to the activation screen and hands over
        // the entered e-mail and password as extras.
        assertEquals(ActivateAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dave@example.com", next.getStringExtra(ActivateAccountActivity.ARG_EMAIL));
        assertEquals("dave1234", next.getStringExtra(ActivateAccountActivity.ARG_PASSWORD));
        assertNull(app.getUserLoggedInfo());
    }

    /** Launcher, then the login screen's "sign in" link: the e-mail form. */
    static SigninActivity signinForm(Application app) {
        // The link with id idCreateAccount carries the "Sign in with email" label, so the text
        // check makes sure the intended link is the one clicked.
        LoginActivity login = LoginActivityTest.loginScreen(app);
        assertEquals("Sign in with email", ((TextView) login.findViewById(R.id.idCreateAccount)).getText().toString());
        login.findViewById(R.id.idCreateAccount).performClick();
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), form.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so its views exist before
        // the caller touches them.
        return Robolectric.buildActivity(SigninActivity.class, form).setup().get();
    }

    /**
     * Fills both fields, clicks once and returns whatever LoginActivityTest.nextScreen yields for
     * the screen started next.
     */
    static Intent submit(Application app, SigninActivity signin, String email, String password) {
        ((EditText) signin.findViewById(R.id.txtUsername)).setText(email);
        ((EditText) signin.findViewById(R.id.txtPassword)).setText(password);
        signin.findViewById(R.id.btnSignIn).performClick();
        return LoginActivityTest.nextScreen(app);
    }
}
