/*
 * Drives the trending-news screen of a newly signed-in account and checks where tapping an article
 * leads. With a browser package that answers both an http VIEW intent and the Custom Tabs
 * connection intent, the tap starts a VIEW intent aimed at that package. That intent carries a
 * "Copy link" menu item whose PendingIntent copies whatever page it is sent. With neither entry
 * registered, the tap starts InternalBrowserActivity, which loads the URL and copies it from its
 * options dialog. Both tests reach the article through trendingNews and openFirstArticle, and both
 * check the application's internal-browser flag.
 */
package com.elrelix.chromecustomtabs;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;
import android.widget.GridView;

import com.elrelix.internal_browser.InternalBrowserActivity;
import com.melrerio.activities.MainActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** A link opens in a Custom Tab with a "Copy link" item, or, without such a browser, in the internal browser. */
@RunWith(Host.class)
public class CustomTabActivityHelperTest {

    /**
     * Package the test browser is registered under; the Custom Tab intent must name it as its
     * package.
     */
    private static final String BROWSER = "org.example.browser";

    /** Trending news, a fresh user signed in: the screen whose items open their article. */
    private static MainActivity trendingNews(Application app) {
        // Signing in starts services in the shadow application; the empty-bodied loop pops each
        // one until getNextStartedService returns null, so the queue holds none of them
        // afterwards.
        Session.signIn(StubApi.newAccount("Bea", "Browser"), StubApi.PASSWORD);
        while (shadowOf(app).getNextStartedService() != null) {
            // the services play no part here
        }
        // setup() runs create, start and resume, so the activity is live before it is asked to
        // navigate.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.navigate(MainActivityNavigation.technews_fragment);
        // The grid fills asynchronously, so this polls until it exists, has an adapter and holds
        // at least three items.
        Wait.until("the news", () -> {
            GridView news = (GridView) main.findViewById(R.id.gvTechNews);
            return news != null && news.getAdapter() != null && news.getAdapter().getCount() >= 3;
        });
        return main;
    }

    /**
     * Walks the adapter from index 0 to the first WallNews item, since other item types can come
     * first, and returns that item's URL read before the click so callers can compare it with the
     * started intent.
     */
    private static String openFirstArticle(MainActivity main) {
        GridView news = (GridView) main.findViewById(R.id.gvTechNews);
        int i = 0;
        while (!(news.getAdapter().getItem(i) instanceof com.elrelix.models.WallNews)) i++;
        String url = ((com.elrelix.models.WallNews) news.getAdapter().getItem(i)).NewsUrl;
        // The click passes a null view and uses the position as the id.
        news.performItemClick(null, i, i);
        return url;
    }

    /** A browser that offers the Custom Tabs service. */
    private static void installCustomTabsBrowser(Application app) {
        // The activity entry lets the browser answer a VIEW intent for an http URL; the service
        // entry, keyed to the connection intent with the browser's package set, lets it answer a
        // Custom Tabs service query.
        ResolveInfo activity = new ResolveInfo();
        activity.activityInfo = new ActivityInfo();
        activity.activityInfo.packageName = BROWSER;
        activity.activityInfo.name = BROWSER + ".BrowserActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), activity);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = BROWSER;
        service.serviceInfo.name = BROWSER + ".CustomTabsService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(BROWSER), service);
    }

    @Test
    public void opensTheLinkInACustomTabWhoseCopyLinkItemPutsThePageOnTheClipboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installCustomTabsBrowser(app);
        MainActivity main = trendingNews(app);

        String url = openFirstArticle(main);
        // The first activity started by the article tap is the tab's VIEW intent.
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(BROWSER, tab.getPackage());
        assertEquals(url, tab.getDataString());
        // The flag is already set when the tab is launched, not only when InternalBrowserActivity
        // runs.
        assertTrue(((MelrerioApplication) app).isInternalBrowserOpen()); // pushes wait while the page is open

        // the tab's menu item, as the browser fires it with the page it shows
        ArrayList<Bundle> items = tab.getParcelableArrayListExtra(CustomTabsIntent.EXTRA_MENU_ITEMS);
        // The first bundle in the menu-item list must hold both the title and the PendingIntent
        // fired for it.
        assertEquals("Copy link", items.get(0).getString(CustomTabsIntent.KEY_MENU_ITEM_TITLE));
        PendingIntent copy = items.get(0).getParcelable(CustomTabsIntent.KEY_PENDING_INTENT);
        // The page sent back carries a fragment, so the clipboard must end up with "url#section-2"
        // rather than the article URL; this proves the copied text is read from the intent the
        // browser sends.
        copy.send(app, 0, new Intent().setData(Uri.parse(url + "#section-2")));
        // The copy reports itself with a toast that appears asynchronously.
        Wait.until("the link copied", () -> "Link copied".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url + "#section-2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutSuchABrowserTheInternalBrowserOpensAndCopiesTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = trendingNews(app);

        String url = openFirstArticle(main);
        // No package-manager entries were added in this test, so the tap starts the app's own
        // browser activity.
        Intent internal = shadowOf(main).getNextStartedActivity();
        assertEquals(InternalBrowserActivity.class.getName(), internal.getComponent().getClassName());
        // The controller is kept so the activity can be paused, stopped and destroyed at the end.
        ActivityController<InternalBrowserActivity> controller = Robolectric.buildActivity(InternalBrowserActivity.class, internal).setup();
        InternalBrowserActivity browser = controller.get();
        // The WebView shadow records the last URL loaded, which must be the tapped article.
        assertEquals(url, shadowOf((android.webkit.WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());

        // The browser menu item opens a dialog; the latest dialog is the one holding the copy
        // button.
        shadowOf(browser).clickMenuItem(R.id.action_browser);
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.btnCopyLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied to clipboard", ShadowToast.getTextOfLatestToast());

        // True while the activity is alive and false once pause, stop and destroy have run, so the
        // flag is cleared by the activity's teardown.
        assertTrue(((MelrerioApplication) app).isInternalBrowserOpen());
        controller.pause().stop().destroy();
        assertFalse(((MelrerioApplication) app).isInternalBrowserOpen());
    }
}
