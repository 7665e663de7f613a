/*
 * Builds accounts and media through StubApi, then drives the feed, the album grid, the album
 * viewer's slideshow fragment and its settings dialog, and the tagging, likers and player screens.
 * Every started activity is built by hand from the intent that MenuPath.started returns. slide
 * finds the slideshow by its "slideshow" fragment tag, settings opens its dialog, and openAlbum
 * picks a grid cell by its text. The first test installs LegacyStorageRequest so a download into a
 * folder under DCIM can be recorded. Activity results are handed back with receiveResult, first
 * from the likers list to the viewer and then from the viewer to the main screen.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelix.exoplayer.PlayerActivity;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.fragments.AlbumFragment;
import com.melrerio.fragments.MenuPath;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

/** Photos and videos — albums, viewer, full screen, tag, delete, download, play. */
@RunWith(Host.class)
public class AlbumViewerActivityTest {

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void myPhotoDownloadedTaggedAndDeletedMyVideoPlayedAndItsLikerOpened() {
        String email = MenuPath.freshAccount("Kim", "Kato");
        String ticket = MenuPath.ticket(email, StubApi.PASSWORD);
        // upload returns each item's id, which later calls use to query and post.
        String harbour = upload(ticket, "Harbour at dawn", false);
        String town = upload(ticket, "Old town", false);
        String video = upload(ticket, "Boat trip", true);
        // The post names the first photo in IdPhotos, so the photo shows in the feed under its
        // description.
        StubApi.post("/wall/Posting", ticket, "{\"idTypeOfPost\":3,\"IdPhotos\":\"" + harbour + "\",\"postContents\":\"Harbour at dawn\",\"idTypeOfVisibility\":1}");

        MainActivity main = MenuPath.signedIn(email, StubApi.PASSWORD);
        // the photo of her post, tapped in the feed, opens full screen
        ListView feed = MenuPath.feedShowing(main, "Harbour at dawn");
        // Row indices from MenuPath.rows exclude header views, so the header count is added to
        // reach the adapter position.
        feed.getAdapter().getView(MenuPath.indexOf(MenuPath.rows(feed), "Harbour at dawn") + feed.getHeaderViewsCount(), null, feed)
                .findViewById(R.id.imgLinkThumb).performClick();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, MenuPath.started(main, GalleryActivity.class)).setup().get();
        Wait.until("the photo full screen", () -> MenuPath.texts(gallery.findViewById(R.id.pager)).contains("Harbour at dawn"));
        AlbumFragment albums = (AlbumFragment) MenuPath.open(main, MainActivityNavigation.album_fragment.ordinal());
        GridView grid = (GridView) albums.getView().findViewById(R.id.gvAlbums);
        // Two albums are expected, one holding both photos and one holding the video, which are
        // later opened as "Wall photos" and "Videos".
        Wait.until("the albums", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        AlbumViewerActivity viewer = openAlbum(grid, "Wall photos");
        RecyclerView photos = (RecyclerView) viewer.findViewById(R.id.gvPhotos);
        Wait.until("the photos", () -> MenuPath.rows(photos).size() == 2);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail).performClick();
        // The slideshow fragment appears after the tap, so slide is polled until it is non-null
        // and shows the first photo.
        Wait.until("the photo", () -> slide(viewer) != null && MenuPath.texts(slide(viewer)).contains("Harbour at dawn"));
        View slide = slide(viewer);

