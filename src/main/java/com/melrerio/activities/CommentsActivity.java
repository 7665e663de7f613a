/*
 * Shows a paged list of comments or replies for one object and lets the user post or edit one,
 * with at most one photo or document attached and "@" mentions of other users. onCreate reads the
 * target into data, from either a CflDto extra or a set of comment and object ids, and
 * LoadComments then fills CommentsAdapter one page at a time through LoadData. Overscrolling the
 * list requests the next page. Text typed into postContent goes through postContentWatcher, which
 * rebuilds its spans and starts a delayed tag search whenever the current word is an "@" mention.
 * Picking a suggestion inserts a reference span and records it in listTagsItemsReference.
 * Attachments pass through a permission check, picker intents and onActivityResult to
 * UploadFileAsyncTask, whose callbacks set azureFilePath. SaveComment then rewrites the reference
 * spans as markup and posts or updates the comment through Retrofit, and onBackPressed returns the
 * counts or reply lists to the caller.
 */
package com.melrerio.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrerio.adapters.CommentsAdapter;
import com.melrerio.adapters.ReferencesListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.network.NetworkUtil;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.FileUtils;
import com.melrerio.utils.Helper;
import com.melrerio.utils.LoadMoreListView;
import com.melrerio.utils.LoadMoreListViewOverscrollCallback;
import com.melrerio.utils.PhotoHelper;
import com.melrerio.widgets.EditTextCursorWatcher;
import com.elrelix.chat.UploadFileAsyncTask;
import com.elrelix.chat.models.PhotoTumb;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.interfaces.FileUploadCallback;
import com.elrelix.models.CflDto;
import com.elrelix.models.CommentPgWraper;
import com.elrelix.models.ElementTagsReference;
import com.elrelix.models.FileUploadModel;
import com.elrelix.models.PostUpdateComment;
import com.elrelix.models.PostValuesComment;
import com.elrelix.models.QACommentPgWraper;
import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.elrelix.models.SuggestionResultSearchTagging;
import com.elrelix.models.WallComment;
import com.elrelix.models.WallReply;
import com.elrelix.models.api_constants.RestApiVersion;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.utils.SharedPreferencesUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * The activity is its own OnClickListener, used only for the retry tap on the empty view, and the
 * FileUploadCallback that UploadFileAsyncTask reports to. Its other clicks go through
 * onClickhandler, which the constructor builds.
 */
@SuppressLint("InflateParams")
public class CommentsActivity extends ActionBarActivity implements android.view.View.OnClickListener, FileUploadCallback {
    /**
     * Target of the page, set only in onCreate. It stays null when the intent has neither
     * "DataForComments" nor "IdComment", and every later use reads its fields, so those uses rely
     * on onCreate having found one of the two forms.
     */
    private CflDto data;
    /**
     * Comment being edited. This class only reads it: SaveComment(true) takes IdComment,
     * CommentsListTags and CommentRichMedia from it, so it must be set before the update button is
     * pressed.
     */
    public WallComment comment;
    public TextView empty;
    public GifImageView loadingProgressBar;
    /**
     * These view fields are static and are looked up again from the current layout in onCreate and
     * onResume. btnAddFiles is found only in onResume, which is why its click listener is attached
     * there.
     */
    public static ImageButton btnAddFiles;
    public static ImageButton btnSendComment;
    public static RelativeLayout rlUpdateComment;
    public static EditTextCursorWatcher postContent;
    public ListView listViewReferences;
    /**
     * Tags the user has picked that still have a reference span in the text. A dropdown pick or a
     * reply mention adds an entry. A backspace into the reference, or SaveComment turning it into
     * markup, removes it. getReferenceList drops suggestions already in this list.
     */
    public ArrayList<SuggestionResultSearchTagging> listTagsItemsReference;
    /**
     * Replies posted from this screen on a replies page. onBackPressed serializes them to JSON as
     * "newRepliesList" and clears them.
     */
    public ArrayList<WallReply> newReplies;
    /**
     * Positions passed to decreaseCommentN on a replies page, returned to the caller as
     * "removedRepliesList".
     */
    public ArrayList<Integer> removedReplies;
    /**
     * Position of the parent comment in the calling screen's list, read from "itemPosition"
     * (default -1) and returned as "parentItemPosition".
     */
    public int activeCommentPosition;
    /**
     * When the character deleted right at the end of a reference span is one of these,
     * afterTextChanged keeps the reference instead of deleting it whole.
     */
    protected static String punctutations = " .,:;/()[]{}!?@#$%^&*~`'\\|+=\"";
    private CommentsAdapter _commentsAdapter;
    private ActionBarActivity activity;
    private LoadMoreListView commentsLV;
    protected GifImageView progressBarot;
    private RelativeLayout atachmentContainer;
    private ImageView photoPostThumb;
    private TextView documentFileName;
    private UserLoggedInfo uInfo;
    AlertDialog alertDialogReference;
    /**
     * Net change in comment count for this visit: each successful post adds one, and
     * decreaseCommentN subtracts one on a comments page. It is returned as "new comments".
     */
    private int newComments;
    /**
     * One-based page requested by LoadComments. The overscroll callback increments it before each
     * load, and page 1 replaces the adapter instead of inserting into it.
     */
    private Integer pageNumber;
    private LinearLayout llCommentHolder;
    private ImageView removeRichMedia;

    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult.
     */
    private static int REQUEST_CODE_READ_EXTERNAL_STORAGE = 10;
    /**
     * currentWord spans currentWordStart..currentWordEnd in the text. onTextChanged sets these,
     * and the suggestion list replaces exactly that range when an item is picked.
     */
    protected String currentWord;
    protected TextWatcher postContentWatcher;
    protected Timer timer;
    protected TimerTask searchTimerTask;
    protected final Handler handler;
    protected int currentWordStart;
    protected int currentWordEnd;
    /**
     * Set from the watcher callbacks on each edit. afterTextChanged uses them to tell whether a
     * backspace landed inside a reference span, and deletedChar holds the text that was removed.
     */
    protected boolean isBackspace;
    protected int currentCharacter;
    protected String deletedChar;
    /**
     * Guards against a second send or update while a request is in flight. Clicks set it before
     * SaveComment, and the offline, empty-input, failure and success paths clear it again.
     */
    private boolean isCommenting;
    /**
     * Set when the add-files button opens the picker. imageSelecting reads it to decide whether to
     * tell the user that no image was picked.
     */
    boolean isPostingPhoto;

    /**
     * Top-left of the comment holder, captured once when the suggestion dialog is first created
     * and reused for later placements.
     */
    int postContentTop = 0;
    int postContentLeft = 0;

    /**
     * Attachment state. imageFilePath is the local path of the chosen photo, oldFileName the file
     * name shown and sent, and azureFilePath the uploaded path set by onFinishUploadFile.
     * SaveComment attaches media only when both oldFileName and azureFilePath are non-null.
     */
    public String imagePostString;
    public Bitmap imagePost;
    public String imageFilePath;
    public String oldFileName;
    public String azureFilePath;

    /**
     * Cursor and column indexes shared by startUploadDocument, getDisplayFileName and
     * downloadFileFromDrive. The last two read them synchronously, before startUploadDocument
     * closes the cursor.
     */
    private Cursor returnCursor;
    private int nameIndex;
    private int sizeIndex;

    /**
     * Request code for the document chooser opened by performFileSearch.
     */
    private final int READ_REQUEST_CODE = 1337;
    private Uri uri;

    protected MelrerioApplication globApp = null;

    /**
     * Path of the file the camera is told to write to when PhotoHelper.hasImageCaptureBug() is
     * true. It is empty otherwise, and is cleared once the upload starts or the attachment is
     * dropped.
     */
    String ImageCaptureBugPath = "";
    String OSVersion = Build.VERSION.RELEASE;

    /**
     * Gives each Linkify span the matched text itself as its URL, so a hashtag match such as "
     * #news" carries the URL " #news". The "temp" and "~reference~" checks in afterTextChanged
     * depend on this.
     */
    protected final Linkify.TransformFilter filter;
    /**
     * Matches a "#" at the start of the text, or after whitespace, up to the next whitespace. The
     * match includes that leading whitespace, so in "hi #tag" it covers " #tag". That is why
     * afterTextChanged checks whether a short span starts with a space.
     */
    protected final Pattern hashtagPattern;

    /**
     * On a comments page this lowers the net count returned to the caller. On a replies page it
     * records the position instead, and the caller removes it from its parent item.
     */
    public void decreaseCommentN(int position) {
        if (!data.isReply) {
            newComments--;
        } else {
            removedReplies.add(position);
        }
    }

