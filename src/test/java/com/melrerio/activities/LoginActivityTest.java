/*
 * Exercises the login screen's Facebook, Google and LinkedIn sign-in buttons and its server
 * spinner, each on a freshly started app. loginScreen launches through the startup screen and
 * returns the login screen it opens. nextScreen and awaitScreen then read the intents the app
 * starts, and linkedIn follows the LinkedIn authorization page by hand. Sign-in results are
 * checked against the signed-in user held by the application and against the stub API's own record
 * of that user.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.dialog.LinkedinDialog;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Device;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;
import com.elrelix.models.api_constants.ApiEnvironment;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The login screen's social sign-in buttons and its server choice. */
@RunWith(Host.class)
public class LoginActivityTest {

    @Test
    public void facebookSignInCreatesTheAccountAndAsksForAPassword() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        AccessToken.setCurrentAccessToken(null); // a device that never signed in with Facebook
        // A first Facebook sign-in must create the account and send the user to set a password.
        // The stub API reports PasswordChanged as false for the new user.
        LoginActivity login = loginScreen(app);

        login.findViewById(R.id.facebook).performClick();
        Intent next = nextScreen(app);

        assertEquals(FirstLoginPassInputActivity.class.getName(), next.getComponent().getClassName());
        String email = app.getUserLoggedInfo().Mail;
        JsonObject me = StubApi.get("/users/GetUserLPData", app.getTicket()).getAsJsonObject().getAsJsonObject("UserLoggedInfo");
        assertEquals(email, me.get("Mail").getAsString());
        assertFalse(me.get("PasswordChanged").getAsBoolean());

        // Signed out, then Facebook again on this device: the same account.
        app.signOut();
        // Signing out leads back to the login screen, and awaitScreen finds that intent among
        // whatever else was started.
        Robolectric.buildActivity(LoginActivity.class, awaitScreen(app, LoginActivity.class)).setup().get().findViewById(R.id.facebook).performClick();
        Wait.until("the second Facebook sign-in", () -> app.getUserLoggedInfo() != null);
        assertEquals(email, app.getUserLoggedInfo().Mail);
    }

    @Test
    public void googleSignInUsesTheDeviceAccountOnceAccountsMayBeRead() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        // A random eight-character part makes a new address for each run, so no earlier account
        // matches it.
        String email = "gina." + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        shadowOf(AccountManager.get(app)).addAccount(new Account(email, "com.google"));
        LoginActivity.mGoogleApiClient = null; // a fresh process
        LoginActivity login = loginScreen(app);
        // Running the main looper lets work posted during setup finish before the button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();

        login.findViewById(R.id.google).performClick();
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered straight to the screen's callback. It must show this toast,
        // start the permission request intent and leave nobody signed in.
        login.onRequestPermissionsResult(42, new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Enable Contacts permission in Settings in order to read available accounts.", ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(app.getUserLoggedInfo());

        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        login.findViewById(R.id.google).performClick();
        // (An account chooser may open first when an earlier connection found no account.)
        awaitScreen(app, FirstLoginPassInputActivity.class);

        assertEquals(email, app.getUserLoggedInfo().Mail);
        assertEquals(email.substring(0, email.indexOf('@')), app.getUserLoggedInfo().FirstName);
        assertEquals(email, StubApi.get("/users/GetUserLPData", app.getTicket()).getAsJsonObject()
                .getAsJsonObject("UserLoggedInfo").get("Mail").getAsString());
    }

    @Test
    public void linkedInSignInGoesThroughTheAuthorizationPage() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        // The LinkedIn flow closes its dialog and then, like Facebook, leads to the password
        // screen.
        LinkedinDialog dialog = linkedIn(loginScreen(app));
        Intent next = nextScreen(app);

        assertFalse(dialog.isShowing());
        assertEquals(FirstLoginPassInputActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(StubApi.get("/users/GetUserLPData", app.getTicket()).getAsJsonObject().getAsJsonObject("UserLoggedInfo"));

        // Signed out, then LinkedIn again on this device: the same account.
        String email = app.getUserLoggedInfo().Mail;
        app.signOut();
        linkedIn(Robolectric.buildActivity(LoginActivity.class, awaitScreen(app, LoginActivity.class)).setup().get());
        Wait.until("the second LinkedIn sign-in", () -> app.getUserLoggedInfo() != null);
        assertEquals(email, app.getUserLoggedInfo().Mail);
    }

    @Test
    public void serverChosenInTheDrawerIsWhereTheAppGoes() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        LoginActivity login = loginScreen(app);
        Spinner servers = (Spinner) login.findViewById(R.id.debug_network_endpoint_spinner);
        // A fresh login screen selects LOCAL. Picking STAGING must persist the choice and build a
        // new REST service instance, so the same-instance check fails on purpose.
        assertEquals(ApiEnvironment.LOCAL, servers.getSelectedItem());
        ServiceCalls before = RestAPIFactory.getRestService();

        servers.setSelection(ApiEnvironment.STAGING.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ApiEnvironment.STAGING, SharedPreferencesUtils.getApiEnvironment());
        assertNotSame(before, RestAPIFactory.getRestService());

        // Switching back to LOCAL persists again. Creating an account afterwards proves the app's
        // requests reach the local stub, since signing up leads on to the main screen.
        servers.setSelection(ApiEnvironment.LOCAL.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ApiEnvironment.LOCAL, SharedPreferencesUtils.getApiEnvironment());
        assertEquals("http://localhost:8085/", SharedPreferencesUtils.getApiEnvironment().getChatSignalREndpoint());
        login.findViewById(R.id.idCreateAccount).performClick();
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent next = SigninActivityTest.submit(app, signin, "alice@example.com", "alice123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Prepares the device, then starts the app through its launcher intent. It asserts the startup
     * screen hands off to the login screen and returns that login screen fully set up.
     */
    static LoginActivity loginScreen(Application app) {
        Device.prepare(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(StartupActivity.class, launch).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /**
     * Drains every started intent on each check and keeps the last one for the wanted screen,
     * dropping the others. It returns once one has been found.
     */
    static Intent awaitScreen(Application app, Class<?> screen) {
        Intent[] found = new Intent[1];
        Wait.until(screen.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static Intent nextScreen(Application app) {
        Intent[] next = new Intent[1];
        // Returns the first intent started after sign-in, whatever screen it names; callers assert
        // which one it is.
        Wait.until("the screen after signing in", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps LinkedIn and follows its authorization page; returns the page's dialog. */
    private static LinkedinDialog linkedIn(LoginActivity login) {
        login.findViewById(R.id.linkedin).performClick();
        LinkedinDialog dialog = null;
        // The last LinkedIn dialog among the shown dialogs is taken, and the test fails if none
        // was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LinkedinDialog) {
                dialog = (LinkedinDialog) d;
            }
        }
        assertNotNull(dialog);
        WebView page = (WebView) dialog.findViewById(R.id.webkitWebView1);
        // The authorization page sends the browser on to the callback address.
        String html = URLDecoder.decode(shadowOf(page).getLastLoadedUrl().substring("data:text/html;charset=utf-8,".length()), StandardCharsets.UTF_8);
        // The target is whatever follows "url=" up to the closing quote. Its HTML-escaped "&amp;"
        // is turned back into "&" before it is handed to the client.
        Matcher m = Pattern.compile("url=([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        // Calling the WebView client directly stands in for the browser following the redirect,
        // and that callback completes the sign-in.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, m.group(1).replace("&amp;", "&"));
        return dialog;
    }
}
