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
import com.melrerio.fragments.AlbumFragment;
import com.melrerio.fragments.MenuPath;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

/** Job 41: photos and videos — albums, viewer, tag, delete, download, play. */
@RunWith(Host.class)
public class AlbumViewerActivityTest {

    @Test
    public void myPhotoTaggedAndDeletedAndMyVideoPlayed() {
        String email = MenuPath.freshAccount("Kim", "Kato");
        String ticket = MenuPath.ticket(email, StubApi.PASSWORD);
        String harbour = upload(ticket, "Harbour at dawn", false);
        String town = upload(ticket, "Old town", false);
        String video = upload(ticket, "Boat trip", true);

        MainActivity main = MenuPath.signedIn(email, StubApi.PASSWORD);
        AlbumFragment albums = (AlbumFragment) MenuPath.open(main, 10);
        GridView grid = (GridView) albums.getView().findViewById(R.id.gvAlbums);
        Wait.until("the albums", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        AlbumViewerActivity viewer = openAlbum(grid, "Wall photos");
        RecyclerView photos = (RecyclerView) viewer.findViewById(R.id.gvPhotos);
        Wait.until("the photos", () -> MenuPath.rows(photos).size() == 2);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail).performClick();
        Wait.until("the photo", () -> slide(viewer) != null && MenuPath.texts(slide(viewer)).contains("Harbour at dawn"));
        View slide = slide(viewer);

        // tag Bob on it
        Dialog settings = settings(slide);
        assertEquals("Download | Tag people | Delete | ", MenuPath.texts(settings.getWindow().getDecorView()));
        settings.findViewById(R.id.tvTag).performClick();
        TagingActivity tagging = Robolectric.buildActivity(TagingActivity.class, MenuPath.lastStarted()).setup().get();
        ((EditText) tagging.findViewById(R.id.txtSearchTags)).setText("Bob");
        ListView people = (ListView) tagging.findViewById(R.id.tagsListLV);
        Wait.until("Bob among the people", () -> MenuPath.rows(people).size() == 1 && MenuPath.rows(people).get(0).contains("Bob Brandt"));
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        shadowOf(tagging).clickMenuItem(R.id.action_tagPeople);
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
        MenuPath.lastStarted();
        slide(videos).findViewById(R.id.imgLinkVideo).performClick();
        Intent play = MenuPath.lastStarted();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(VIDEO_URL, play.getDataString());
        Robolectric.buildActivity(PlayerActivity.class, play).setup();
    }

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

    static AlbumViewerActivity openAlbum(GridView grid, String title) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (MenuPath.texts(grid.getAdapter().getView(i, null, grid)).startsWith(title)) {
                MenuPath.lastStarted();
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return Robolectric.buildActivity(AlbumViewerActivity.class, MenuPath.lastStarted()).setup().get();
            }
        }
        throw new AssertionError("no album " + title);
    }

    static View slide(AlbumViewerActivity viewer) {
        android.support.v4.app.Fragment f = viewer.getSupportFragmentManager().findFragmentByTag("slideshow");
        return f == null ? null : f.getView();
    }

    static Dialog settings(View slide) {
        slide.findViewById(R.id.ibSettings).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Where a video uploaded from the phone is kept (the blob storage of the stand-in server). */
    static final String VIDEO_URL = com.melrerio.testsupport.Device.SERVER + "/devstoreaccount1/temp-videos/boat-trip.mp4";

    /** A photo or video the account uploaded earlier (the way the app's posting uploads one). */
    static String upload(String ticket, String description, boolean video) {
        String data = Base64.getEncoder().encodeToString(("picture " + description).getBytes());
        return StubApi.post(video ? "/media/PostPhoto" : "/media/PostPhoto_1", ticket,
                "{\"photo\":\"" + data + "\",\"photoDescription\":\"" + description + "\",\"width\":4,\"height\":3"
                        + (video ? ",\"fileExtension\":\".mp4\",\"VideoUrl\":\"" + VIDEO_URL + "\"" : "") + "}").getAsString();
    }
}