    /**
     * The click handler can be built before onCreate because its lambda reads the view fields only
     * when a click arrives.
     */
    public CommentsActivity() {
        globApp = null;
        ImageCaptureBugPath = "";
        OSVersion = Build.VERSION.RELEASE;
        pageNumber = 1;
        newComments = 0;
        activity = this;
        isCommenting = false;
        isPostingPhoto = false;
        currentWordStart = 0;
        currentWordEnd = 0;
        isBackspace = false;
        currentCharacter = -1;
        deletedChar = "";
        filter = new Linkify.TransformFilter() {
            @Override
            public final String transformUrl(final Matcher match, String url) {
                return match.group();
            }
        };
        hashtagPattern = Pattern.compile("([ \\t\\n\\f\\r]+#|^#)[^\\s]*");
        timer = new Timer();
        handler = new Handler();
        newReplies = new ArrayList<>();
        removedReplies = new ArrayList<>();
        activeCommentPosition = -1;

        // One listener serves the remove-media, update, add-files, send and cancel-edit buttons,
        // dispatched by view id.
        onClickhandler = v -> {
            switch (v.getId()) {
                case R.id.removeRichMedia:
                    deleteMedia();
                    break;
                case R.id.btnUpdate:

                    // isCommenting blocks a second update while one is pending.
                    // invalidateOptionsMenu is called so the menu is rebuilt for the new state.
                    if (!isCommenting) {
                        isCommenting = true;
                        invalidateOptionsMenu();
                        SaveComment(true);
                    }
                    break;
                case R.id.btnAddFiles:

                    // Only one attachment is allowed: while the attachment container is visible,
                    // the button only shows a toast.
                    if (atachmentContainer.getVisibility() != View.VISIBLE) {
                        // On API 23 and later the storage permission is checked at run time. If it
                        // is missing it is requested, and onRequestPermissionsResult opens the
                        // photo dialog once it is granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(CommentsActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                showPhotoDialog();
                            } else {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(CommentsActivity.this,
                                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    Toast.makeText(CommentsActivity.this,
                                            "Read external storage permission is required to add photo/video in post.",
                                            Toast.LENGTH_LONG).show();
                                }
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        REQUEST_CODE_READ_EXTERNAL_STORAGE);
                            }
                        } else {
                            showPhotoDialog();
                        }

                        // Set even when the dialog waits on the permission prompt, so a later
                        // empty result still produces the "no image" toast.
                        isPostingPhoto = true;
                    } else
                        Toast.makeText(activity, "You can not add multiple photo", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.btnSendComment:

                    // Same double-send guard as the update case, but this starts a new comment or
                    // reply with SaveComment(false).
                    if (!isCommenting) {
                        globApp.GANewsFeed("Comments", "");
                        isCommenting = true;
                        invalidateOptionsMenu();
                        SaveComment(false);
                    }
                    break;
                case R.id.btnCancel:
                    // Leaves edit mode: hides the keyboard, discards the edited text and brings
                    // back the send and add buttons in place of the update row.
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(postContent.getWindowToken(), 0);
                    postContent.getEditableText().clear();
                    btnSendComment.setVisibility(View.VISIBLE);
                    btnAddFiles.setVisibility(View.VISIBLE);
                    rlUpdateComment.setVisibility(View.GONE);
                    break;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before LoadComments runs at the end of onCreate, because its
        // callbacks use commentsLV, progressBarot and empty.
        setContentView(R.layout.activity_comments);

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        activity = this;

        Helper.getServerTimeDiff();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView barTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        barTitle.setText("Comments");

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // add back arrow to toolbar

        globApp = (MelrerioApplication) getApplication();
        commentsLV = (LoadMoreListView) findViewById(R.id.commentsLV);
        progressBarot = (GifImageView) findViewById(R.id.progressBarComments);
        progressBarot.setVisibility(View.VISIBLE);
        empty = (TextView) findViewById(R.id.txtEmpty);

        atachmentContainer = (RelativeLayout) findViewById(R.id.llRichMediaLayout);
        photoPostThumb = (ImageView) findViewById(R.id.img1);
        documentFileName = (TextView) findViewById(R.id.txtDocumentName);
        loadingProgressBar = (GifImageView) findViewById(R.id.progressBar);

        removeRichMedia = (ImageView) findViewById(R.id.removeRichMedia);
        removeRichMedia.setOnClickListener(onClickhandler);

        postContent = (EditTextCursorWatcher) findViewById(R.id.txtEnterComment);

        postContentWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Turns real newlines into spaces so that words split at a line break as they do
                // at a space. Literal backslash-n pairs are shielded as "~~n" and restored, so the
                // length is unchanged and indexes still match s.
                String editT = s.toString().replace("\\n", "~~n").replace("\n", " ").replace("~~n", "\\n");

                // The current word runs from just after the last space before the edit's end to
                // that end. Typing "n" into "hi @a" gives start 4, count 1 and text "hi @an".
                // lastIndexOf(" ") is 2, so the word spans 3..5 and is "@an".
                currentWordStart = editT.substring(0, start + count).lastIndexOf(" ") + 1;
                currentWordEnd = start + count;
                currentWord = editT.toString().substring(currentWordStart,
                        currentWordEnd);

                // More characters removed than inserted means a deletion, and currentCharacter
                // records where it happened.
                if (before > count) {
                    currentCharacter = start;
                    isBackspace = true;
                } else {
                    currentCharacter = -1;
                    isBackspace = false;
                }

                // A mention needs "@" plus at least two more characters. "@an" restarts the
                // delayed search, while any other word cancels the pending search and closes the
                // suggestion dialog.
                if (currentWord.length() > 2 && currentWord.startsWith("@")) {
                    stopTask();
                    doTimerTask(currentWord);
                } else {
                    stopTask();
                    if (alertDialogReference != null)
                        alertDialogReference.cancel();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Keeps the removed text so afterTextChanged can check it against punctutations.
                if (count > after)
                    deletedChar = s.subSequence(start, start + count)
                            .toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the spans after every edit. Custom spans other than references and
                // "temp" markers are dropped, Linkify marks URLs and hashtags again, and each
                // resulting URLSpan is swapped for a MelrerioClickableSpan.
                boolean found = false;
                // The first pass removes every custom span except references and "temp" markers,
                // because Linkify adds those spans again below. It also notes where a
                // "tempunclickable" marker sits.
                MelrerioClickableSpan[] urls = s.getSpans(0, s.length(), MelrerioClickableSpan.class);
                for (final MelrerioClickableSpan span : urls) {
                    if (span.url.equals("tempunclickable")) {
                        found = true;
                        postContent.setUnclickableIndex(s.getSpanStart(span));
                    }

                    if (!span.url.toString().contains("~reference~") && !span.url.toString().contains("temp"))
                        s.removeSpan(span);
                    else {// it's a reference or temp span
                        // A backspace that lands inside or at the edge of a reference removes the
                        // whole reference text and its tag entry. If the deleted character was at
                        // the span's end and is punctuation, only that character goes. For "@Ann "
                        // with span 0..4, deleting the space at 4 keeps the reference.
                        if (s.getSpanStart(span) <= currentCharacter
                                && s.getSpanEnd(span) >= currentCharacter
                                && isBackspace) {
                            if (span.url.toString().contains("~reference~")) {
                                if (!(s.getSpanEnd(span) == currentCharacter && punctutations.contains(deletedChar))) {
                                    s.replace(s.getSpanStart(span),
                                            s.getSpanEnd(span), "");
                                    // The tag id is the part of the URL after "~reference~", and
                                    // only the first entry with that id (ignoring case) is
                                    // removed.
                                    String id = span.url.split("~reference~")[1];
                                    for (int i = 0;i < listTagsItemsReference.size();i++) {
                                        if (listTagsItemsReference.get(i).id.equalsIgnoreCase(id)) {
                                            listTagsItemsReference.remove(i);
                                            break;
                                        }
                                    }

                                    s.removeSpan(span);
                                }
                            }
                        }

                    }
                }

                // With no "tempunclickable" marker left, the unclickable index is reset to -1,
                // which SaveComment reads as "nothing to strip".
                if (!found)
                    postContent.setUnclickableIndex(-1);

                // Web URLs and hashtags are marked again after every edit, each as a URLSpan whose
                // URL is the matched text.
                Linkify.addLinks(s, Patterns.WEB_URL, null, null, filter);
                Linkify.addLinks(s, hashtagPattern, null, null, filter);
                final URLSpan[] urlSpans = s.getSpans(0, s.length(),
                        URLSpan.class);
                for (URLSpan span : urlSpans) {
                    final int start = s.getSpanStart(span);
                    final int end = s.getSpanEnd(span);
                    final int flags = s.getSpanFlags(span);
                    // Matches of one character, two-character matches that start with a space, and
                    // any "temp" URL take the first branch. Everything else gets style 1. So " #"
                    // (a bare hashtag) gets style 2 (black), while " #a" gets style 1 (light
                    // blue).
                    if ((end - start <= 2)
                            && (!((end - start == 2)
                            && (s.charAt(start) != ' '))) || span.getURL().contains("temp")) {
                        // "tempblack" gets style 1, other "temp" URLs get style 3 (grey), and
                        // short non-temp matches get style 2.
                        if (span.getURL().equals("tempblack")) {
                            MelrerioClickableSpan clickable = new MelrerioClickableSpan(
                                    span.getURL(), 1);
                            s.setSpan(clickable, start, end, flags);
                        } else {
                            if (span.getURL().contains("temp")) {
                                MelrerioClickableSpan clickable = new MelrerioClickableSpan(
                                        span.getURL(), 3);
                                s.setSpan(clickable, start, end, flags);

                                if (span.getURL().equals("tempunclickable"))
                                    postContent.setUnclickableIndex(start);
                            } else {
                                MelrerioClickableSpan clickable = new MelrerioClickableSpan(
                                        span.getURL(), 2);
                                s.setSpan(clickable, start, end, flags);
                            }
                        }

                    } else {
                        final MelrerioClickableSpan clickable = new MelrerioClickableSpan(
                                span.getURL(), 1);
                        s.setSpan(clickable, start, end, flags);
                    }

                    // Each URLSpan is removed after its replacement is set, so only
                    // MelrerioClickableSpans remain. Their onClick does nothing, so tapping the
                    // text opens nothing.
                    s.removeSpan(span);
                }
            }
        };
        postContent.addTextChangedListener(postContentWatcher);
        postContent.setUnclickableIndex(-1);
        // The add-files button shows only while the field has focus and the update row is hidden,
        // so it never appears during an edit.
        postContent.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && rlUpdateComment.getVisibility() == View.GONE) {
                btnAddFiles.setVisibility(View.VISIBLE);
            } else {
                btnAddFiles.setVisibility(View.GONE);
            }
        });

        commentsLV.setActivity(this);
        commentsLV.setProgressBar(LayoutInflater.from(this).inflate(
                R.layout.listitem_loadmore, null));

        // Each overscroll loads the next page. LoadComments removes this callback once a page
        // returns fewer than 10 rows, or when the first page fails.
        commentsLV.setCallback(new LoadMoreListViewOverscrollCallback() {
            @Override
            public void onOverscroll() {
                pageNumber++;

                LoadComments(data.isReply);
            }
        });

        btnSendComment = (ImageButton) findViewById(R.id.btnSendComment);

        btnSendComment.setOnClickListener(onClickhandler);
        llCommentHolder = (LinearLayout) findViewById(R.id.LinearLayoutComment);
        rlUpdateComment = (RelativeLayout) findViewById(R.id.rlUpdateComment);
        Button btnCancelUpdateComment = (Button) findViewById(R.id.btnCancel);
        btnCancelUpdateComment.setOnClickListener(onClickhandler);
        Button btnUpdateComment = (Button) findViewById(R.id.btnUpdate);
        btnUpdateComment.setOnClickListener(onClickhandler);

        listTagsItemsReference = new ArrayList<>();
        // Content view of alertDialogReference. The adapter is replaced on every search.
        listViewReferences = new ListView(this);
        listViewReferences
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // The chosen item is recorded, and the "@word" range is replaced by a link
                        // with href "~reference~" plus the id. Html.fromHtml yields a URLSpan, and
                        // postContentWatcher turns it into a MelrerioClickableSpan that keeps this
                        // URL, so later edits preserve it as a reference.
                        SuggestionResultSearchTagging item = (SuggestionResultSearchTagging) parent
                                .getItemAtPosition(position);
                        Editable s = postContent.getEditableText();
                        listTagsItemsReference.add(item);
                        s.replace(currentWordStart, currentWordEnd, Html
                                .fromHtml("<a href='~reference~"
                                        + item.id + "'>"
                                        + item.FullName + "</a>"));

                        alertDialogReference.cancel();
                    }

                });

        // Removing before adding leaves exactly one copy of postContentWatcher attached. onResume
        // and SaveComment repeat this pairing.
        postContent = (EditTextCursorWatcher) findViewById(R.id.txtEnterComment);
        postContent.removeTextChangedListener(postContentWatcher);
        postContent.addTextChangedListener(postContentWatcher);

        // Two entry forms. A CflDto under "DataForComments" loads the first page as comments.
        // Otherwise "IdComment" with its object GUID and type builds a replies page. With neither,
        // nothing is loaded.
        CflDto extra = getIntent().getParcelableExtra("DataForComments");
        if (extra != null) {
            data = extra;
            LoadComments(false);
        } else {
            String commentId = getIntent().getStringExtra("IdComment");
            String objectGuid = getIntent().getStringExtra("IdObjectGuid");
            int idObjectType = getIntent().getIntExtra("ObjectType", 0);
            activeCommentPosition = getIntent().getIntExtra("itemPosition", -1);

            if (commentId != null) {
                // "IdObjectGuid" must come with "IdComment", and both must be UUID strings, since
                // UUID.fromString throws on anything else.
                data = new CflDto(UUID.fromString(commentId), idObjectType);
                data.objectType = idObjectType;
                data.idObjectGuid = UUID.fromString(objectGuid);

                data.idComment = UUID.fromString(commentId);
                data.isReply = true;
                // An empty objectTypeComment makes LoadComments and SaveComment fall back to
                // data.objectType.
                data.objectTypeComment = "";

                TextView repliesTitle = (TextView) toolbar
                        .findViewById(R.id.toolbarTitle);
                repliesTitle.setText("Replies");

                LoadComments(data.isReply);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Views are looked up again on every resume and the watcher is re-attached once. This is
        // also the only place btnAddFiles is found and given its listener.
        postContent = (EditTextCursorWatcher) findViewById(R.id.txtEnterComment);
        postContent.removeTextChangedListener(postContentWatcher);
        postContent.addTextChangedListener(postContentWatcher);
        btnSendComment = (ImageButton) findViewById(R.id.btnSendComment);
        rlUpdateComment = (RelativeLayout) findViewById(R.id.rlUpdateComment);

        btnAddFiles = (ImageButton) findViewById(R.id.btnAddFiles);
        btnAddFiles.setOnClickListener(onClickhandler);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer drops any pending mention search and ends the timer's thread before
        // the activity goes away.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * The search first runs 500 ms after the last qualifying keystroke, because onTextChanged
     * calls stopTask before each new schedule. The posted runnable cancels the task after its run
     * on the main thread, so a pause in typing normally gives one search.
     */
    public void doTimerTask(final String current) {
        searchTimerTask = new TimerTask() {
            public void run() {
                handler.post(() -> {
                    getReferenceList(current);
                    searchTimerTask.cancel();
                });
            }
        };
        timer.schedule(searchTimerTask, 500, 500);
    }

    public void stopTask() {
        if (searchTimerTask != null)
            searchTimerTask.cancel();
    }

    public void getReferenceList(String current) {

        new AsyncTask<Void, Void, ElementTagsReference>() {

            @Override
            protected ElementTagsReference doInBackground(Void... params) {

                ServiceCalls sc = RestAPIFactory.getRestService();

                Map<String, String> ops = new LinkedHashMap<>();
                ops.put("pointedGuid", globApp.getPointedGuid().toString());
                ops.put("pointedInt", globApp.getPointedId().toString());
                ops.put("pointedType", "0");
                ops.put("whereClause", current.substring(1));
                ops.put("queryKey", "Users");
                ops.put("ticket", globApp.getTicket());

                ElementTagsReference tags = null;
                try {
                    tags = sc.GetTagsReference(ops);
                } catch (RetrofitError e) {
                }
                return tags;
            }

            @Override
            protected void onPostExecute(ElementTagsReference responseTags) {
                try {
                    ArrayList<SuggestionResultSearchTagging> referenceList = new ArrayList<>();
                    boolean addRef;

                    // A suggestion is left out when its user, company or product GUID matches one
                    // of the tags already picked.
                    for (int i = 0;i < responseTags.getListTagsForUser()
                            .size();i++) {
                        SuggestionResultSearchTagging item = responseTags
                                .getListTagsForUser().get(i);

                        addRef = true;
                        if (listTagsItemsReference.size() > 0)
                            for (int j = 0;j < listTagsItemsReference
                                    .size();j++) {
                                SuggestionResultSearchTagging compare = listTagsItemsReference
                                        .get(j);

                                if (compare.IdUserGuid != null
                                        && compare.IdUserGuid
                                        .equals(item.IdUserGuid)) {
                                    addRef = false;
                                    break;
                                }

                                if (compare.IdCompanyGuid != null
                                        && compare.IdCompanyGuid
                                        .equals(item.IdCompanyGuid)) {
                                    addRef = false;
                                    break;
                                }

                                if (compare.IdProductGuid != null
                                        && compare.IdProductGuid
                                        .equals(item.IdProductGuid)) {
                                    addRef = false;
                                    break;
                                }
                            }

                        if (addRef)
                            referenceList.add(item);
                    }

                    if (referenceList.size() > 0) {

                        ReferencesListAdapter dataAdapter = new ReferencesListAdapter(
                                CommentsActivity.this);
                        dataAdapter.addAll(referenceList);
                        listViewReferences.setAdapter(dataAdapter);

                        // Larger lists are lifted higher above the comment box. With the holder's
                        // top at 1200, one result puts the dialog at y 1200, two at 1050, and
                        // three or more at 900. The height is 500 in every case.
                        int dropDown = 0;
                        if (referenceList.size() == 2)
                            dropDown = 150;
                        else if (referenceList.size() > 2)
                            dropDown = 300;

                        // The dialog is created once and reused. Its anchor position is read only
                        // at creation, and later searches move it by the new offset.
                        if (alertDialogReference == null) {
                            postContentTop = llCommentHolder.getTop();
                            postContentLeft = llCommentHolder.getLeft();

                            alertDialogReference = new AlertDialog.Builder(
                                    CommentsActivity.this).setView(
                                    listViewReferences).show();

                            // The dialog does not dim the screen and passes outside touches
                            // through, so the user can keep typing in the field behind it.
                            alertDialogReference.getWindow().clearFlags(
                                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            alertDialogReference
                                    .getWindow()
                                    .setFlags(
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                            alertDialogReference.setCancelable(true);
                            alertDialogReference
                                    .setCanceledOnTouchOutside(true);

                            WindowManager.LayoutParams wmlp = alertDialogReference
                                    .getWindow().getAttributes();
                            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
                            wmlp.x = postContentLeft;
                            wmlp.y = postContentTop - dropDown;
                            wmlp.height = 500;

                            alertDialogReference.getWindow().setAttributes(wmlp);
                        } else {

                            WindowManager.LayoutParams wmlp = alertDialogReference
                                    .getWindow().getAttributes();
                            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
                            wmlp.x = postContentLeft;
                            wmlp.y = postContentTop - dropDown;
                            wmlp.height = 500;

                            alertDialogReference.getWindow().setAttributes(wmlp);
                            alertDialogReference.show();
                        }
                    } else {
                        // No new suggestions means the open dialog is dismissed.
                        alertDialogReference.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.execute();
    }

    /**
     * Assigned in the constructor and shared by the remove-media, send, add-files, update and
     * cancel buttons.
     */
    View.OnClickListener onClickhandler;

    /**
     * Switches to edit mode: the update and cancel row replaces the send and add-files buttons.
     * The views are looked up by id, not through the static fields.
     */
    public void showEditFields() {
        findViewById(R.id.btnSendComment).setVisibility(View.GONE);
        findViewById(R.id.rlUpdateComment).setVisibility(View.VISIBLE);
        findViewById(R.id.btnAddFiles).setVisibility(View.GONE);
    }

    /**
     * Stores the target in the application and closes with result code 2 and "navigate" 20.
     * onActivityResult forwards a code-2 result without "newRepliesList" in the same way, so it
     * passes back up a chain of these screens.
     */
    public void finishCommentNavigate(Integer ObjectType, UUID UserOwnerGuid, String Picture, String Name) {
        globApp.setPointedShortInfo(ObjectType, UserOwnerGuid, Picture, Name);
        Intent intentMessage = new Intent();
        intentMessage.putExtra("navigate", 20);
        setResult(2, intentMessage);
        finish();
    }

    /**
     * Opens the link through CustomTabActivityHelper.
     */
    public void openLink(String link) {
        CustomTabActivityHelper.openCustomTab(this, link);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request is handled here. It reads grantResults[0], so it expects the
        // one permission that was requested.
        if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showPhotoDialog();
            } else {
                Toast.makeText(
                        CommentsActivity.this,
                        "Read external storage permission has not been granted, can not add photo in comment!",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * After confirmation, clears every piece of attachment state so SaveComment sends no rich
     * media. An upload already in progress is not stopped.
     */
    private void deleteMedia() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle(R.string.alert_delete_title)
                .setMessage(R.string.alert_delete_message)
                .setPositiveButton("Delete", (dialog, which) -> {
                    atachmentContainer.setVisibility(View.GONE);
                    photoPostThumb.setImageBitmap(null);
                    imagePost = null;
                    imagePostString = "";
                    ImageCaptureBugPath = "";
                    oldFileName = null;
                    azureFilePath = null;
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel_capital, (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Offers camera, gallery and, on API 19 and later, a document picker. The video options are
     * hidden. Each choice closes the dialog before starting its picker.
     */
    private void showPhotoDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_chatphoto_options);

        dialog.findViewById(R.id.btnChatTakeVideo).setVisibility(View.GONE);
        dialog.findViewById(R.id.btnChatAddVideo).setVisibility(View.GONE);

        RelativeLayout btnTakePhoto = (RelativeLayout) dialog
                .findViewById(R.id.btnChatTakePhoto);
        btnTakePhoto.setOnClickListener(view -> {
            dialog.dismiss();
            openPhotoOptions(1);
        });

        RelativeLayout btnAddPhoto = (RelativeLayout) dialog
                .findViewById(R.id.btnChatAddPhoto);
        btnAddPhoto.setOnClickListener(view -> {
            dialog.dismiss();
            openPhotoOptions(2);
        });

        RelativeLayout btnAddFiles = (RelativeLayout) dialog
                .findViewById(R.id.btnChatAddFiles);
        // The file option needs Android 4.4 (API 19) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            btnAddFiles.setOnClickListener(view -> {
                dialog.dismiss();
                performFileSearch();
            });
        } else
            btnAddFiles.setVisibility(View.GONE);

        // Shows the dialog at the bottom of the screen.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();
    }

    /**
     * Option 1 starts the camera with request code 100 and option 2 the gallery with 200. Both
     * results go to imageSelecting, and any other value does nothing. The intent is kept in
     * PhotoHelper's static field.
     */
    public void openPhotoOptions(int photoOptions) {
        if (photoOptions == 1) { // from camera
            // select camera image
            ImageCaptureBugPath = "";

            PhotoHelper.pictureActionIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            if (PhotoHelper.hasImageCaptureBug()) {
                File out = PhotoHelper.CreateMelrerioDIR();
                File imageFile = new File(out, PhotoHelper.GetRandomImageName());
                ImageCaptureBugPath = imageFile.getAbsolutePath();
                // save the capture to a known file so onActivityResult
                // can use it
                PhotoHelper.pictureActionIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }

            startActivityForResult(PhotoHelper.pictureActionIntent, 100);
        } else if (photoOptions == 2) { // from gallery
            // select an image
            PhotoHelper.pictureActionIntent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(PhotoHelper.pictureActionIntent, 200);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results go to imageSelecting whatever the result code, because it
        // handles null data and a camera capture that has no returned URI.
        if (requestCode == 200 || requestCode == 100) {
            imageSelecting(data, requestCode);
        } else if (requestCode == READ_REQUEST_CODE
                && resultCode == RESULT_OK) {
            if (data != null) {
                Uri originalUri;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    originalUri = data.getData();
                } else {
                    // Android 4.4 and up
                    originalUri = data.getData();
                    // Only the read and write flags actually granted on the result are passed on,
                    // keeping access to the document across restarts when the result allows it.
                    final int takeFlags = data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    if ((data.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0)
                        getContentResolver().takePersistableUriPermission(
                                originalUri, takeFlags);
                }

                // Whether it comes from a picker or a persisted grant, the document URI goes to
                // startUploadDocument, which turns it into a local File.
                startUploadDocument(originalUri);
            }
        } else if (requestCode == 2){
            // Result for request code 2. If it carries "newRepliesList", the reply changes are
            // applied to the parent item at "parentItemPosition" in the adapter: new replies are
            // appended, then each removed value is passed to remove(int) as a list index, in list
            // order. Without it, the result is passed on to this screen's caller.
            if (data != null) {
                if (data.getExtras().containsKey("newRepliesList")) {
                    Type replyType = new TypeToken<ArrayList<WallReply>>() {
                    }.getType();

                    ArrayList<WallReply> newRepliesList = new Gson().fromJson(
                            data.getStringExtra("newRepliesList"), replyType);

                    ArrayList<Integer> removedRepliesList = data.getIntegerArrayListExtra("removedRepliesList");
                    int parentPosition = data.getExtras().getInt("parentItemPosition", -1);

                    if(!newRepliesList.isEmpty()){
                        _commentsAdapter.getItem(parentPosition).CommentReplies.addAll(newRepliesList);
                    }

                    if(!removedRepliesList.isEmpty()){
                        for (int i : removedRepliesList){
                            _commentsAdapter.getItem(parentPosition).CommentReplies.remove(i);
                        }
                    }
                    _commentsAdapter.notifyDataSetChanged();
                }else {
                    setResult(2, data);
                    finish();
                }
            }
        }
    }

    /**
     * Fires an intent to spin up the "file chooser" UI and select a file.
     */
    public void performFileSearch() {
        Intent intent = Intent.createChooser(FileUtils.createGetContentIntent(), "Select a file");
        // The chosen document comes back in onActivityResult under READ_REQUEST_CODE.
        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    /**
     * A gallery URI is resolved to a local path through the DATA column. If the column is empty, a
     * temporary copy is saved. Without a URI, the camera case uses the file written to
     * ImageCaptureBugPath. Both branches show a preview and start the upload, and any exception
     * clears the preview state.
     */
    @SuppressLint("NewApi")
    public void imageSelecting(Intent data, int type) {
        try {
            PhotoHelper.uri = null;
            if (data != null)
                PhotoHelper.uri = data.getData();
            if (PhotoHelper.uri != null) {
                final String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(PhotoHelper.uri,
                        projection, null, null, null);
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        imageFilePath = cursor.getString(0);
                        if (TextUtils.isEmpty(imageFilePath)) {
                            // photo has no local path, save a copy of it
                            Toast.makeText(globApp,
                                    "Your image will be saved in Melrerio folder",
                                    Toast.LENGTH_LONG).show();
                            imageFilePath = PhotoHelper.SaveToTempImage(
                                    data.getData(), globApp);
                        }
                        // The display name is everything after the last "/", so
                        // "/sdcard/DCIM/a.jpg" gives "a.jpg".
                        oldFileName = imageFilePath.substring(imageFilePath.lastIndexOf('/') + 1);
                        SetImageDetails(oldFileName);
                        startUploadSinglePhoto(PhotoHelper.uri);
                    } finally {
                        cursor.close();
                    }
                }
            } else if (PhotoHelper.hasImageCaptureBug()) {
                if (ImageCaptureBugPath != "") {
                    imageFilePath = ImageCaptureBugPath;
                    oldFileName = imageFilePath.substring(imageFilePath.lastIndexOf('/') + 1);
                    SetImageDetails(oldFileName);
                    startUploadSinglePhoto(null);
                } else {
                    if (isPostingPhoto) {
                        Toast.makeText(this,
                                        "There was a problem with the captured image. Please, try again",
                                        Toast.LENGTH_LONG).show();
                    }
                }

            }

            // imagePost is still null when no branch reached SetImageDetails or decoding failed.
            // The attachment is then cleared and the "posting a photo" flag is reset.
            if (imagePost == null && isPostingPhoto) {
                Toast.makeText(this, "You haven't selected any image",
                        Toast.LENGTH_LONG).show();
                photoPostThumb.setImageBitmap(null);
                imagePost = null;
                imagePostString = "";
                atachmentContainer.setVisibility(View.GONE);
                ImageCaptureBugPath = "";

                isPostingPhoto = false;
            }

        } catch (Exception e) {
            photoPostThumb.setImageBitmap(null);
            imagePost = null;
            imagePostString = "";
            atachmentContainer.setVisibility(View.GONE);
            ImageCaptureBugPath = "";
        }

    }

    /**
     * Decodes imageFilePath through PhotoHelper, shows it with its name and keeps the bitmap and
     * its string form. An IOException hides the container and clears them all.
     */
    public void SetImageDetails(String fileName) {
        try {
            Bitmap b = PhotoHelper.decodeFile(imageFilePath, 1000, 1000);
            photoPostThumb.setImageBitmap(b);
            atachmentContainer.setVisibility(View.VISIBLE);
            documentFileName.setText(fileName);
            imagePost = b;
            imagePostString = PhotoHelper.BitMapToString(b);
        } catch (IOException e) {
            photoPostThumb.setImageBitmap(null);
            imagePost = null;
            imagePostString = "";
            documentFileName.setText("");
            atachmentContainer.setVisibility(View.GONE);
            ImageCaptureBugPath = "";
        }
    }

    /**
     * Builds a one-item upload list named with a random UUID plus ".jpg". A gallery URI lets
     * PhotoHelper build the thumbnail. A camera file is decoded here, its thumbnail saved and its
     * EXIF orientation turned into degrees.
     */
    private void startUploadSinglePhoto(Uri url) throws IOException {
        ArrayList<FileUploadModel> fileList = new ArrayList<>();
        getContentResolver();

        FileUploadModel model = new FileUploadModel();
        model.FileName = UUID.randomUUID().toString() + ".jpg";
        model.PhotoIndex = 0;

        Log.d("uploadFile", "selected photo " + url);

        if (url != null) {
            model.PhotoUri = url;
            model = PhotoHelper.getImageTumbnail(model, globApp);
            Log.d("uploadFile", "name is " + model.FileName);
        } else {
            Bitmap b = PhotoHelper.decodeFile(imageFilePath, 1000, 1000);
            model.TumbnailUri = PhotoHelper.saveTumbnailBitmap(model.FileName, b);

            ExifInterface exif = new ExifInterface(imageFilePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            model.Orientation = 0;

            // Only the three rotation tags change Orientation. ORIENTATION_ROTATE_270 gives 270,
            // while flipped, transposed or missing tags leave 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    model.Orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    model.Orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    model.Orientation = 270;
                    break;
            }
            model.PhotoUrl = ImageCaptureBugPath; // local path of the captured file
            // Cleared so a later gallery pick cannot fall back to this capture path.
            ImageCaptureBugPath = "";
        }

        // Marks the single model as a picture whose upload is in progress.
        model.isInProcess = true;
        model.isPicture = true;

        Log.d("uploadFile", "before adding the model");

        fileList.add(model);
        uploadFile(fileList);
    }

    /**
     * Turns the picked URI into a File and uploads it. A local path is used as it is. Otherwise
     * the provider is queried for name and size. For the two cloud providers handled below, the
     * content is first copied into Downloads by downloadFileFromDrive, which calls this method
     * again with the same URI once the copy succeeds.
     */
    private void startUploadDocument(Uri uri) {
        ArrayList<FileUploadModel> fileList = new ArrayList<>();
        File file;
        String path = FileUtils.getPath(this, uri);
        if (path != null && FileUtils.isLocal(path)) {
            file = new File(path);
        } else {
            String fullUri = uri.toString();
            returnCursor = getContentResolver().query(
                    uri, null, null, null, null);
            nameIndex = returnCursor.getColumnIndex(
                    OpenableColumns.DISPLAY_NAME);
            sizeIndex = returnCursor.getColumnIndex(
                    OpenableColumns.SIZE);
            returnCursor.moveToFirst();
            String extension;
            int indexOfDot = fullUri.indexOf(".");
            // A URI without a dot is refused as unsupported. Otherwise the extension runs from the
            // last dot of the URI's last segment to the end, and is empty when that segment has none.
            if (indexOfDot > 0) {
                extension = com.elrelix.utils.FileUtils.getExtension(fullUri.substring(fullUri.lastIndexOf("/") + 1));
            } else {
                returnCursor.close();
                Toast.makeText(this,
                        "This file format is not supported. Please try an other format.",
                        Toast.LENGTH_LONG).show();
                return;
            }

            // For this provider the Downloads copy is named with the display name plus the
            // extension taken from the URI. If that file already exists, it is reused without
            // another copy.
            if (fullUri.contains("com.microsoft.skydrive")) {
                file = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        + "/" + getDisplayFileName() + extension);
                if (!file.exists()) {
                    downloadFileFromDrive(extension, uri);
                    returnCursor.close();
                    return;
                }
            } else if (fullUri.contains("com.google.android")) {
                file = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        + "/"
                        + getDisplayFileName());
                if (!file.exists()) {
                    downloadFileFromDrive("", uri);
                    returnCursor.close();
                    return;
                }
            } else {
                // For other providers, the first column of the full query result is taken as a
                // file path.
                String tempPath = returnCursor.getString(0);
                file = new File(tempPath);
            }
            returnCursor.close();
        }

        FileUploadModel model = new FileUploadModel();
        model.PhotoIndex = 0;
        model.PhotoUri = uri;
        model.isInProcess = true;
        model.isPicture = false;
        model.DocumentFile = file;
        // The file's own name becomes both the upload name and oldFileName, which SaveComment
        // sends with the media.
        model.FileName = model.DocumentFile.getName();
        oldFileName = model.FileName;

        // The extension is everything after the first dot: "notes.txt" gives "txt" for the icon. A
        // name with no dot, or one that starts with a dot such as ".hidden", is refused.
        int indexOfDot = model.FileName.indexOf(".");
        if (indexOfDot > 0) {
            String extension;
            extension = model.FileName.substring(indexOfDot + 1);

            setDocumentLoading(model.FileName,extension);

            fileList.add(model);
            uploadFile(fileList);
        } else {
            Toast.makeText(this,
                    "This file format is not supported. Please try an other format.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the whole stream into a buffer sized from the SIZE column of returnCursor, and writes
     * it to Downloads under the display name plus extension. The upload starts once the copy is
     * complete.
     */
    public void downloadFileFromDrive(final String extension, final Uri uri) {
        // The buffer size and target path are read from returnCursor before the task starts,
        // because startUploadDocument closes the cursor as soon as this returns.
        final byte[] buffer = new byte[returnCursor.getInt(sizeIndex)];
        final String target = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/"
                + getDisplayFileName()
                + extension;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = getContentResolver().openInputStream(uri);
                    int total = 0;
                    int read;
                    // Reads until the buffer is full or the stream stops returning data. With a
                    // reported size of 10, reads of 4 and then 6 bytes end the loop with total 10,
                    // and only the bytes actually read are written.
                    while (total < buffer.length
                            && (read = in.read(buffer, total, buffer.length - total)) > 0)
                        total += read;

                    out = new FileOutputStream(target);
                    out.write(buffer, 0, total);
                    out.close();
                    // Clearing out after a successful close keeps the finally block from closing
                    // it a second time.
                    out = null;
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy deletes any partial file, so the next pick is not taken for a
                    // finished download.
                    new File(target).delete();
                    return false;
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }
            }

            @Override
            protected void onPostExecute(Boolean copied) {
                // After a successful copy the target exists, so startUploadDocument takes its
                // existing-file branch and starts the upload. A failed copy ends silently.
                if (copied)
                    startUploadDocument(uri);
            }
        }.execute();
    }

    /**
     * Reduces DISPLAY_NAME to its last path segment, so "docs/a.pdf" gives "a.pdf". A null name
     * stays null.
     */
    private String getDisplayFileName() {
        String name = returnCursor.getString(nameIndex);
        return name == null ? null : new File(name).getName();
    }

    /**
     * Accepts null and only logs close errors, so cleanup in a finally block cannot replace the
     * method's own result.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream == null)
            return;
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the attachment row with the file name and an icon that Helper picks from the
     * extension.
     */
    public void setDocumentLoading(String fileName, String extension) {
        atachmentContainer.setVisibility(View.VISIBLE);
        documentFileName.setText(fileName);
        photoPostThumb.setImageResource(Helper.getDocumentPicture(this, extension));
    }

    /**
     * Sending stays disabled until onFinishTask re-enables it, so a comment cannot go out before
     * the upload finishes. This activity receives the task's callbacks.
     */
    private void uploadFile(ArrayList<FileUploadModel> model) {
        btnSendComment.setEnabled(false);
        loadingProgressBar.setVisibility(View.VISIBLE);
        new UploadFileAsyncTask(this, globApp, UploadFileAsyncTask.COMMENT).execute(model);
    }

    /**
     * Requests one page for the target. The object id and type prefer the comment-specific fields
     * when they are non-empty, and a replies page adds idComment and calls "GetRepliesForComment"
     * instead of "GetCommentsJson".
     */
    public void LoadComments(boolean isReply) {
        uInfo = globApp.getUserLoggedInfo();

        Map<String, String> ops = new LinkedHashMap<>();
        ops.put("idObject",
                !data.ObjectGuidComment.equals("") ? data.ObjectGuidComment : data.idObjectGuid.toString());
        ops.put("ticket", globApp.getTicket());
        ops.put("type", !data.objectTypeComment.equals("") ? data.objectTypeComment : data.objectType.toString());
        ops.put("pagenumber", pageNumber.toString());
        ops.put("LastDateItem", "");

        if (isReply)
            ops.put("idComment", data.idComment.toString());

        new LoadData<CommentPgWraper>(ops).execute(isReply ? "GetRepliesForComment" : "GetCommentsJson",
                CommentPgWraper.class, new DataLoadedCallback<CommentPgWraper>() {

                    @Override
                    public void onDataLoaded(CommentPgWraper result,
                                             Response response) {
                        try {
                            if (result != null) {
                                // Kept for SaveComment, which sends its LastDateItem, so posting
                                // expects at least one page to have loaded.
                                commentsResponse = result;

                                // A page with fewer than 10 rows is taken as the last, and further
                                // overscroll loading is turned off.
                                if (commentsResponse.PagedRows < 10)
                                    commentsLV.setCallback(null);

                                // Page 1 builds a new adapter. Later pages are inserted at the top
                                // in reverse, which keeps their order: rows A, B, C are inserted
                                // as C, then B, then A at index 0, giving A, B, C above the rows
                                // already shown.
                                if (pageNumber == 1) {
                                    _commentsAdapter = new CommentsAdapter(getApplicationContext(), commentsResponse.Comments,
                                            data.objectType);
                                    commentsLV.setAdapter(_commentsAdapter);
                                    _commentsAdapter.setSolApp(globApp, CommentsActivity.this);
                                } else {
                                    for (int i = commentsResponse.PagedRows - 1; i >= 0;i--) {
                                        _commentsAdapter.insert(commentsResponse.Comments.get(i), 0);
                                    }
                                }

                                _commentsAdapter.setIsReplyPage(isReply);
                                _commentsAdapter.setObjectType(data.objectType);
                                commentsLV.afterDataLoad(commentsResponse.PagedRows);
                                progressBarot.setVisibility(View.GONE);

                                // The empty text depends on whether this is a replies page. Its
                                // click listener is cleared, so tapping it does nothing here.
                                if (_commentsAdapter.getCount() == 0) {
                                    empty.setText(data.isReply ? getResources().getString(R.string.replies_empty)
                                            : getResources().getString(R.string.comments_empty));
                                    empty.setVisibility(View.VISIBLE);
                                    empty.setOnClickListener(null);
                                } else {
                                    empty.setVisibility(View.GONE);
                                }

                                _commentsAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // Any exception while applying the page switches to a tap-to-retry
                            // message. The click goes to onClick, which reloads the current page.
                            commentsLV.afterDataLoad(0);
                            progressBarot.setVisibility(View.GONE);
                            empty.setText(
                                    getResources().getString(R.string.content_unavailable_tap_to_refresh));
                            empty.setOnClickListener(CommentsActivity.this);
                            empty.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDataLoadingError() {
                        Toast.makeText(
                                CommentsActivity.this.activity,
                                "There was an error. Please check your Internet Connection and try again",
                                Toast.LENGTH_LONG).show();
                        commentsLV.afterDataLoad(0);
                        progressBarot.setVisibility(View.GONE);
                        empty.setText(getResources().getString(R.string.content_unavailable_tap_to_refresh));
                        empty.setOnClickListener(CommentsActivity.this);
                        empty.setVisibility(View.VISIBLE);

                        // A first-page failure also turns off overscroll loading, so retry happens
                        // only through the empty view.
                        if (pageNumber == 1)
                            commentsLV.setCallback(null);
                    }

                }, this);
    }

    private CommentPgWraper commentsResponse;

    /**
     * Checks connectivity and content, rewrites mentions and hashtags into the request form, then
     * posts a new comment or updates this.comment. Every early exit clears isCommenting,
     * re-attaches the watcher and restores the text colour.
     */
    @SuppressLint("ResourceAsColor")
    public void SaveComment(boolean isUpdate) {

        if (!NetworkUtil.getInternetStatus(this)) {
            isCommenting = false;
            invalidateOptionsMenu();
            postContent.removeTextChangedListener(postContentWatcher);
            postContent.addTextChangedListener(postContentWatcher);
            postContent.setTextColor(getResources().getColor(R.color.black));
            Toast.makeText(this, R.string.offline_action_error, Toast.LENGTH_SHORT).show();
        } else {
            // Content is required unless an upload has finished, which means both oldFileName and
            // azureFilePath are set.
            if (postContent.getText().toString().trim().isEmpty() && (oldFileName == null || azureFilePath == null)) {
                isCommenting = false;
                invalidateOptionsMenu();
                postContent.removeTextChangedListener(postContentWatcher);
                postContent.addTextChangedListener(postContentWatcher);
                postContent.setTextColor(getResources().getColor(R.color.black));
                Toast.makeText(this, "Please put comment content!", Toast.LENGTH_SHORT).show();
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                uInfo = globApp.getUserLoggedInfo();

                Gson dateGson = new GsonBuilder()
                        .setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss")
                        .create();
                // The Retrofit adapter targets the V1_1 endpoint from preferences, adds the
                // authorization header to each request and formats dates as "yyyy-MM-ddTHH:mm:ss".
                String restApiEndpoint = SharedPreferencesUtils.getApiEnvironment().getRestApiEndpoint(RestApiVersion.V1_1);

                RestAdapter resAdp = new RestAdapter.Builder().setRequestInterceptor(facade -> RestAPIFactory
                        .addAuthorizationHeader(facade))
                        .setEndpoint(restApiEndpoint)
                        .setConverter(
                                new GsonConverter(dateGson)).build();

                ArrayList<SuggestionResultSearchOfFriends> listTagsItems = new ArrayList<>();

                // Space-separated words that start with "#" and are longer than two characters are
                // joined with no separator. "hi #ab #c #xyz" gives "#ab#xyz".
                String hashTagsList = "";
                String[] items = postContent.getText().toString().split(" ");
                for (String item : items) {
                    if (item.startsWith("#") && item.length() > 2) {
                        hashTagsList += item;
                    }
                }

                // The watcher is detached while the text is rewritten, so these edits do not
                // rebuild spans. The grey text marks the request as in progress until an outcome
                // restores black.
                postContent.removeTextChangedListener(postContentWatcher);
                postContent.setTextColor(getResources().getColor(R.color.grey));
                String content = postContent.getText().toString();
                Editable s = postContent.getEditableText();

                // Everything from the unclickable marker to the end is cut from both the editable
                // text and the content that is sent.
                if (postContent.getUnclickableIndex() != -1) {
                    s.replace(postContent.getUnclickableIndex(),
                            postContent.getText().length(), "");
                    content = content.substring(0, postContent.getUnclickableIndex());
                }

                // Each reference span is rewritten in content as "@[[id][@FullName]]"; for id "42"
                // and name "Ann" that is "@[[42][@Ann]]". j counts the references already rewritten.
                MelrerioClickableSpan[] urls = s.getSpans(0,
                        s.length(), MelrerioClickableSpan.class);
                int j = 0;
                for (MelrerioClickableSpan span : urls) {
                    if (span.url.contains("~reference~")) {
                        String id = span.url.split("~reference~")[1];
                        for (int i = 0;i < listTagsItemsReference
                                .size();i++) {

                            if (listTagsItemsReference.get(i).id
                                    .equalsIgnoreCase(id)) {

                                SuggestionResultSearchTagging item = listTagsItemsReference
                                        .get(i);
                                SuggestionResultSearchOfFriends refTag = new SuggestionResultSearchOfFriends();
                                refTag.IdTagsTable = item.IdTagsTable;
                                refTag.IdUser = item.IdUser != null ? item.IdUser : 0;
                                refTag.IdProduct = item.IdProduct != null ? item.IdProduct : 0;
                                refTag.IdCompany = item.IdCompany != null ? item.IdCompany : 0;
                                refTag.FullName = item.FullName;
                                refTag.FirstName = null;
                                refTag.VideoId = null;
                                refTag.Active = null;
                                refTag.Picture = item.Picture;
                                refTag.Selected = "true";
                                refTag.IdUserGuid = item.IdUserGuid;
                                refTag.IdCompanyGuid = item.IdCompanyGuid;
                                refTag.IdProductGuid = item.IdProductGuid;
                                refTag.id = item.id;
                                refTag.IdTable = item.IdTable != null ? item.IdTable : 0;
                                refTag.IsReference = true;
                                refTag.FriendlyUrl = null;
                                refTag.IsFollowing = 0;
                                refTag.ContactStatus = 0;
                                refTag.IsProductCreator = 0;
                                refTag.IsCompanyCreator = 0;

                                listTagsItems.add(refTag);

                                // offset for the characters added by each earlier reference replacement
                                int start = s.getSpanStart(span) + j * 44;
                                int end = s.getSpanEnd(span) + j * 44;
                                String name = content.subSequence(start, end).toString();
                                content = content.replace(name, "@[["
                                        + id
                                        + "][@"
                                        + listTagsItemsReference
                                        .get(i).FullName
                                        + "]]");

                                j++;
                                // Each tag is used once, so a second reference with the same id
                                // takes the next matching entry, if there is one.
                                listTagsItemsReference.remove(i);
                                break;
                            }
                        }
                    }
                }

                ServiceCalls sc = resAdp.create(ServiceCalls.class);
                // A new comment or reply is posted when isUpdate is false. Otherwise this.comment
                // is updated.
                if (!isUpdate) {

                    try {
                        Gson gson = new GsonBuilder().serializeNulls().create();

                        // Profile data from the logged-in user. Job falls back to "" when there is
                        // no experience record.
                        JsonObject solAnl = new JsonObject();
                        solAnl.addProperty("ParrentObjectId", "");
                        solAnl.addProperty("ParrentType", 0);
                        solAnl.addProperty("BirthDate", uInfo.Birthdate);
                        solAnl.addProperty("Gender", uInfo.IdGender);
                        solAnl.addProperty("Index", uInfo.ITIndex);
                        solAnl.addProperty("Job", uInfo.Expirience != null
                                ? uInfo.Expirience.JobTitle : "");


                        // Location fields are sent as empty strings.
                        JsonObject solGeo = new JsonObject();
                        solGeo.addProperty("latitude", "");
                        solGeo.addProperty("longitude", "");
                        solGeo.addProperty("city_name", "");
                        solGeo.addProperty("country_name", "");

                        // Rich media is a one-element array with fileName and azureUriPath, built
                        // only when both are set. Otherwise the JSON field is sent as null.
                        JsonArray richMedia = null;
                        if (oldFileName != null && azureFilePath != null) {
                            richMedia = new JsonArray();
                            JsonObject temp = new JsonObject();
                            temp.addProperty("fileName", oldFileName);
                            temp.addProperty("azureUriPath", azureFilePath);
                            richMedia.add(temp);
                        }
                        PostValuesComment postValues = new PostValuesComment();
                        // matches("") is true only for the empty string, so a non-empty
                        // ObjectGuidComment or objectTypeComment takes precedence over data's
                        // plain object id and type.
                        postValues.idObjectGuid = !data.ObjectGuidComment.matches("") ? UUID.fromString(data.ObjectGuidComment) : data.idObjectGuid;
                        postValues.commentContents = content;
                        postValues.idObjectType = !data.objectTypeComment.matches("") ? Integer.parseInt(data.objectTypeComment) : data.objectType;
                        postValues.lastDateItem = commentsResponse.LastDateItem;
                        postValues.hashTagsList = hashTagsList;
                        postValues.inlineTagList = new Gson().toJson(listTagsItems);
                        postValues.ticket = globApp.getTicket();

                        postValues.solAnl = gson.toJson(solAnl);
                        postValues.solGeo = gson.toJson(solGeo);
                        postValues.richMediaJson = richMedia != null ? gson.toJson(richMedia) : null;
                        // A replies page carries its parent comment id. For a top-level comment
                        // the field is "".
                        postValues.replyToIdComment = data.idComment != null ? data.idComment.toString() : "";

                        sc.PostComment(postValues, new Callback<QACommentPgWraper>() {

                            @Override
                            public void failure(RetrofitError err) {
                                isCommenting = false;
                                invalidateOptionsMenu();

                                // On failure the attachment is dropped, but the text remains for
                                // another try.
                                if (atachmentContainer.getVisibility() == View.VISIBLE)
                                    atachmentContainer.setVisibility(View.GONE);

                                imagePostString = "";
                                ImageCaptureBugPath = "";
                                oldFileName = null;
                                azureFilePath = null;
                                postContent.removeTextChangedListener(postContentWatcher);
                                postContent.addTextChangedListener(postContentWatcher);
                                postContent.setTextColor(getResources().getColor(R.color.black));
                                Toast.makeText(CommentsActivity.this.activity, "Failed to post your " +
                                        (!data.isReply ? "comment!" : "reply!"), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void success(QACommentPgWraper response, Response retrofitResponse) {
                                _commentsAdapter.setIsReplyPage(data.isReply);
                                _commentsAdapter.setObjectType(postValues.idObjectType);

                                // The new item comes back as the first comment. If it contains a
                                // reply, that reply is merged into the comment object with
                                // castReplyToComment, shown, and kept for the caller in
                                // newReplies.
                                if (response.Comments != null) {
                                    WallComment comment = response.Comments.get(0);
                                    if (comment.CommentReplies != null && !comment.CommentReplies.isEmpty()) {
                                        WallReply reply = comment.CommentReplies.get(0);
                                        _commentsAdapter.add(castReplyToComment(comment, reply));
                                        newReplies.add(reply);
                                    } else {
                                        _commentsAdapter.add(comment);
                                    }
                                    postContent.setText("");
                                }

                                // Scrolls to the last row, where the new item was added.
                                commentsLV.smoothScrollToPosition(_commentsAdapter
                                        .getCount() - 1);
                                empty.setVisibility(View.GONE);
                                newComments++;
                                isCommenting = false;
                                if (atachmentContainer.getVisibility() == View.VISIBLE)
                                    atachmentContainer.setVisibility(View.GONE);
                                imagePostString = "";
                                ImageCaptureBugPath = "";
                                oldFileName = null;
                                azureFilePath = null;
                                invalidateOptionsMenu();
                                postContent.removeTextChangedListener(postContentWatcher);
                                postContent.addTextChangedListener(postContentWatcher);
                                postContent.setTextColor(getResources().getColor(R.color.black));
                            }
                        });
                    } catch (RetrofitError err) {
                        isCommenting = false;
                        invalidateOptionsMenu();
                        postContent.addTextChangedListener(postContentWatcher);
                        postContent.setTextColor(getResources().getColor(R.color.black));
                    }
                } else {
                    try {
                        // The update sends the old tag list and the newly added tags separately.
                        // The rich media is passed through unchanged from this.comment.
                        PostUpdateComment postValues = new PostUpdateComment();
                        postValues.idComment = comment.IdComment.toString();
                        postValues.commentContents = content;
                        postValues.hashTagsList = hashTagsList;
                        postValues.newCommentsListTags = new Gson().toJson(listTagsItems);
                        postValues.commentsListTags = new Gson().toJson(comment.CommentsListTags);
                        postValues.commentRichMedia = comment.CommentRichMedia;
                        postValues.ticket = globApp.getTicket();

                        postValues.replyToIdComment = data.idComment != null ? data.idComment.toString() : "";
                        postValues.postId = !data.ObjectGuidComment.matches("") ? UUID.fromString(data.ObjectGuidComment) : data.idObjectGuid;
                        postValues.postType = !data.objectTypeComment.matches("") ? Integer.parseInt(data.objectTypeComment) : data.objectType;


                        sc.UpdateComment(postValues, new Callback<QACommentPgWraper>() {

                            @Override
                            public void failure(RetrofitError err) {
                                isCommenting = false;
                                postContent.removeTextChangedListener(postContentWatcher);
                                postContent.addTextChangedListener(postContentWatcher);
                                postContent.setTextColor(getResources().getColor(R.color.black));
                                rlUpdateComment.setVisibility(View.GONE);
                                btnSendComment.setVisibility(View.VISIBLE);
                                postContent.setText("");
                                invalidateOptionsMenu();
                                Toast.makeText(
                                        CommentsActivity.this.activity,
                                        "Failed to update your comment!\nPlease try again later.",
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void success(QACommentPgWraper response, Response retrofitResponse) {
                                if (response != null) {
                                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(postContent.getWindowToken(), 0);
                                    postContent.setText("");
                                    rlUpdateComment.setVisibility(View.GONE);
                                    btnSendComment.setVisibility(View.VISIBLE);
                                    btnAddFiles.setVisibility(View.VISIBLE);
                                    empty.setVisibility(View.GONE);
                                    isCommenting = false;
                                    oldFileName = null;
                                    azureFilePath = null;

                                    // On a comments page, every returned comment whose id matches
                                    // the edited one replaces it. On a replies page, the first
                                    // reply of the first returned comment is merged and used as
                                    // the replacement.
                                    if (!data.isReply) {
                                        for (WallComment newComment : response.Comments) {
                                            if (newComment.IdComment.equals(comment.IdComment)) {
                                                _commentsAdapter.refreshEditedItem(comment, newComment);
                                            }
                                        }
                                    } else {
                                        WallComment newComment = response.Comments.get(0);
                                        if (newComment.CommentReplies != null && !newComment.CommentReplies.isEmpty()) {
                                            WallReply reply = newComment.CommentReplies.get(0);
                                            _commentsAdapter.refreshEditedItem(comment, castReplyToComment(newComment, reply));
                                        }
                                    }

                                    postContent.removeTextChangedListener(postContentWatcher);
                                    postContent.addTextChangedListener(postContentWatcher);
                                    postContent.setTextColor(getResources().getColor(R.color.black));
                                    invalidateOptionsMenu();
                                    Toast.makeText(activity, "Post edited successfully!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (RetrofitError err) {
                        isCommenting = false;
                        invalidateOptionsMenu();

                        postContent.addTextChangedListener(postContentWatcher);
                        postContent.setTextColor(getResources().getColor(R.color.black));
                    }
                }
            }
        }
    }

    /**
     * Span left in postContent after each rebuild. url carries the tag text ("~reference~" plus an
     * id, "temp..." markers, or the matched link), which the outer class reads directly. setColor
     * picks the colour: 1 light blue, 2 black, 3 grey. Other values leave the paint's colour
     * unchanged.
     */
    public class MelrerioClickableSpan extends ClickableSpan {
        private String url;
        private int setColor;

        public MelrerioClickableSpan(String url, int setColor) {
            this.setColor = setColor;
            this.url = url;

        }

        @Override
        public void onClick(View tv) { }


        @Override
        public void updateDrawState(final TextPaint ds) {

            // Links are drawn without an underline, and only the colour tells them apart.
            ds.setUnderlineText(false);

            if (setColor == 1)
                ds.setColor(getResources().getColor(R.color.light_blue));
            else if (setColor == 2)
                ds.setColor(getResources().getColor(R.color.black));
            else if (setColor == 3)
                ds.setColor(getResources().getColor(R.color.grey));

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {

            // The toolbar's up arrow takes the same path as the back button, so the results are
            // returned either way.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Copies the reply's fields onto parent and returns that same object, so the caller's comment
     * is changed in place. reply.IdReply and reply.ProfileId must be UUID strings, and the nested
     * replies are cleared.
     */
    private WallComment castReplyToComment(WallComment parent, WallReply reply) {
        parent.CommentContents = reply.CommentContents;
        parent.CommentDateUTC = "";
        parent.DateCreated = reply.DateCreated;
        parent.ProfilePicture = reply.ProfilePicture;
        parent.FullName = reply.FullName;
        parent.IdComment = UUID.fromString(reply.IdReply);
        parent.ProfileId = UUID.fromString(reply.ProfileId);
        parent.CommentRichMedia = reply.RichMedia;
        parent.IdUser = reply.IdUser;
        parent.IsLiked = reply.IsLiked;
        parent.CommentIsEdited = reply.IsEdited;
        parent.CounterCommentLikes = reply.CounterCommentLikes;
        parent.CommentReplies = null;
        parent.CommentsListTags = reply.CommentsListTags;
        parent.CommentOwnerType = reply.CommentOwnerType;
        parent.CommentOwnerFriendlyUrl = reply.FriendlyUrl;

        return parent;
    }

    @Override
    public void onBackPressed() {
        // pass results back to the caller
        Intent _result = new Intent();

        // A comments page returns the net count. A replies page returns the added replies as JSON,
        // the removed positions and the parent position, and then clears newReplies.
        if (!data.isReply) {
            _result.putExtra("new comments", newComments);
            setResult(Activity.RESULT_OK, _result);
        } else {
            _result.putExtra("newRepliesList", new Gson().toJson(newReplies));
            _result.putIntegerArrayListExtra("removedRepliesList", removedReplies);
            _result.putExtra("parentItemPosition", activeCommentPosition);
            newReplies.clear();
        }

        setResult(Activity.RESULT_OK, _result);

        // The keyboard is closed before finishing, so it does not remain over the previous screen.
        Helper.closeKeyboard(this, getCurrentFocus());
        finish();
        super.onBackPressed();
    }

    /* reply to comment mention code*/
    public void showKeyboardAndMention(int itemPosition) {
        // Forces the keyboard open, then loads mention data for the comment at itemPosition.
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInputFromWindow(
                postContent.getWindowToken(),
                InputMethodManager.SHOW_FORCED,
                0
        );

        final WallComment reply = _commentsAdapter.getItem(itemPosition);
        getMetionReference(reply);
    }

    /**
     * Fetches tag data for the reply's owner. On success it records the first entry and replaces
     * the whole text with a reference link to that owner. Focus and the cursor move to the end of
     * the text in either case.
     */
    public void getMetionReference(final WallComment reply) {

        new AsyncTask<Void, Void, ElementTagsReference>() {

            @Override
            protected ElementTagsReference doInBackground(Void... params) {

                ServiceCalls sc = RestAPIFactory.getRestService();

                Map<String, String> ops = new LinkedHashMap<>();
                // The owner is identified by profile id and owner type. A RetrofitError leaves the
                // result null, and no mention is added.
                ops.put("id", reply.ProfileId.toString());
                ops.put("type", String.valueOf(reply.CommentOwnerType));

                ElementTagsReference tags = null;
                try {
                    tags = sc.GetInfoOnReply(ops);
                } catch (RetrofitError e) {
                }
                return tags;
            }

            @Override
            protected void onPostExecute(ElementTagsReference responseTags) {
                if (responseTags != null) {
                    listTagsItemsReference.add(responseTags.getListTagsForUser().get(0));
                    postContent.setText(Html.fromHtml("<a href='~reference~"
                            + reply.ProfileId + "'>"
                            + reply.FullName + "</a>"));
                }
                postContent.requestFocus();
                postContent.setSelection(postContent.getText().length());
            }
        }.execute();
    }

    @Override
    public void setTumbnailPhoto(String name) { }

    @Override
    public void onStartTask() { }

    @Override
    public void onError(Exception e) { }

    /**
     * The upload has ended, so sending is re-enabled and the progress indicator is hidden.
     */
    @Override
    public void onFinishTask(String result) {
        btnSendComment.setEnabled(true);
        loadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCancelTask() { }

    @Override
    public void onFinishUploadFile(PhotoTumb tumb, String url) {
        // Stored as the uploaded path that SaveComment sends as "azureUriPath": comment media
        // go to the richmediacp container (UploadFileAsyncTask.COMMENT).
        azureFilePath = Helper.getPicture(11,url,5);
    }

    @Override
    public void onClick(View v) {
        // Only the empty view is given this listener, after a failed load. A tap reloads the
        // current page and shows the progress indicator.
        if (v.getId() == empty.getId()) {
            LoadComments(data.isReply);
            progressBarot.setVisibility(View.VISIBLE);
        }
    }
}