        // swiped to the next photo, Download fetches that one
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) slide.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        Wait.until("the next photo", () -> MenuPath.texts(slide).contains("Old town"));
        // Download acts on the page the pager currently shows, which is now the second photo.
        settings(slide).findViewById(R.id.tvDownload).performClick();
        Wait.until("the download queued", () -> "Download complete".equals(ShadowToast.getTextOfLatestToast()));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE));
        // The request id is found by probing from zero, because the test does not see the id that
        // enqueue returned.
        DownloadManager.Request request = downloads.getRequest(findId(downloads));
        String townUrl = StubApi.get("/media/GetPhotoData", ticket, "idPhotos", town).getAsJsonObject().get("PhotoUrl").getAsString();
        // The source must end with the photo's PhotoUrl under upload-photos, and the destination
        // with the same name under DCIM/Melrerio.
        assertTrue(shadowOf(request).getUri().toString(), shadowOf(request).getUri().toString().endsWith("/upload-photos/" + townUrl));
        assertTrue(shadowOf(request).getDestination().toString(), shadowOf(request).getDestination().toString().endsWith("/DCIM/Melrerio/" + townUrl));
        pager.setCurrentItem(0);
        Wait.until("the first photo again", () -> MenuPath.texts(slide).contains("Harbour at dawn"));

        // tag Bob on it
        Dialog settings = settings(slide);
        // MenuPath.texts joins the dialog's labels, each followed by " | ", so the three actions
        // must appear in this order.
        assertEquals("Download | Tag people | Delete | ", MenuPath.texts(settings.getWindow().getDecorView()));
        settings.findViewById(R.id.tvTag).performClick();
        // The tag screen's intent is read through the overload of MenuPath.started that takes no
        // activity.
        TagingActivity tagging = Robolectric.buildActivity(TagingActivity.class, MenuPath.started(TagingActivity.class)).setup().get();
        ((EditText) tagging.findViewById(R.id.txtSearchTags)).setText("Bob");
        ListView people = (ListView) tagging.findViewById(R.id.tagsListLV);
        // Typing the search text filters the list to a single matching row; tapping it selects
        // that person and the menu action sends the tag.
        Wait.until("Bob among the people", () -> MenuPath.rows(people).size() == 1 && MenuPath.rows(people).get(0).contains("Bob Brandt"));
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        shadowOf(tagging).clickMenuItem(R.id.action_tagPeople);
        // The tag is checked both on the server's photo data and in the slide's tag counter.
        Wait.until("the tag on the server", () -> StubApi.get("/media/GetPhotoData", ticket, "idPhotos", harbour).toString().contains("Bob Brandt"));
        Wait.until("the tag count", () -> ((TextView) slide.findViewById(R.id.tvUserTag)).getText().toString().equals("1"));

        // delete it
        String album = albumOf(ticket, harbour);
        settings(slide).findViewById(R.id.tvDelete).performClick();
        Wait.until("the photo gone from the server", () -> !StubApi.get("/media/GetLoadMediaPhotosList", ticket, "idAlbums", album).toString().contains(harbour));
        Wait.until("one photo left", () -> MenuPath.rows(photos).size() == 1);

        // the video plays
        AlbumViewerActivity videos = openAlbum(grid, "Videos");
        RecyclerView clips = (RecyclerView) videos.findViewById(R.id.gvPhotos);
        Wait.until("the video", () -> MenuPath.rows(clips).size() == 1);
        clips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail).performClick();
        Wait.until("the video's page", () -> slide(videos) != null && MenuPath.texts(slide(videos)).contains("Boat trip"));
        slide(videos).findViewById(R.id.imgLinkVideo).performClick();
        Intent play = MenuPath.started(PlayerActivity.class);
        // The player must receive exactly the address that was sent with the video's upload.
        assertEquals(VIDEO_URL, play.getDataString());
        Robolectric.buildActivity(PlayerActivity.class, play).setup();

        // someone liked the video: picked from its likers, the viewer closes on their page
        String lee = MenuPath.freshAccount("Lee", "Lind");
        // A second account's ticket calls GetManageLikes on the video's id, which gives the video
        // one liker.
        StubApi.get("/common/GetManageLikes", MenuPath.ticket(lee, StubApi.PASSWORD), "objectType", "2", "idObjectGuid", video);
        slide(videos).findViewById(R.id.btnLikeCountWid).performClick();
        Intent likers = MenuPath.started(videos, LikesListActivity.class);
        LikesListActivity list = Robolectric.buildActivity(LikesListActivity.class, likers).setup().get();
        ListView likes = (ListView) list.findViewById(R.id.likesLV);
        Wait.until("Lee among the likers", () -> MenuPath.rows(likes).size() == 1 && MenuPath.rows(likes).get(0).contains("Lee Lind"));
        likes.performItemClick(likes.getAdapter().getView(0, null, likes), 0, 0);
        // The list and the viewer were built by hand, so their results are passed back by hand:
        // the list's result finishes the viewer, and the viewer's result moves main to the liker's
        // wall page.
        shadowOf(videos).receiveResult(likers, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(videos.isFinishing());
        shadowOf(main).receiveResult(videos.getIntent(), shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
        Wait.until("Lee's page", () -> MenuPath.shown(main) instanceof com.melrerio.fragments.WallPointedFragment
                && MenuPath.shown(main).getView() != null && MenuPath.texts(MenuPath.shown(main).getView()).contains("Lee Lind"));
    }

    @Test
    public void deletingTheFirstOfThreePhotosShowsTheSecond() {
        String email = MenuPath.freshAccount("Pia", "Park");
        String ticket = MenuPath.ticket(email, StubApi.PASSWORD);
        upload(ticket, "Lake", false);
        upload(ticket, "Forest", false);
        upload(ticket, "Meadow", false);

        MainActivity main = MenuPath.signedIn(email, StubApi.PASSWORD);
        AlbumFragment albums = (AlbumFragment) MenuPath.open(main, MainActivityNavigation.album_fragment.ordinal());
        GridView grid = (GridView) albums.getView().findViewById(R.id.gvAlbums);
        Wait.until("the album", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        AlbumViewerActivity viewer = openAlbum(grid, "Wall photos");
        RecyclerView photos = (RecyclerView) viewer.findViewById(R.id.gvPhotos);
        Wait.until("the photos", () -> MenuPath.rows(photos).size() == 3);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail).performClick();
        Wait.until("the photo", () -> slide(viewer) != null);
        View slide = slide(viewer);
        TextView description = (TextView) slide.findViewById(R.id.txtGallery);
        // The first and second descriptions are captured by paging to 1 and back, so the test does
        // not depend on the display order of the uploads.
        String first = description.getText().toString();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) slide.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        Wait.until("the second photo", () -> !description.getText().toString().equals(first));
        String second = description.getText().toString();
        pager.setCurrentItem(0);
        Wait.until("the first photo again", () -> description.getText().toString().equals(first));

        settings(slide).findViewById(R.id.tvDelete).performClick();
        Wait.until("two photos left", () -> MenuPath.rows(photos).size() == 2);
        assertEquals(second, description.getText().toString());
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * The device's download requests as an app of targetSdkVersion 25 has them: it keeps the legacy
     * external storage, so any folder under a public one is created (Robolectric's request allows the
     * standard folders only, as for apps of API 29 and later).
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The real Request being shadowed, returned so calls can chain as on the real builder.
         */
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Makes the public directory for dirType exist, then sets the destination to subPath
            // under it through setDestinationFromBase, without limiting dirType to the standard
            // folders.
            java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    /**
     * Needs at least one queued request; returns the lowest id from 0 upward that has one.
     */
    static long findId(ShadowDownloadManager downloads) {
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        return id;
    }

    static String albumOf(String ticket, String photo) {
        return StubApi.get("/media/GetPhotoData", ticket, "idPhotos", photo).getAsJsonObject().get("IdAlbums").getAsString();
    }

    /**
     * Taps the first cell whose text starts with the title and builds the AlbumViewerActivity it
     * starts; throws AssertionError when no cell matches.
     */
    static AlbumViewerActivity openAlbum(GridView grid, String title) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (MenuPath.texts(grid.getAdapter().getView(i, null, grid)).startsWith(title)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return Robolectric.buildActivity(AlbumViewerActivity.class, MenuPath.started(AlbumViewerActivity.class)).setup().get();
            }
        }
        throw new AssertionError("no album " + title);
    }

    static View slide(AlbumViewerActivity viewer) {
        // Returns null until the fragment tagged "slideshow" is added, which lets the waits poll
        // on it.
        android.support.v4.app.Fragment f = viewer.getSupportFragmentManager().findFragmentByTag("slideshow");
        return f == null ? null : f.getView();
    }

    static Dialog settings(View slide) {
        // Each call clicks the button again and returns the newest dialog, so callers reopen
        // settings before every action.
        slide.findViewById(R.id.ibSettings).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Where a video uploaded from the phone is kept (the blob storage of the stand-ins). */
    static final String VIDEO_URL = com.melrerio.testsupport.Device.BLOBS + "/temp-videos/boat-trip.mp4";

    /** A photo or video the account uploaded earlier (the way the app's posting uploads one). */
    static String upload(String ticket, String description, boolean video) {
        // The payload is Base64 of "picture " plus the description, sized 4 by 3. Videos go to
        // PostPhoto with a .mp4 extension and VIDEO_URL, photos go to PostPhoto_1, and the
        // response string is returned as the item's id.
        String data = Base64.getEncoder().encodeToString(("picture " + description).getBytes());
        return StubApi.post(video ? "/media/PostPhoto" : "/media/PostPhoto_1", ticket,
                "{\"photo\":\"" + data + "\",\"photoDescription\":\"" + description + "\",\"width\":4,\"height\":3"
                        + (video ? ",\"fileExtension\":\".mp4\",\"VideoUrl\":\"" + VIDEO_URL + "\"" : "") + "}").getAsString();
    }
}
