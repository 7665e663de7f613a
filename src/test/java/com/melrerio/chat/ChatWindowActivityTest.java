package com.melrerio.chat;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.gallery.MultiImageSelectorActivity;
import com.elrelix.gallery.bean.Image;
import com.elrelix.gallery.camera.CameraActivity;
import com.google.gson.JsonElement;
import com.melrerio.activities.CommentsActivityTest;
import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Wait;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;

/** One-to-one chat between the app's user and a second user on the hub. */
@RunWith(Host.class)
public class ChatWindowActivityTest {


    /**
     * Covers history on open, the unread count on the hub, sending both ways, the typing indicator
     * and emoji going both ways.
     */
    @Test
    public void twoUsersTalkThroughTheHub() {
        // The app's user never goes online as a peer here except briefly, so Ben is the only
        // recorder of what the hub delivers.
        ChatPeer me = ChatPeer.newAccount("Dora", "Window");
        // connectWith makes Ben send the contact request and Dora accept it, so each appears in
        // the other's drawer; the try block closes Ben's hub connection.
        try (ChatPeer ben = ChatPeer.newAccount("Ben", "Talker").connectWith(me).online()) {
            // Sent before Dora signs in, so it can only show up through the history the window
            // loads when it opens.
            ben.send(me, "First from Ben");
            // signedIn returns only once the app's chat service has joined the hub as Dora and the
            // connection state is Connected.
            MainActivity main = ChatPath.signedIn(me);
            // Taps the Users tab, then Ben's row; the intent is whatever activity the app started
            // next.
            Intent open = ChatPath.open(main, R.id.btnChatUsers, "Ben Talker");
            assertEquals(ChatWindowActivity.class.getName(), open.getComponent().getClassName());
            // setup() takes the window through create, start and resume, which starts its first
            // load of messages.
            ChatWindowActivity window = Robolectric.buildActivity(ChatWindowActivity.class, open).setup().get();
            ListView messages = (ListView) window.findViewById(R.id.chatWindowListview);
            Wait.until("the earlier message loaded", () -> ChatPath.message(messages, "First from Ben") != null);
            // online() returns the same peer object, now on its own hub connection as Dora, so it
            // can read her contact list; the try closes that connection again.
            try (ChatPeer myOtherPhone = me.online()) {
                // NumUnread reaches 0 only if opening the window told the hub that Dora had read
                // Ben's earlier message.
                Wait.until("the unread count cleared on the hub", () -> myOtherPhone.contact(ben).get("NumUnread").getAsInt() == 0);
            }

            ((EditText) window.findViewById(R.id.txtChatSendMessage)).setText("Hello Ben");
            // Waits twice: first for delivery to Ben, then for the row in Dora's list, because the
            // two can complete in either order.
            window.findViewById(R.id.btnChatSend).performClick();
            // got() lower-cases the method name, as the recorder does, so "AddMessage" matches the
            // hub's call whatever its case; a[0] is the message object.
            Wait.until("Ben receives the message", () -> ben.got("AddMessage").stream().anyMatch(a -> a[0].toString().contains("Hello Ben")));
            Wait.until("the sent message on the screen", () -> ChatPath.message(messages, "Hello Ben") != null);

            // The GroupId of the first message Ben received identifies the chat both users share;
            // the typing calls below name it.
            String groupId = ben.got("AddMessage").get(0)[0].getAsJsonObject().get("GroupId").getAsString();
            // The hub relays this to the other member of the group, and Dora's window shows the
            // indicator with Ben's full name.
            ben.call("TypingNew", new Object[0], groupId);
            TextView typing = (TextView) window.findViewById(R.id.txtTyping);
            Wait.until("Ben is typing", () -> typing.getVisibility() == View.VISIBLE);
            assertEquals("Ben Talker is typing...", typing.getText().toString());
            // The name is used as the hub spells it; the test only expects the indicator to be
            // hidden (GONE) afterwards.
            ben.call("EmptytInputNew", new Object[0], groupId);
            Wait.until("Ben stopped typing", () -> typing.getVisibility() == View.GONE);

            ben.send(me, "Hi Dora");
            Wait.until("Ben's answer on the screen", () -> ChatPath.message(messages, "Hi Dora") != null);

            // an emoji from the panel goes out with the text; Ben's emoji comes back
            window.findViewById(R.id.btnEmotiocons).performClick();
            // The emoji button stays selected while the panel is open.
            assertTrue(window.findViewById(R.id.btnEmotiocons).isSelected());
            window.findViewById(com.rockerhieu.emojicon.R.id.emojis_tab_1_people).performClick();
            // A one-element array, so that the lambda in the wait can keep the grid it found for
            // the lines after it.
            GridView[] grid = {null};
            // The people page is created asynchronously by the panel's pager, so the wait needs a
            // grid from a visible fragment and a non-empty adapter.
            Wait.until("the people emoji", () -> (grid[0] = emojiGrid(window)) != null && grid[0].getAdapter().getCount() > 0);
            Emojicon smile = (Emojicon) grid[0].getAdapter().getItem(0);
            // Clicking the first emoji puts its text into the input; the assertion below shows it
            // lands before the text appended afterwards.
            grid[0].performItemClick(grid[0].getAdapter().getView(0, null, grid[0]), 0, 0);
            EditText input = (EditText) window.findViewById(R.id.txtChatSendMessage);
            input.append(" see you");
            assertEquals(smile.getEmoji() + " see you", input.getText().toString());
            window.findViewById(R.id.btnChatSend).performClick();
            Wait.until("Ben receives the emoji", () -> ben.got("AddMessage").stream()
                    .anyMatch(a -> (smile.getEmoji() + " see you").equals(a[0].getAsJsonObject().get("Content").getAsString())));
            // Ben's emoji travels as plain text in Content; the check below is about how the
            // window renders it.
            ben.send(me, "Bye \uD83D\uDC4B");
            Wait.until("Ben's emoji on the screen", () -> ChatPath.message(messages, "Bye \uD83D\uDC4B") != null);
            // getView with no recycled view builds a fresh row for that position; chatText2 is the
            // text view of that row.
            TextView shown = (TextView) messages.getAdapter().getView(position(messages, "Bye \uD83D\uDC4B"), null, messages).findViewById(R.id.chatText2);
            // Exactly one DynamicDrawableSpan means the emoji in the received text was drawn as an
            // image, not left as bare characters.
            assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), DynamicDrawableSpan.class).length);
        }
    }

    /** The emoji grid the panel shows (the page of the tab last tapped). */
    static GridView emojiGrid(ChatWindowActivity window) {
        // Several emoji pages can be attached at once; only the one whose user-visible hint is set
        // is the page of the tab last tapped.
        for (Fragment f : window.getSupportFragmentManager().getFragments()) {
            // The exact class comparison excludes subclasses of EmojiconGridFragment, and a null
            // view means the page has not been created yet.
            if (f != null && f.getClass() == EmojiconGridFragment.class && f.getUserVisibleHint() && f.getView() != null) {
                return (GridView) f.getView().findViewById(com.rockerhieu.emojicon.R.id.Emoji_GridView);
            }
        }
        // Null lets Wait.until retry until the page exists.
        return null;
    }

    /**
     * Covers paging back through history, dropping a blank message and deleting a message for its
     * sender.
     */
    @Test
    public void olderMessagesPageInABlankMessageIsDroppedAndAMessageCanBeDeleted() {
        ChatPeer me = ChatPeer.newAccount("Dora", "Pager");
        try (ChatPeer ben = ChatPeer.newAccount("Ben", "Chatty").connectWith(me).online()) {
            for (int i = 1; i <= 35; i++) ben.send(me, "Line " + i);
            MainActivity main = ChatPath.signedIn(me);
            ChatWindowActivity window = Robolectric.buildActivity(ChatWindowActivity.class,
                    ChatPath.open(main, R.id.btnChatUsers, "Ben Chatty")).setup().get();
            ListView messages = (ListView) window.findViewById(R.id.chatWindowListview);
            Wait.until("the latest page", () -> ChatPath.message(messages, "Line 35") != null);
            assertNull("older lines come with the next page", ChatPath.message(messages, "Line 1"));

            // scrolled to the top, the list asks for the page before
            messages.setSelection(0);
            // (a tall screen: the whole first page in view, up to its top)
            messages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
            // Laying the list out 100000 px tall puts every row of the first page on screen, so
            // the first visible position is 0 or 1 after setSelection(0).
            messages.layout(0, 0, 480, 100000);
            assertTrue(messages.getFirstVisiblePosition() <= 1);
            // The window's scroll listener loads the page before when the list comes to rest at
            // its top; Robolectric's shadow exposes that listener so it can be called directly.
            shadowOf(messages).getOnScrollListener().onScrollStateChanged(messages, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Wait.until("the older page", () -> ChatPath.message(messages, "Line 1") != null);

            // a blank message goes nowhere
            int before = ben.got("AddMessage").size();
            ((EditText) window.findViewById(R.id.txtChatSendMessage)).setText("   ");
            // The blank text is sent first and a real text after it: if the blank one had gone
            // out, Ben would have two new calls, and the one at index before would not be "Not
            // blank".
            window.findViewById(R.id.btnChatSend).performClick();
            ((EditText) window.findViewById(R.id.txtChatSendMessage)).setText("Not blank");
            window.findViewById(R.id.btnChatSend).performClick();
            // Waiting on the second message means the first has had the same time to arrive, which
            // makes the exact count below meaningful.
            Wait.until("the next message reaches Ben", () -> ben.got("AddMessage").size() > before);
            assertEquals(before + 1, ben.got("AddMessage").size());
            assertEquals("Not blank", ben.got("AddMessage").get(before)[0].getAsJsonObject().get("Content").getAsString());

            // a long press on a message offers to delete it
            int row = position(messages, "Line 35");
            // The long-click listener may sit on an inner view of the row, so longPress searches
            // the row depth-first; the positive button confirms the delete.
            assertTrue(longPress(messages.getAdapter().getView(row, null, messages)));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A second connection as Dora, so the hub's own copy of the chat can be read;
            // clientLoadMessages takes the other user's id.
            try (ChatPeer myOtherPhone = ChatPeer.sameUser(me).online()) {
                Wait.until("the message deleted for Dora", () -> !myOtherPhone.call("clientLoadMessages", "", ben.id).toString().contains("Line 35"));
            }
        }
    }

    /**
     * Covers a local file, a cloud document, a gallery photo and video, and a camera photo and
     * video, each checked on Ben's side by its attachment JSON.
     */
    @Test
    public void aDocumentPhotosAndAVideoAreUploadedAndReachTheOtherUser() throws Exception {
        ChatPeer me = ChatPeer.newAccount("Dora", "Sender");
        try (ChatPeer ben = ChatPeer.newAccount("Ben", "Reader").connectWith(me).online()) {
            // Registers the fake media store and empties it; the two adds then become rows 1
            // (lake.jpg) and 2 (party.mp4).
            Gallery.install();
            File lake = Gallery.add("lake.jpg");
            Gallery.add("party.mp4");
            MainActivity main = ChatPath.signedIn(me);
            // Granted on the application, so every activity started below gets the storage, camera
            // and audio permissions.
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            // Opens Ben from the Contacts tab this time; the drawer row leads to the same chat
            // window.
            ChatWindowActivity window = Robolectric.buildActivity(ChatWindowActivity.class,
                    ChatPath.open(main, R.id.btnChatContacts, "Ben Reader")).setup().get();
            // The progress bar goes away once the first load is over, so results handed back later
            // find the window ready.
            Wait.until("the first load", () -> window.findViewById(R.id.progressWindowBar).getVisibility() == View.GONE);
            // The options menu's dialog starts the file picker for a result; pick.intent is the
            // request the result must answer.
            ChatPath.option(window, R.id.btnAddFiles);
            ShadowActivity.IntentForResult pick = shadowOf(window).getNextStartedActivityForResult();

            File doc = new File(window.getCacheDir(), "minutes.txt");
            Files.write(doc.toPath(), "Minutes of the meeting".getBytes(StandardCharsets.UTF_8));
            // The picked file comes back as a file URI, the way a file chooser returns it.
            resultAsOnAPhone(window, pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
            Wait.until("Ben receives the document", () -> ben.got("AddMessage").stream()
                    .anyMatch(a -> a[0].getAsJsonObject().getAsJsonArray("Attachments").toString().contains("minutes.txt")));
            // a cloud document, whose URI's last segment has no dot, is copied into Downloads under its name and sent
            Uri notes = CommentsActivityTest.CloudDrive.serve(window);
            ChatPath.option(window, R.id.btnAddFiles);
            resultAsOnAPhone(window, shadowOf(window).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(notes));
            // attachments counts attachments, not messages, so a size of 1 means exactly one
            // notes.txt arrived.
            Wait.until("Ben receives the cloud document", () -> attachments(ben, "notes.txt").size() == 1);

            // the gallery: a photo, then a video
            pickFromGallery(window, lake.getAbsolutePath());
            // The photo is picked by its absolute path, because that is the path the picker's
            // Image item carries for row 1.
            Wait.until("Ben receives the photo", () -> attachments(ben, "\"IsPicture\":true").size() == 1);
            // The video is picked by its media URI: the last segment 2 and the segment "video"
            // select row 2 in Gallery.query.
            pickFromGallery(window, "content://media/external/video/media/2");
            Wait.until("Ben receives the video", () -> attachments(ben, ".mp4").size() == 1);
            // The message of the assertion is the attachment list, so a failure shows what Ben
            // actually received.
            assertTrue(attachments(ben, ".mp4").toString(), attachments(ben, ".mp4").get(0).contains("\"IsPicture\":false"));

            // the camera: a short press takes a photo, send returns it
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            // Without camera info at index 0, the camera screen would find no back camera to open.
            ShadowCamera.addCameraInfo(0, back);
            window.findViewById(R.id.btnChatTakePhoto).performClick();
            // The photo button starts CameraActivity for a result; shoot.intent is both what it is
            // built from and the request its result answers.
            ShadowActivity.IntentForResult shoot = shadowOf(window).getNextStartedActivityForResult();
            assertEquals(CameraActivity.class.getName(), shoot.intent.getComponent().getClassName());
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shoot.intent).setup().get();
            View start = camera.findViewById(R.id.ibStart);
            long t = SystemClock.uptimeMillis();
            start.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // Down and up 100 ms apart count as a short press, which takes a photo rather than
            // recording.
            start.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 0, 0));
            // The photo is taken once autofocus reports success; after that the send button
            // becomes visible.
            shadowOf(camera.mCamera).invokeAutoFocusCallback(true, camera.mCamera);
            assertEquals(View.VISIBLE, camera.findViewById(R.id.ibSend).getVisibility());
            camera.findViewById(R.id.ibSend).performClick();
            // The camera's own result code and intent are handed back to the window as the
            // platform would deliver them.
            resultAsOnAPhone(window, shoot.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
            // Two pictures in all: the one from the gallery and the one from the camera.
            Wait.until("Ben receives the camera's photo", () -> attachments(ben, "\"IsPicture\":true").size() == 2);

            // holding the button records a video (a phone whose recorder knows a high-quality MPEG-4 profile)
            ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(15, CamcorderProfile.QUALITY_HIGH,
                    MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 10_000_000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 128_000, 48_000, 2));
            // A new CameraActivity for a second request; the profile added above is what its
            // recorder is configured from.
            window.findViewById(R.id.btnChatTakePhoto).performClick();
            ShadowActivity.IntentForResult record = shadowOf(window).getNextStartedActivityForResult();
            CameraActivity recorder = Robolectric.buildActivity(CameraActivity.class, record.intent).setup().get();
            View hold = recorder.findViewById(R.id.ibStart);
            long t2 = SystemClock.uptimeMillis();
            // Only the press is sent at first; the release comes after the recording has stopped
            // by itself.
            hold.dispatchTouchEvent(MotionEvent.obtain(t2, t2, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // (Robolectric's animation clock runs the 15-second circle out at once: the recording stops at its limit)
            Wait.until("the recorded video", 3000, () -> recorder.findViewById(R.id.ibSend).getVisibility() == View.VISIBLE);
            // (Robolectric's MediaRecorder writes no file: the recording it would have made)
            Files.write(new File(Environment.getExternalStorageDirectory(), "tempVideo.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            // The release comes 16000 ms after the press, beyond the 15-second limit, so it ends
            // the hold without starting a second recording.
            hold.dispatchTouchEvent(MotionEvent.obtain(t2, t2 + 16000, MotionEvent.ACTION_UP, 0, 0, 0));
            recorder.findViewById(R.id.ibSend).performClick();
            resultAsOnAPhone(window, record.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
            // The gallery video and the recorded one make two mp4 attachments.
            Wait.until("Ben receives the camera's video", () -> attachments(ben, ".mp4").size() == 2);
        }
    }

    /** The photo button, then the gallery picker: the item at this path (a picture) or URI (a video), then Done. */
    static void pickFromGallery(ChatWindowActivity window, String item) {
        // The photo button starts the multi-image picker for a result; the assertion makes sure it
        // is that screen and not another.
        window.findViewById(R.id.btnchatPostPhoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(window).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        // The grid is found by its type, searching the picker's whole view tree.
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item whose path equals the text is clicked; if no item matches, nothing is
            // selected and Done is tapped anyway.
            if (((Image) grid.getAdapter().getItem(i)).path.equals(item)) grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        done(picker.getWindow().getDecorView()).performClick();
        // The picker's result goes back through the same queue hold as every other result.
        resultAsOnAPhone(window, pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Hands the finished screen's result back to the chat window. On a phone the upload it starts
     * takes longer than the main thread needs to list the pending message (code 13), whose
     * attachments the finished upload looks for: the app's background queue waits until then.
     */
    static void resultAsOnAPhone(Activity window, Intent asked, int resultCode, Intent result) {
        // Runs whatever the main thread still has pending, so the window is idle before the result
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch network = new CountDownLatch(1);
        // AsyncTask.execute runs tasks one after another on a shared serial executor, so this task
        // holds back any upload task the result queues behind it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                try {
                    // At most 10 seconds, so the queue is released even if countDown is never
                    // reached.
                    network.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, so the thread's interrupted state is not lost.
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        // Delivers the result, which lists the pending message and queues its upload behind the
        // blocked task.
        shadowOf(window).receiveResult(asked, resultCode, result);
        shadowOf(Looper.getMainLooper()).idle();
        // Only after the main looper has run the listing is the background queue let go, matching
        // the order on a phone.
        network.countDown();
    }

    /** The attachments (as JSON) of the messages the user got whose attachment JSON contains this text. */
    static List<String> attachments(ChatPeer user, String text) {
        // Every attachment of every recorded AddMessage is checked, so one message with two
        // matching attachments counts twice.
        List<String> found = new ArrayList<>();
        for (JsonElement[] a : user.got("AddMessage")) {
            // a[0] is the message object; toString of an attachment gives its JSON, so the text
            // can match a name or a field such as "IsPicture":true.
            for (JsonElement f : a[0].getAsJsonObject().getAsJsonArray("Attachments")) if (f.toString().contains(text)) found.add(f.toString());
        }
        return found;
    }

    /**
     * Matches by the button's text prefix, so "Done" followed by more text is still found.
     */
    static View done(View v) {
        if (v instanceof Button && ((Button) v).getText().toString().startsWith("Done")) return v;
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View d = done(((ViewGroup) v).getChildAt(i));
            if (d != null) return d;
        }
        // Null when no such button exists anywhere below v.
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T find(View v, Class<T> type) {
        // The cast is unchecked but only reached after isInstance, so it cannot fail.
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                // Depth-first: the first match in child order wins, and deeper views of earlier
                // children come before later siblings.
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The device's media store (the platform's provider, which Robolectric lacks): pictures and videos on the SD card. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared by every test in the class; each row is id, path, display name, date added and a
         * fifth entry, "video" or "images", that is matched against URI segments but never
         * returned as a column.
         */
        static final List<Object[]> rows = new ArrayList<>();
        static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED};

        static void install() {
            rows.clear();
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        }

        /** A small JPEG picture or MP4 video saved on the SD card and indexed (ids 1, 2, ... in order). */
        static File add(String name) throws Exception {
            // The directory is created if needed, since the SD card of a new test starts empty.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            dir.mkdirs();
            File f = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                if (name.endsWith(".mp4")) {
                    // Fixed bytes for a name ending in .mp4; any other name gets a 64x48 JPEG
                    // written by ImageIO.
                    out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'});
                } else {
                    javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
                }
            }
            // The id is the new row's 1-based number (the first add gets 1, the second 2); adding
            // the row count to the date keeps later rows newer even within the same second.
            rows.add(new Object[]{(long) rows.size() + 1, f.getAbsolutePath(), name, System.currentTimeMillis() / 1000 + rows.size(), name.endsWith(".mp4") ? "video" : "images"});
            return f;
        }

        /**
         * Returning true tells the platform the provider is ready; there is nothing to load.
         */
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A null projection means every column in COLUMNS.
            String[] cols = projection == null ? COLUMNS : projection;
            MatrixCursor c = new MatrixCursor(cols);
            // Walks the rows backwards, so the newest come first, as a gallery lists them.
            for (int r = rows.size() - 1; r >= 0; r--) {
                Object[] row = rows.get(r);
                if (!uri.getPathSegments().contains(row[4])
                        || (uri.getLastPathSegment().matches("\\d+") && ContentUris.parseId(uri) != (long) row[0])
                        || (selection != null && selection.startsWith(MediaStore.MediaColumns.DATA) && !row[1].equals(args[0]))) continue;
                Object[] out = new Object[cols.length];
                // Values are copied by column name; a projected column this provider does not know
                // stays null.
                for (int i = 0; i < cols.length; i++) for (int k = 0; k < COLUMNS.length; k++) if (COLUMNS[k].equals(cols[i])) out[i] = row[k];
                c.addRow(out);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new id continues the 1-based numbering used by add.
            long id = rows.size() + 1;
            rows.add(new Object[]{id, values.getAsString(MediaStore.MediaColumns.DATA), "", System.currentTimeMillis() / 1000, uri.getPathSegments().get(1)});
            // The returned URI ends in the new id, so a later query with that URI finds just this
            // row.
            return ContentUris.withAppendedId(uri, id);
        }

        /**
         * The type is decided only by a "video" segment in the URI; anything else is reported as a
         * JPEG.
         */
        @Override public String getType(Uri uri) { return uri.getPathSegments().contains("video") ? "video/mp4" : "image/jpeg"; }
        /**
         * Delete and update change nothing and report 0 rows affected.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Covers a message sent with no network, a retry that fails while still offline, and a retry
     * that succeeds.
     */
    @Test
    public void aMessageSentOfflineIsKeptAndSentWhenTappedAgain() {
        ChatPeer me = ChatPeer.newAccount("Dora", "Tunnel");
        try (ChatPeer ben = ChatPeer.newAccount("Ben", "Patient").connectWith(me).online()) {
            MainActivity main = ChatPath.signedIn(me);
            ChatWindowActivity window = Robolectric.buildActivity(ChatWindowActivity.class,
                    ChatPath.open(main, R.id.btnChatContacts, "Ben Patient")).setup().get();
            ListView messages = (ListView) window.findViewById(R.id.chatWindowListview);
            Wait.until("the first load", () -> window.findViewById(R.id.progressWindowBar).getVisibility() == View.GONE);

            // The connection banner reads the platform's network state, so the text is checked
            // right after the switch.
            network(window, false);
            assertEquals("No internet connection", ((TextView) window.findViewById(R.id.chatConnectionText)).getText().toString());
            ((EditText) window.findViewById(R.id.txtChatSendMessage)).setText("From the tunnel");
            // With no network the message is kept in the list instead of being sent.
            window.findViewById(R.id.btnChatSend).performClick();
            Wait.until("the message kept as not sent", () -> ChatPath.message(messages, "From the tunnel") != null);
            ChatMessageModel kept = ChatPath.message(messages, "From the tunnel");
            // The kept message stays in the list with IsSend 3, and the failure indicator below is
            // visible on its row.
            assertEquals(3, kept.IsSend);
            // getView builds a fresh row, so the indicator reflects the model's current state.
            TextView failed = (TextView) messages.getAdapter().getView(position(messages, "From the tunnel"), null, messages).findViewById(R.id.chatmessagefailedindicator);
            assertEquals(View.VISIBLE, failed.getVisibility());
            assertEquals("Message not sent. Tap to try again.", failed.getText().toString());
            // still offline: the tap leaves it unsent, ready for the next tap
            failed.performClick();
            // The retry flag is cleared when the attempt ends; IsSend must still be 3 afterwards,
            // so another tap can try again.
            Wait.until("the retry given up", () -> !kept.isOfflineMessageBeingResent);
            assertEquals(3, kept.IsSend);

            // Switching the network back on comes before the second tap.
            network(window, true);
            // A new row view is built, because the one from before the switch was never refreshed.
            messages.getAdapter().getView(position(messages, "From the tunnel"), null, messages).findViewById(R.id.chatmessagefailedindicator).performClick();
            Wait.until("Ben receives the message", () -> ben.got("AddMessage").stream()
                    .anyMatch(a -> "From the tunnel".equals(a[0].getAsJsonObject().get("Content").getAsString())));
            // The same model object is updated in place, so waiting on kept sees the change to 2.
            Wait.until("the message marked sent", () -> kept.IsSend == 2);
            // Exactly one delivery: the failed offline tap sent no copy that the hub passed on
            // later.
            assertEquals(1, ben.got("AddMessage").size());
        }
    }

    /** The network goes down or comes back as the platform reports it: the active network, then the broadcast. */
    static void network(Activity window, boolean up) {
        // Robolectric's shadow holds the active network the app reads; the broadcast then tells
        // the app to read it again.
        ConnectivityManager cm = (ConnectivityManager) window.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network marked connected or disconnected in both its detailed and its plain
        // state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        window.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Running the main looper delivers the broadcast before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns -1 when the text is not in the list, so callers look up only messages they have
     * already waited for.
     */
    static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof ChatMessageModel && text.equals(((ChatMessageModel) o).Content)) return i;
        }
        return -1;
    }

    /** Long-presses the view, or the first view inside it that takes a long press. */
    static boolean longPress(View v) {
        // Depth-first: returns true at the first view that takes the long press, and false when
        // none in the tree does.
        if (v.isLongClickable() && v.performLongClick()) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (longPress(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }
}
