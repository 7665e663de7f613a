/*
 * Covers posting media picked in a gallery. Gallery is a ContentProvider registered under
 * MediaStore.AUTHORITY, holding static rows backed by small files on external storage; each test
 * calls install and then add. pickPhotos runs the chain: feed button, PostingActivity, the
 * multi-image picker, the picker's result back to posting. backTo hands the posting result back to
 * the feed. Each test then checks the feed's top row and the server's copy of the post, and for
 * uploads the blob URL's HTTP status. The last test denies the storage permission and checks that
 * no PostingActivity starts.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elrelix.gallery.MultiImageSelectorActivity;
import com.elrelix.models.WallListItem;
import com.google.gson.JsonObject;
import com.melrerio.fragments.WallFragmentTest;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Post one photo, an album of photos or a video picked in the gallery; the server holds them; no picker without the storage permission. */
@RunWith(Host.class)
public class PostingActivityMediaTest {

    @Test
    public void onePhotoPickedInTheGalleryIsPostedAndShownOnTheFeed() throws Exception {
        // install clears rows left by earlier tests, so ids and picker cells start again from 1.
        Gallery.install();
        Gallery.add("sunset.jpg");
        String email = StubApi.newAccount("Pia", "Photo");
        MainActivity main = openFeed(email);
        PostingActivity posting = pickPhotos(main, 1);
        type(posting, "Evening at the lake");
        shadowOf(posting).clickMenuItem(R.id.action_post);
        // A fresh Intent works as the request key because Robolectric matches the request by
        // Intent.filterEquals, which compares component and action but not extras.
        backTo(main, new Intent(main, PostingActivity.class), posting);

        ListView list = WallFragmentTest.feed(main);
        // The top row's type must be 3; that value is then compared with the server's pt.
        Wait.until("the photo post on top", () -> WallFragmentTest.types(list).size() > 0 && WallFragmentTest.types(list).get(0) == 3);
        WallListItem shown = (WallListItem) list.getAdapter().getItem(0);
        JsonObject held = heldPost(email, shown);
        assertEquals(3, held.get("pt").getAsInt());
        assertTrue(held.toString(), held.has("pidpho") && held.get("phourl").getAsString().length() > 0);
        assertTrue(WallFragmentTest.rows(list).get(0).contains("Evening at the lake"));
        // the feed shows the picture from the stand-ins' blob storage
        String picture = com.melrerio.utils.Helper.getPicture(6, shown.PhotoUrl, 5);
        assertTrue(picture, picture.startsWith(com.melrerio.testsupport.Device.BLOBS + "/upload-photos/"));
        assertEquals(200, status(picture.substring(com.melrerio.testsupport.Device.BLOBS.length())));
    }

    @Test
    public void severalPhotosBecomeAnAlbumUploadedToBlobStorage() throws Exception {
        Gallery.install();
        Gallery.add("one.jpg");
        Gallery.add("two.jpg");
        Gallery.add("three.jpg");
        String email = StubApi.newAccount("Alba", "Album");
        MainActivity main = openFeed(email);
        PostingActivity posting = pickPhotos(main, 3);
        type(posting, "Three views");
        shadowOf(posting).clickMenuItem(R.id.action_post);
        backTo(main, new Intent(main, PostingActivity.class), posting);

        ListView list = WallFragmentTest.feed(main);
        Wait.until("the album post on top", () -> WallFragmentTest.types(list).size() > 0 && WallFragmentTest.types(list).get(0) == 20);
        JsonObject held = heldPost(email, (WallListItem) list.getAdapter().getItem(0));
        assertEquals(3, held.getAsJsonArray("alpic").size());
        // The first album photo's wpu is fetched from upload-photos to show its upload reached the
        // blob store.
        String blob = held.getAsJsonArray("alpic").get(0).getAsJsonObject().get("wpu").getAsString();
        assertEquals(blob, 200, status("/upload-photos/" + blob));

        // a second album in the same session gets its own photos
        PostingActivity second = pickPhotos(main, 2);
        type(second, "Two more views");
        shadowOf(second).clickMenuItem(R.id.action_post);
        backTo(main, new Intent(main, PostingActivity.class), second);
        // The wait needs a second row and an IdPost on the top row, because heldPost queries the
        // server by that id.
        Wait.until("the second album post on top", () -> WallFragmentTest.types(list).size() > 1
                && ((WallListItem) list.getAdapter().getItem(0)).IdPost != null);
        JsonObject next = heldPost(email, (WallListItem) list.getAdapter().getItem(0));
        assertEquals("Two more views", next.get("pc").getAsString());
        assertEquals(2, next.getAsJsonArray("alpic").size());
        // The earlier album, now second on the feed, still holds its 3 photos.
        assertEquals(3, heldPost(email, (WallListItem) list.getAdapter().getItem(1)).getAsJsonArray("alpic").size());
    }

