/*
 * Checks cross-posting end to end: from the feed's post button, through linking three networks in
 * the share dialog, to publishing and then reading back what the server recorded. PostingActivity
 * is built by hand from the intent MainActivity asked to start, and
 * PostingActivityMediaTest.backTo hands the result back. The helpers tick and checked address
 * dialog rows by child index. approve completes a network's sign-in page inside its dialog, and
 * get reads a server path as plain text.
 */
package com.melrerio.utils;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.PostingActivity;
import com.melrerio.activities.PostingActivityMediaTest;
import com.melrerio.activities.PostingActivityTest;
import com.melrerio.fragments.WallFragmentTest;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Device;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Cross-post a new post to Facebook, LinkedIn and Twitter, linking each account on the way. */
@RunWith(Host.class)
public class ExternalShareTest {

    @Test
    public void linkingTheThreeAccountsCrossPostsTheNewPost() throws Exception {
        String email = StubApi.newAccount("Xena", "Crossposter");
        MainActivity main = PostingActivityMediaTest.openFeed(email);
        main.findViewById(R.id.btnPost).performClick();
        // Robolectric only records this start without launching anything, so the recorded intent
        // is used to build the screen below and is needed again by backTo.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        PostingActivity posting = Robolectric.buildActivity(PostingActivity.class, open.intent).setup().get();
        PostingActivityTest.tapInto(posting, R.id.postContent);
        ((EditText) posting.findViewById(R.id.postContent)).setText("Out everywhere");

        posting.findViewById(R.id.btnPostShare).performClick();
        // The share button opens an alert dialog whose view is the network list; rows 0, 1 and 2
        // are used below as Facebook, LinkedIn and Twitter.
        ListView networks = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Idling lets the dialog lay out its rows first; tick and checked read rows by child index
        // and would find none before that.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tick(networks, 0); // Facebook: the SDK's sign-in
        Wait.until("Facebook linked", () -> checked(networks, 0));
        tick(networks, 1); // LinkedIn: its authorize page in a dialog
        approve(ShadowDialog.getLatestDialog());
        Wait.until("LinkedIn linked", () -> checked(networks, 1));
        tick(networks, 2); // Twitter: the same
        approve(ShadowDialog.getLatestDialog());
        Wait.until("Twitter linked", () -> checked(networks, 2));
        assertTrue(posting.findViewById(R.id.btnPostShare).isSelected());

        shadowOf(posting).clickMenuItem(R.id.action_post);
        PostingActivityMediaTest.backTo(main, open.intent, posting);
        Wait.until("the post on the feed", () -> WallFragmentTest.rows(WallFragmentTest.feed(main)).stream().anyMatch(r -> r.contains("Out everywhere")));
        // One entry per network is expected, each carrying the post's text; the whole JSON is the
        // failure message, so a mismatch shows what was actually sent.
        JsonArray sent = JsonParser.parseString(get("/stub/crossposts?email=" + email)).getAsJsonArray();
        assertEquals(sent.toString(), 3, sent.size());
        assertTrue(sent.toString(), sent.toString().contains("Facebook") && sent.toString().contains("LinkedIn")
                && sent.toString().contains("Twitter") && sent.toString().contains("Out everywhere"));
        // the accounts stay linked: the server says so on the next sign-in
        assertTrue(StubApi.get("/users/GetUserLPData", WallFragmentTest.ticketOf(email)).getAsJsonObject()
                .getAsJsonObject("UserLoggedInfo").get("Twitter").getAsBoolean());
    }

    /**
     * Clicks a row as a user would, with the row as both position and id, then idles the main
     * looper so work posted by the click runs before the caller checks. A child index matches the
     * list position only while the list is unscrolled.
     */
    static void tick(ListView list, int row) {
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static boolean checked(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.check).getVisibility() == View.VISIBLE;
    }

    /** The user allows access on the network's page: the page sends the browser on to the app's callback. */
    static void approve(Dialog dialog) throws Exception {
        WebView page = (WebView) dialog.findViewById(R.id.webkitWebView1);
        // The page arrives as a data: URL, and the shadow WebView only records loads, so the test
        // waits until one has been recorded.
        Wait.until("the network's page", () -> shadowOf(page).getLastLoadedUrl() != null);
        String html = URLDecoder.decode(shadowOf(page).getLastLoadedUrl().substring("data:text/html;charset=utf-8,".length()), "UTF-8");
        Matcher m = Pattern.compile("url=([^\"]*)\"").matcher(html);
        assertTrue(html, m.find());
        String callback = m.group(1).replace("&amp;", "&").replace("&quot;", "\"");
        // The shadow WebView runs no page and follows no redirect, so the callback is handed
        // straight to the app's client, whose handling links the account.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback);
    }

    /**
     * An HTTP error status makes openStream throw, failing the test; try-with-resources closes the
     * stream.
     */
    static String get(String path) throws Exception {
        try (InputStream in = new URL(Device.SERVER + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
