/*
 * Exercises the comments screen opened from a feed post: writing a comment, editing one, replying,
 * attaching a gallery photo or a picked or cloud document, and refusing blank text. Each test
 * creates accounts and posts through StubApi, opens the feed, clicks a post's comment widget and
 * builds CommentsActivity from the intent MainActivity recorded. Results are then handed back by
 * hand with receiveResult. What the screen shows is checked against what /common/GetCommentsJson
 * returns from the stub server, and attachment links are fetched over HTTP to confirm storage
 * serves them. The attachment tests call the helpers in a fixed order: openComments, then pick,
 * then the picker's result, then sendWithItsLink.
 */
package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.melrerio.fragments.WallFragmentTest;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Comment on a post from the feed, reply, edit; the server holds the comments. */
@RunWith(Host.class)
public class CommentsActivityTest {

    @Test
    public void aCommentWrittenOnAFeedPostIsHeldAndCounted() {
        // The accounts are connected before the friend posts, and the friend's post is then
        // expected at the top of this user's feed.
        String me = StubApi.newAccount("Cora", "Commenter");
        String friend = StubApi.newAccount("Finn", "Friend");
        String friendTicket = WallFragmentTest.ticketOf(friend);
        WallFragmentTest.connect(WallFragmentTest.ticketOf(me), friendTicket);
        // post returns the new post's id, used later as idObject when reading the comments back
        // from the server.
        String id = WallFragmentTest.post(friendTicket, "What do you think?");
        MainActivity main = PostingActivityMediaTest.openFeed(me);
        ListView feed = WallFragmentTest.feed(main);
        Wait.until("the post", () -> WallFragmentTest.rows(feed).size() > 0 && WallFragmentTest.rows(feed).get(0).contains("What do you think?"));

        // The row comes from the feed's own adapter, so its comment widget carries the adapter's
        // click handling, and clicking it starts the comments screen for a result.
        feed.getAdapter().getView(0, null, feed).findViewById(R.id.flCommentWid).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CommentsActivity.class.getName(), open.intent.getComponent().getClassName());
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, open.intent).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.commentsLV);
        // A null adapter means the comments have not loaded yet; an empty one is enough to go on.
        Wait.until("the (empty) comments", () -> list.getAdapter() != null);

        PostingActivityTest.tapInto(comments, R.id.txtEnterComment);
        ((EditText) comments.findViewById(R.id.txtEnterComment)).setText("Looks great");
        comments.findViewById(R.id.btnSendComment).performClick();
        Wait.until("the comment in the list", () -> WallFragmentTest.rows(list).stream().anyMatch(r -> r.contains("Looks great")));
        assertTrue(WallFragmentTest.rows(list).get(0).contains("Cora Commenter"));
        // Read with the post owner's ticket: the owner sees exactly one held comment in lco.
        JsonArray held = StubApi.get("/common/GetCommentsJson", friendTicket, "idObject", id, "type", "7", "pagenumber", "1")
                .getAsJsonObject().getAsJsonArray("lco");
        assertEquals(1, held.size());

        // Pressing back sets the screen's result; handing it to MainActivity lets the feed row
        // show "1 comment" without reloading the feed.
        comments.onBackPressed();
        shadowOf(main).receiveResult(open.intent, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        assertTrue(WallFragmentTest.rows(feed).get(0), WallFragmentTest.rows(feed).get(0).contains("1 comment"));
    }

    @Test
    public void aReplyAndAnEditOfOwnCommentAreHeld() {
        String me = StubApi.newAccount("Rosa", "Replier");
        String ticket = WallFragmentTest.ticketOf(me);
        String id = WallFragmentTest.post(ticket, "Thread starter");
        // The comment is seeded straight through the API, so the screen opens with exactly one
        // comment for the edit below.
        StubApi.post("/wall/PostComment", ticket, "{\"idObjectGuid\":\"" + id + "\",\"idObjectType\":7,\"commentContents\":\"Frist!\"}");
        MainActivity main = PostingActivityMediaTest.openFeed(me);
        ListView feed = WallFragmentTest.feed(main);
        Wait.until("the post", () -> WallFragmentTest.rows(feed).size() > 0);
        feed.getAdapter().getView(0, null, feed).findViewById(R.id.flCommentWid).performClick();
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.commentsLV);
        Wait.until("the comment", () -> list.getAdapter() != null && WallFragmentTest.rows(list).size() == 1);

        // edit: the comment's options, Edit, new text, Update
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgCommentOptions).performClick();
        // The options dialog is a ListView; the loop keeps the position of the last row whose text
        // contains "Edit".
        ListView options = (ListView) shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getView();
        int edit = -1;
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            StringBuilder b = new StringBuilder();
            WallFragmentTest.texts(options.getAdapter().getView(i, null, options), b);
            if (b.toString().contains("Edit")) edit = i;
        }
        // A null view is enough here: the click is dispatched by position alone.
        options.performItemClick(null, edit, edit);
        EditText box = (EditText) comments.findViewById(R.id.txtEnterComment);
        // Choosing Edit loads the comment's current text into the entry box.
        assertEquals("Frist!", box.getText().toString());
        shadowOf(comments).setCurrentFocus(box);
        box.setText("First!");
        // An edit is saved with btnUpdate, not with btnSendComment.
        comments.findViewById(R.id.btnUpdate).performClick();
        Wait.until("the edited comment", () -> WallFragmentTest.rows(list).get(0).contains("First!"));

        // reply: the comment's Reply opens its replies
        list.getAdapter().getView(0, null, list).findViewById(R.id.txtCommentReply).performClick();
        // Reply starts a second CommentsActivity for a result, this time listing the comment's
        // replies.
        ShadowActivity.IntentForResult openReplies = shadowOf(comments).getNextStartedActivityForResult();
        CommentsActivity replies = Robolectric.buildActivity(CommentsActivity.class, openReplies.intent).setup().get();
        ListView replyList = (ListView) replies.findViewById(R.id.commentsLV);
        Wait.until("the (empty) replies", () -> replyList.getAdapter() != null);
        PostingActivityTest.tapInto(replies, R.id.txtEnterComment);
        ((EditText) replies.findViewById(R.id.txtEnterComment)).setText("Welcome");
        replies.findViewById(R.id.btnSendComment).performClick();
        Wait.until("the reply", () -> WallFragmentTest.rows(replyList).stream().anyMatch(r -> r.contains("Welcome")));

        JsonArray held = StubApi.get("/common/GetCommentsJson", ticket, "idObject", id, "type", "7", "pagenumber", "1")
                .getAsJsonObject().getAsJsonArray("lco");
        // There is still one top-level comment in lco, and its JSON carries both the edited text
        // and the reply.
        assertEquals(1, held.size());
        assertTrue(held.toString(), held.toString().contains("First!") && held.toString().contains("Welcome"));
    }

    @Test
    public void aPhotoFromTheGalleryIsAttachedToAComment() throws Exception {
        // The picker result below points at image id 1 under EXTERNAL_CONTENT_URI, which this
        // gallery setup provides.
        PostingActivityMediaTest.Gallery.install();
        PostingActivityMediaTest.Gallery.add("dish.jpg");
        String me = StubApi.newAccount("Phil", "Photocomment");
        String ticket = WallFragmentTest.ticketOf(me);
        String id = WallFragmentTest.post(ticket, "Dinner ideas?");
        CommentsActivity comments = openComments(me);
        ShadowActivity.IntentForResult pick = pick(comments, R.id.btnChatAddPhoto);
        // The photo option starts an ACTION_PICK, unlike the file option's ACTION_CHOOSER.
        assertEquals(android.content.Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(comments).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
        // Once an attachment is chosen, the preview layout llRichMediaLayout becomes visible.
        assertEquals(android.view.View.VISIBLE, comments.findViewById(R.id.llRichMediaLayout).getVisibility());
        // The pattern expects a generated name of hex digits and dashes ending in .jpg, not the
        // gallery name dish.jpg.
        sendWithItsLink(comments, "This one", ticket, id, "richmediacp/[0-9a-f-]+\\.jpg");
        ListView list = (ListView) comments.findViewById(R.id.commentsLV);
        // Row 0 holds the new comment, and it shows its attachment image.
        assertEquals(android.view.View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.imgCommentAttachment).getVisibility());
    }

    @Test
    public void aDocumentPickedWithTheFileOptionIsAttachedToAComment() throws Exception {
        String me = StubApi.newAccount("Dina", "Doccomment");
        String ticket = WallFragmentTest.ticketOf(me);
        String id = WallFragmentTest.post(ticket, "Agenda?");
        CommentsActivity comments = openComments(me);
        // a document removed with Delete before sending is not attached
        ShadowActivity.IntentForResult first = pick(comments, R.id.btnChatAddFiles);
        java.io.File draft = new java.io.File(comments.getCacheDir(), "draft.txt");
        java.nio.file.Files.write(draft.toPath(), "0. Draft".getBytes());
        shadowOf(comments).receiveResult(first.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(draft)));
        // Send stays disabled until the upload finishes, so its enabled state marks the upload's
        // end.
        Wait.until("the upload", () -> comments.findViewById(R.id.btnSendComment).isEnabled());
        comments.findViewById(R.id.removeRichMedia).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, comments.findViewById(R.id.llRichMediaLayout).getVisibility());
        PostingActivityTest.tapInto(comments, R.id.txtEnterComment);
        ((EditText) comments.findViewById(R.id.txtEnterComment)).setText("Agenda follows");
        comments.findViewById(R.id.btnSendComment).performClick();
        ListView list = (ListView) comments.findViewById(R.id.commentsLV);
        Wait.until("the comment", () -> WallFragmentTest.rows(list).stream().anyMatch(r -> r.contains("Agenda follows")));
        String held = StubApi.get("/common/GetCommentsJson", ticket, "idObject", id, "type", "7", "pagenumber", "1").toString();
        // The comment is held, but nothing in the server's JSON refers to the removed draft.txt.
        assertTrue(held, held.contains("Agenda follows") && !held.contains("draft.txt"));

        ShadowActivity.IntentForResult pick = pick(comments, R.id.btnChatAddFiles);
        assertEquals(android.content.Intent.ACTION_CHOOSER, pick.intent.getAction());
        java.io.File doc = new java.io.File(comments.getCacheDir(), "agenda.txt");
        java.nio.file.Files.write(doc.toPath(), "1. Budget".getBytes());
        shadowOf(comments).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(doc)));
        // A picked document keeps its own name, agenda.txt, in the stored link.
        sendWithItsLink(comments, "The agenda", ticket, id, "richmediacp/agenda\\.txt");

        // a cloud document, whose URI's last segment has no dot, is copied into Downloads under its name and attached
        android.net.Uri notes = CloudDrive.serve(comments);
        ShadowActivity.IntentForResult cloud = pick(comments, R.id.btnChatAddFiles);
        shadowOf(comments).receiveResult(cloud.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(notes));
        // The name shown comes from CloudDrive's DISPLAY_NAME column, since the URI itself carries
        // no file name.
        Wait.until("the cloud document attached", () -> "notes.txt".equals(((android.widget.TextView) comments.findViewById(R.id.txtDocumentName)).getText().toString()));
        sendWithItsLink(comments, "The notes", ticket, id, "richmediacp/notes\\.txt");
    }

    /** A cloud storage app's provider: its one document is "notes.txt", 9 bytes. */
    public static class CloudDrive extends android.content.ContentProvider {
        /** Installs the provider under OneDrive's authority and returns its document's URI, whose last segment has no dot. */
        public static android.net.Uri serve(android.content.Context context) {
            // The last path segment has no dot, so the screen cannot take a file name from the
            // URI.
            android.net.Uri notes = android.net.Uri.parse("content://com.microsoft.skydrive.content.StorageAccessProvider/document/4711");
            // Registering the class under the URI's authority routes the content resolver's
            // queries for it to query below.
            Robolectric.setupContentProvider(CloudDrive.class, notes.getAuthority());
            // Opening the URI yields the 9 bytes of "2. Travel", matching the SIZE column that
            // query reports.
            shadowOf(context.getContentResolver()).registerInputStream(notes, new java.io.ByteArrayInputStream("2. Travel".getBytes()));
            // The document is copied into Downloads, so the directory must exist first.
            android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).mkdirs();
            return notes;
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The Uri, projection and selection are ignored: each query returns the same single
            // row with DISPLAY_NAME and SIZE.
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE});
            c.addRow(new Object[]{"notes.txt", 9});
            return c;
        }

        @Override public String getType(android.net.Uri uri) { return "text/plain"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        String me = StubApi.newAccount("Emma", "Empty");
        WallFragmentTest.post(WallFragmentTest.ticketOf(me), "Silence");
        CommentsActivity comments = openComments(me);
        PostingActivityTest.tapInto(comments, R.id.txtEnterComment);
        ((EditText) comments.findViewById(R.id.txtEnterComment)).setText("  ");
        comments.findViewById(R.id.btnSendComment).performClick();
        assertEquals("Please put comment content!", ShadowToast.getTextOfLatestToast());
    }

    /** The comments screen of the first post in the user's feed, opened with its comment button. */
    private static CommentsActivity openComments(String me) {
        MainActivity main = PostingActivityMediaTest.openFeed(me);
        ListView feed = WallFragmentTest.feed(main);
        // Each caller has made one post, so row 0 is the post whose comments are opened.
        Wait.until("the post", () -> WallFragmentTest.rows(feed).size() > 0);
        feed.getAdapter().getView(0, null, feed).findViewById(R.id.flCommentWid).performClick();
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        Wait.until("the comments", () -> ((ListView) comments.findViewById(R.id.commentsLV)).getAdapter() != null);
        return comments;
    }

    /** The attach button, then the dialog's option: the picker that the screen starts. */
    private static ShadowActivity.IntentForResult pick(CommentsActivity comments, int option) {
        // The storage permission is granted first, so the attach button opens its options dialog
        // without a permission request.
        shadowOf(comments.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        comments.findViewById(R.id.btnAddFiles).performClick();
        // option is the id of a view inside that dialog, for example btnChatAddPhoto or
        // btnChatAddFiles.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return shadowOf(comments).getNextStartedActivityForResult();
    }

    /** Sends the text once the attachment is uploaded; the held comment links to it in blob storage, which serves it. */
    private static void sendWithItsLink(CommentsActivity comments, String text, String ticket, String id, String path) throws Exception {
        ListView list = (ListView) comments.findViewById(R.id.commentsLV);
        // Waiting for Send to be enabled makes sure the attachment has uploaded before the text is
        // sent.
        Wait.until("the upload", () -> comments.findViewById(R.id.btnSendComment).isEnabled());
        PostingActivityTest.tapInto(comments, R.id.txtEnterComment);
        ((EditText) comments.findViewById(R.id.txtEnterComment)).setText(text);
        comments.findViewById(R.id.btnSendComment).performClick();
        Wait.until("the comment", () -> WallFragmentTest.rows(list).stream().anyMatch(r -> r.contains(text)));
        String held = StubApi.get("/common/GetCommentsJson", ticket, "idObject", id, "type", "7", "pagenumber", "1").toString();
        // The group captures the full URL on the local storage endpoint followed by the caller's
        // path pattern; find() accepts a match anywhere in the held JSON.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(http://localhost:10000/devstoreaccount1/" + path + ")").matcher(held);
        assertTrue(held, m.find());
        // A real HTTP request to the captured link; 200 shows that storage serves the uploaded
        // file.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(m.group(1)).openConnection()).getResponseCode());
    }
}
