/*
 * Tests the document screens. A user with no documents sees the empty text, and a product's
 * documents are listed on its wall. One document is then opened, previewed in the internal browser
 * and downloaded through DownloadManager after the storage permission is granted. A completed
 * download opens the file, and with no network neither preview nor download starts.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.melrerio.activities.MainActivity;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Documents — list, preview, download. */
@RunWith(Host.class)
public class DocumentFragmentTest {

    @Test
    @Config(qualifiers = "h2000dp")
    public void aProductsDocumentPreviewedAndDownloaded() {
        MainActivity main = MenuPath.signedIn("alice@example.com", "alice123");
        // Alice has no documents of her own
        DocumentsFragment mine = (DocumentsFragment) MenuPath.open(main, MainActivityNavigation.documents_fragment.ordinal());
        // Alice's own documents screen shows only the empty text.
        Wait.until("the empty list", () -> MenuPath.texts(mine.getView()).contains("Nothing here yet."));

        View page = MenuPath.pageFound(main, "Northwind Chat", 1);
        // The product's first wall tab lists its documents.
        page.findViewById(R.id.btnOne).performClick();
        ListView wall = (ListView) page.findViewById(R.id.wallListView);
        Wait.until("the product's documents", () -> MenuPath.rows(wall).size() > 0);
        assertEquals(1, MenuPath.rows(wall).size());
        // Matches the published time as a three-letter month, day, year, hour:minute and AM or PM,
        // so the test does not depend on the exact date.
        assertTrue(MenuPath.rows(wall).get(0), MenuPath.rows(wall).get(0).matches("Northwind Chat brochure \\| Published: \\w{3} \\d+ \\d{4} \\d+:\\d\\d [AP]M \\| Category: Brochure \\| Features and plans\\..*"));

        // ListView positions count header views, so the first document is at position
        // getHeaderViewsCount(), not 0.
        wall.performItemClick(wall.getAdapter().getView(wall.getHeaderViewsCount(), null, wall), wall.getHeaderViewsCount(), 0);
        Wait.until("the document", () -> MenuPath.shown(main) instanceof DocumentFragment && MenuPath.shown(main).getView() != null
                && MenuPath.texts(MenuPath.shown(main).getView()).startsWith("Northwind Chat brochure | Published: "));
        View doc = MenuPath.shown(main).getView();

        // preview: the hosted viewer of the uploaded file
        doc.findViewById(R.id.wgtBtnPreviewDoc).performClick();
        // Preview starts the internal browser with a URL extra that points the hosted viewer at
        // the uploaded PDF.
        Intent preview = MenuPath.started(com.elrelix.internal_browser.InternalBrowserActivity.class);
        String url = preview.getStringExtra("URL");
        assertTrue(url, url.contains("gview") && url.endsWith("/upload-documents/northwind-chat-brochure.pdf"));

        // download: asks for storage first, then hands the file to the DownloadManager
        doc.findViewById(R.id.wgtBtnDownload).performClick();
        // The first click on download only requests write access to storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by calling onRequestPermissionsResult directly, with request code
        // 120.
        main.onRequestPermissionsResult(120, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // Scans request ids from 0 upward until one has a request. It ends because exactly one
        // request was just counted.
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        DownloadManager.Request request = downloads.getRequest(id);
        assertTrue(shadowOf(request).getUri().toString().endsWith("/upload-documents/northwind-chat-brochure.pdf"));
        // The file is saved under Download with the uploaded file's name.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Download/northwind-chat-brochure.pdf"));

        // once it is done, the file opens
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Marking the request successful and then broadcasting completion for its id makes the app
        // open the file.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Wait.until("the downloaded file to open", () -> {
            Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
            // The opened file is a view intent with a file: URI.
            return next != null && Intent.ACTION_VIEW.equals(next.getAction()) && "file".equals(next.getData().getScheme());
        });

        // offline, neither starts
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Without an active network, preview shows the offline error toast and starts nothing.
        doc.findViewById(R.id.wgtBtnPreviewDoc).performClick();
        assertEquals(main.getString(R.string.offline_action_error), ShadowToast.getTextOfLatestToast());
        // The toast is reset so the next assertion can only see a toast made by the download
        // attempt.
        ShadowToast.reset();
        doc.findViewById(R.id.wgtBtnDownload).performClick();
        // Even with the permission granted, the offline download shows the same error.
        main.onRequestPermissionsResult(120, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(main.getString(R.string.offline_action_error), ShadowToast.getTextOfLatestToast());
        // The request count is still 1, so no second download was queued.
        assertEquals(1, downloads.getRequestCount());
    }
}