    @Test
    public void photosPickedThenAllRemovedLeaveAPlainPost() throws Exception {
        Gallery.install();
        Gallery.add("first.jpg");
        Gallery.add("second.jpg");
        String email = StubApi.newAccount("Rhea", "Remover");
        MainActivity main = openFeed(email);
        PostingActivity posting = pickPhotos(main, 2);
        android.widget.LinearLayout thumbs = (android.widget.LinearLayout) posting.findViewById(R.id.postPhotoThubList);
        // the first thumbnail is deleted, then the other one
        for (int left = 2; left > 0; left--) {
            thumbs.getChildAt(0).performClick();
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper lets the removal posted by the dialog run before the count is
            // checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(left - 1, thumbs.getChildCount());
        }
        type(posting, "Just words after all");
        shadowOf(posting).clickMenuItem(R.id.action_post);
        backTo(main, new Intent(main, PostingActivity.class), posting);

        ListView list = WallFragmentTest.feed(main);
        Wait.until("the post on top", () -> WallFragmentTest.rows(list).size() > 0 && WallFragmentTest.rows(list).get(0).contains("Just words after all"));
        // With every photo removed, the held post's pt is 1, the same as a text-only post.
        assertEquals(1, heldPost(email, (WallListItem) list.getAdapter().getItem(0)).get("pt").getAsInt());
    }

    @Test
    public void aVideoPickedInTheGalleryIsUploadedAndPostedWhileProcessing() throws Exception {
        Gallery.install();
        Gallery.add("older.jpg");
        Gallery.add("holiday.mp4");
        String email = StubApi.newAccount("Vic", "Video");
        MainActivity main = openFeed(email);
        // query lists rows newest first and add dates later rows later, so cell 1 is holiday.mp4,
        // not older.jpg.
        PostingActivity posting = pickPhotos(main, 1); // the newest item: the video
        type(posting, "Our holiday");
        shadowOf(posting).clickMenuItem(R.id.action_post);
        backTo(main, new Intent(main, PostingActivity.class), posting);

        Wait.until("the processing notice", () -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                .startsWith("Your video is currently being processed."));
        // The first post on the account's wall is read directly, without going through the feed
        // rows.
        JsonObject held = StubApi.get("/wall/GetListPosts_1_5", WallFragmentTest.ticketOf(email), "pointedType", "1")
                .getAsJsonObject().getAsJsonArray("ListPosts").get(0).getAsJsonObject();
        assertEquals(4, held.get("pt").getAsInt());
        assertTrue(held.toString(), held.get("vurl").getAsString().endsWith(".mp4"));
        // The video's vurl must be fetchable under temp-videos.
        assertEquals(200, status("/temp-videos/" + held.get("vurl").getAsString()));
    }

    @Test
    public void withoutStoragePermissionNoPickerOpens() {
        MainActivity main = openFeed(StubApi.newAccount("Nora", "Nopermission"));
        main.findViewById(R.id.btnPostPhoto).performClick();
        // No grant was made, so the photo button asks for the storage permission instead of
        // opening the picker.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // the user denies it in the system dialog
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("Read external storage permission has not been granted, can not add photo/video in post!!",
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Intent started;
        // Drains every started activity. Intents with no component are allowed, but none may
        // target PostingActivity.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            assertTrue(started.toString(), started.getComponent() == null || !started.getComponent().getClassName().equals(PostingActivity.class.getName()));
        }
    }

    // ------------------------------------------------------------------ helpers

    public static int status(String path) throws Exception {
        // Opens a plain HTTP connection to the blob store base plus path. getResponseCode throws
        // if the connection fails rather than returning a status.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.melrerio.testsupport.Device.BLOBS + path).openConnection();
        return c.getResponseCode();
    }

