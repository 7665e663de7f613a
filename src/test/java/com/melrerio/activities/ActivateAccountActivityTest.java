/*
 * Creates accounts through StubApi and checks two ways of activating them. In the first, the
 * validation link read from the server's outbox is opened; the system resolves it to MainActivity,
 * which finishes and passes on through sign-in. In the second, the activation screen resends the
 * mail, offers a chooser of mail apps, or reports that none can be opened. signUpByRest, lastLink
 * and outbox are package-visible helpers; lastLink scans the text that outbox fetches for the
 * newest validation link. Each test calls Device.prepare before signing up, and registers any mail
 * apps in the package manager before clicking.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Device;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Activate a new account, from the activation screen or from the link in the mail. */
@RunWith(Host.class)
public class ActivateAccountActivityTest {

    @Test
    public void activationLinkInTheMailSignsTheNewUserIn() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        Device.prepare(app);
        String email = signUpByRest("Lisa");

        // The mail's link, opened by the user: the system finds MainActivity for it while nobody is signed in.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(lastLink(email)));
        // MATCH_DEFAULT_ONLY resolves the link as an implicit intent from another app would be
        // resolved.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // Finishing in onCreate, the screen goes no further (a device calls neither onStart nor onResume).
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).create().get();
        // Activities start asynchronously; each poll drains the started-activity queue into the
        // list, so an intent seen early, such as LoginActivity's, is still there for the later
        // assertion.
        List<String> started = new ArrayList<>();
        Wait.until("the screen after the activation", () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(i.getComponent().getClassName());
            }
            return started.contains(SuggestionToConnectActivity.class.getName());
        });

        assertTrue(main.isFinishing());
        // The message lists every activity seen if LoginActivity is missing.
        assertTrue(started.toString(), started.contains(LoginActivity.class.getName()));
        assertEquals(email, app.getUserLoggedInfo().Mail);
        // The server now accepts the password, which shows the account was activated.
        assertEquals("ok", ChangePasswordActivityTest.status(email, StubApi.PASSWORD));
    }

    @Test
    public void activationScreenResendsTheMailShowsTheMailAppsAndSignsInOnceActive() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        Device.prepare(app);
        String email = signUpByRest("Ava");
        SigninActivity signin = SigninActivityTest.signinForm(app);
        // Signing in with an account that is not yet active must lead to the activation screen.
        Intent next = SigninActivityTest.submit(app, signin, email, StubApi.PASSWORD);
        assertEquals(ActivateAccountActivity.class.getName(), next.getComponent().getClassName());
        ActivateAccountActivity screen = Robolectric.buildActivity(ActivateAccountActivity.class, next).setup().get();

        screen.findViewById(R.id.resendEmail).performClick();
        Wait.until("the mail sent again", () -> app.getString(R.string.activation_email_resent).equals(ShadowToast.getTextOfLatestToast()));
        // The outbox now holds the keyword twice: once from the sign-up mail and once from the
        // resend.
        assertEquals(2, count(outbox(email), "validateemail"));

        // Not active yet: the mail apps of the phone are offered (one that opens, one that cannot).
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // This mail app answers mailto VIEW intents and is also a launcher entry; the app in the
        // last test lacks the launcher filter.
        ComponentName inbox = new ComponentName("org.example.mail", "org.example.mail.Inbox");
        pm.addActivityIfNotPresent(inbox);
        pm.addIntentFilterForActivity(inbox, mailto());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(inbox, launcher);
        screen.findViewById(R.id.activateAccount).performClick();
        // A one-element array lets the lambda hand the started intent out, because captured locals
        // must be effectively final.
        Intent[] chooser = new Intent[1];
        Wait.until("the mail apps", () -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser wraps an intent aimed at the registered mail package.
        assertEquals("org.example.mail", ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        // The user follows the link in a browser; the screen then signs in.
        StubApi.get("/login/ValidateUserAccount", null, "userEmailQS", email, "code", Uri.parse(lastLink(email)).getQueryParameter("c"));
        // The same button, clicked once the account is active, now signs in instead of offering
        // mail apps.
        screen.findViewById(R.id.activateAccount).performClick();
        next = LoginActivityTest.nextScreen(app);

        assertEquals(SuggestionToConnectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(email, app.getUserLoggedInfo().Mail);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mailAppThatCannotBeOpenedIsReported() {
        MelrerioApplication app = (MelrerioApplication) RuntimeEnvironment.getApplication();
        Device.prepare(app);
        String email = signUpByRest("Ida");
        // Only a mailto filter is registered here, without the launcher filter, and the click ends
        // in the error toast instead of a chooser.
        ComponentName compose = new ComponentName("org.example.compose", "org.example.compose.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(compose);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(compose, mailto());
        // The screen is built directly from email and password extras rather than reached through
        // sign-in.
        ActivateAccountActivity screen = Robolectric.buildActivity(ActivateAccountActivity.class,
                new Intent(app, ActivateAccountActivity.class).putExtra(ActivateAccountActivity.ARG_EMAIL, email)
                        .putExtra(ActivateAccountActivity.ARG_PASSWORD, StubApi.PASSWORD)).setup().get();

        screen.findViewById(R.id.activateAccount).performClick();

        // Waits for any toast at all, then checks its exact text.
        Wait.until("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("We could not find any email provider in your phone, please go to your email and activate your account.",
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * CATEGORY_DEFAULT is included because implicit activity intents, and MATCH_DEFAULT_ONLY
     * resolution, only match filters in that category.
     */
    private static IntentFilter mailto() {
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("mailto");
        return f;
    }

    static String signUpByRest(String first) {
        // A fresh address each run: the first name lower-cased, a dot, the first eight hex
        // characters of a random UUID, then "@example.com".
        String email = first.toLowerCase() + "." + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        StubApi.form("/login/GetNewUser", null, "firstname", first, "lastname", "Active", "email", email, "password", StubApi.PASSWORD, "gender", "2");
        return email;
    }

    static String lastLink(String email) {
        // Matches https URLs containing "validateemail" up to whitespace or a quote; the loop
        // keeps the last match, so after a resend the newest link is returned. With no match, link
        // stays null and replace throws NullPointerException.
        Matcher m = Pattern.compile("https://[^\\s\"]*validateemail[^\\s\"]*").matcher(outbox(email));
        String link = null;
        while (m.find()) {
            link = m.group();
        }
        return link.replace("\\u0026", "&").replace("\\u003d", "=");
    }

    static String outbox(String email) {
        // The address is URL-encoded as UTF-8, try-with-resources closes the stream, and any
        // failure is rethrown unchecked so callers need no throws clause.
        try (InputStream in = new URL(Device.SERVER + "/stub/outbox?email=" + URLEncoder.encode(email, StandardCharsets.UTF_8)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int count(String text, String what) {
        // Split with limit -1 keeps trailing empty strings, so pieces minus one equals the
        // occurrences even at the end: "a x b x" split on "x" gives 3 pieces, so 2. The argument
        // is a regex.
        return text.split(what, -1).length - 1;
    }
}
