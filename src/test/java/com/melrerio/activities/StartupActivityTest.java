package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Device;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher's routing (signed out, signed in, onboarding not done); the onboarding and login deep links. */
@RunWith(Host.class)
public class StartupActivityTest {

    @Test
    public void freshInstallStartedFromTheLauncherReachesTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Device.prepare(app);
        // The launch intent is the one the package manager gives for the app's package, as a
        // home-screen tap would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();

        // getNextStartedActivity removes the intent it returns, so each started screen can be read
        // once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(startup.isFinishing());
        // Building the login screen from the forwarded intent checks that it actually renders with
        // its sign-in link.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.idCreateAccount));
    }

    @Test
    public void signedInUserStartsOnTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent returned by signIn is asserted first, so the launch below is compared with
        // the routing right after sign-in.
        assertEquals(MainActivity.class.getName(), Session.signIn("alice@example.com", "alice123").getComponent().getClassName());

        Intent next = launch(app);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserWhoHasNotFinishedOnboardingStartsThere() {
        Application app = RuntimeEnvironment.getApplication();
        String email = StubApi.newAccount("Olga", "Onboard");
        // A brand-new account has not finished onboarding, so signing in lands on the suggestion
        // step.
        assertEquals(SuggestionToConnectActivity.class.getName(), Session.signIn(email, StubApi.PASSWORD).getComponent().getClassName());

        Intent next = launch(app);

        assertEquals(SuggestionToConnectActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void onboardingLinkWithATicketSignsItsUserIn() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        String email = StubApi.newAccount("Tina", "Token");
        // The new account's ASPXAUTH value is fetched straight from the stub, leaving the app's
        // own session untouched.
        JsonObject login = StubApi.form("/login/Signin_1_1", null, "username", email, "password", StubApi.PASSWORD, "social", "false")
                .getAsJsonObject().getAsJsonObject("login");
        // The app is signed in as a different user, so the link must replace that session, not
        // merely create one.
        Session.signIn("alice@example.com", "alice123");

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("slb://OnboardingView?ticket=" + login.get("ASPXAUTH").getAsString()));
        Robolectric.buildActivity(StartupActivity.class, link).setup();
        Intent[] next = new Intent[1];
        // This routing is asynchronous; the one-element array lets the lambda keep the intent it
        // polled, since the call that finds it also consumes it.
        Wait.until("the screen after the link", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(SuggestionToConnectActivity.class.getName(), next[0].getComponent().getClassName());
        // Both the app's stored user and the stub, asked with the app's new ticket, must name the
        // link's account.
        assertEquals(email, app.getUserLoggedInfo().Mail);
        assertEquals(email, StubApi.get("/users/GetUserLPData", app.getTicket()).getAsJsonObject()
                .getAsJsonObject("UserLoggedInfo").get("Mail").getAsString());
    }

    @Test
    public void loginLinkSignsTheUserOut() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        Session.signIn("alice@example.com", "alice123");

        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("slb://LoginView"))).setup().get();

        // Unlike the onboarding link, the login link starts the next screen synchronously and
        // clears both user info and ticket.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(startup.isFinishing());
        assertNull(app.getUserLoggedInfo());
        assertNull(app.getTicket());
    }

    /**
     * Asserts that StartupActivity finishes itself and returns the single intent it started.
     */
    private static Intent launch(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
        assertTrue(startup.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }
}