    public static MainActivity openFeed(String email) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signIn(email, StubApi.PASSWORD)).setup().get();
        ListView list = WallFragmentTest.feed(main);
        // Returns only after the feed has an adapter, so callers can read rows or click feed
        // buttons.
        Wait.until("the feed", () -> list.getAdapter() != null);
        return main;
    }

    /** Feed photo button, then the picker: tap the first n images and Done. */
    public static PostingActivity pickPhotos(MainActivity main, int n) {
        // Granting first makes the photo button go straight to PostingActivity instead of asking
        // for the permission.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.btnPostPhoto).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PostingActivity.class.getName(), open.intent.getComponent().getClassName());
        PostingActivity posting = Robolectric.buildActivity(PostingActivity.class, open.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(posting).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        // Cells 1 to n are tapped, so n must not exceed the number of gallery rows.
        for (int i = 1; i <= n; i++) { // cell 0 is the camera
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        doneButton(picker.getWindow().getDecorView()).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is forwarded to posting, and the looper is idled so posting handles
        // it before this method returns.
        shadowOf(posting).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return posting;
    }

    public static void type(PostingActivity posting, String text) {
        PostingActivityTest.tapInto(posting, R.id.postContent);
        ((EditText) posting.findViewById(R.id.postContent)).setText(text);
    }

    /** The finished screen's result goes back to the feed, which asked for it with {@code asked}. */
    public static void backTo(MainActivity main, Intent asked, Activity posting) {
        // The posting screen must already be finishing, otherwise its result code and intent are
        // not final.
        assertTrue(posting.isFinishing());
        shadowOf(main).receiveResult(asked, shadowOf(posting).getResultCode(), shadowOf(posting).getResultIntent());
    }

    public static JsonObject heldPost(String email, WallListItem shown) {
        // The server is queried by the feed row's IdPost, and the first entry of ListPosts is
        // returned.
        return StubApi.get("/wall/GetListPosts_1_5", WallFragmentTest.ticketOf(email), "idPost", shown.IdPost.toString())
                .getAsJsonObject().getAsJsonArray("ListPosts").get(0).getAsJsonObject();
    }

    /**
     * Depth-first search returning the first Button whose text starts with "Done", or null if
     * there is none.
     */
    public static android.view.View doneButton(android.view.View v) {
        if (v instanceof android.widget.Button && ((android.widget.Button) v).getText().toString().startsWith("Done")) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View t = doneButton(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T find(android.view.View v, Class<T> type) {
        // Depth-first search that checks the root first and returns the first view of the type, or
        // null.
        if (type.isInstance(v)) return (T) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The device's media store (the platform's provider, which Robolectric lacks): pictures and videos on the SD card. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so add and query share the rows across instances. Each row holds id, path, name,
         * date and a fifth kind tag, "video" or "images", which is matched against URI path
         * segments and never returned as a column.
         */
        static final List<Object[]> rows = new ArrayList<>();
        static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};

        /** A small JPEG picture or MP4 video saved on the SD card and indexed. */
        static File add(String name) throws Exception {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            dir.mkdirs();
            File f = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                if (name.endsWith(".mp4")) {
                    out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'});
                } else {
                    javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
                }
            }
            // The id is size + 1, so ids follow the cell order after install. The date is offset
            // by size, so later adds sort newer even within the same second; for example, the
            // third add gets id 3 and date now + 2.
            rows.add(new Object[]{(long) rows.size() + 1, f.getAbsolutePath(), name, System.currentTimeMillis() / 1000 + rows.size(),
                    name.endsWith(".mp4") ? "video" : "images"});
            return f;
        }

        static void install() {
            rows.clear();
            // Registering under MediaStore.AUTHORITY routes media queries from the code under test
            // to this provider.
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] cols = projection == null ? COLUMNS : projection;
            MatrixCursor c = new MatrixCursor(cols);
            // Rows are walked newest first, which gives the picker its cell order.
            for (int r = rows.size() - 1; r >= 0; r--) { // newest first
                Object[] row = rows.get(r);
                // The kind tag must appear among the URI's path segments. For example, the images
                // URI has segments external, images and media, so it lists picture rows only.
                if (!uri.getPathSegments().contains(row[4])) continue;
                // A numeric last segment selects the single row with that id.
                if (uri.getLastPathSegment().matches("\\d+") && ContentUris.parseId(uri) != (long) row[0]) continue;
                // A selection on the DATA column keeps only the row whose path equals the first
                // argument.
                if (selection != null && selection.startsWith(MediaStore.Images.Media.DATA) && !row[1].equals(args[0])) continue;
                Object[] out = new Object[cols.length];
                // Each requested column is copied from the matching COLUMNS slot; a column not in
                // COLUMNS stays null.
                for (int i = 0; i < cols.length; i++) {
                    for (int k = 0; k < COLUMNS.length; k++) if (COLUMNS[k].equals(cols[i])) out[i] = row[k];
                }
                c.addRow(out);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = rows.size() + 1;
            // The kind tag comes from path segment 1, for example "images" in
            // external/images/media. The display name is left empty.
            rows.add(new Object[]{id, values.getAsString(MediaStore.Images.Media.DATA), "", System.currentTimeMillis() / 1000, uri.getPathSegments().get(1)});
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }

        /**
         * The MIME type is chosen only by whether "video" is a path segment.
         */
        @Override public String getType(Uri uri) { return uri.getPathSegments().contains("video") ? "video/mp4" : "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
