/*
 * Screen for writing a new wall post or editing an existing one, with text, mentions, tagged
 * people, a check-in place, photos or one video, a visibility level and a post-as identity. A
 * TextWatcher on postContent turns typed links, hashtags and @-mentions into MelrerioClickableSpan
 * spans. It also schedules a delayed reference search whose results appear in a floating dialog. A
 * generated trailer naming tags and place sits at the end of the text, starting at postContent's
 * unclickable index. PostingBtnClick picks a path by typeOfPost, rewrites mention spans into
 * @[[id][@name]] markup and builds PostValues and related payloads. Online, it returns them with
 * result code 2 and finishes; offline, it can cache them through DatabaseHelper. Static fields
 * hold the tag lists, the place and the text views, so static setters called from other screens
 * can update the open editor.
 */
package com.melrerio.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerio.adapters.PostAsSpinnerAdapter;
import com.melrerio.adapters.ReferencesListAdapter;
import com.melrerio.adapters.SocialShareListAdapter;
import com.melrerio.adapters.VisibilityListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.network.NetworkUtil;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.social.foursquare.FoursquareListItem;
import com.melrerio.utils.ExternalShare;
import com.melrerio.utils.FileUtils;
import com.melrerio.utils.Helper;
import com.melrerio.utils.PhotoHelper;
import com.melrerio.widgets.EditTextCursorWatcher;
import com.elrelix.gallery.MultiImageSelectorActivity;
import com.elrelix.models.AlbumModel;
import com.elrelix.models.ElementTagsReference;
import com.elrelix.models.PostAsWrapper;
import com.elrelix.models.PostAsWrapperList;
import com.elrelix.models.PostValues;
import com.elrelix.models.PostValuesPhoto;
import com.elrelix.models.PostValuesPhoto1;
import com.elrelix.models.SocialShareListItem;
import com.elrelix.models.MelrerioTag;
import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.elrelix.models.SuggestionResultSearchTagging;
import com.elrelix.models.VisibilityListItem;
import com.elrelix.models.WallListItem;
import com.elrelix.models.api_constants.RestApiVersion;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.sqllite.model.CacheItem;
import com.elrelix.utils.SharedPreferencesUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostingActivity extends ActionBarActivity {

    /**
     * Intent extra keys read in onCreate: the text extra is parsed as HTML into postContent, and
     * the photo path extra is attached through addPhotoFromDeeplink once storage permission is
     * available.
     */
    public static final String ARG_TEXT_TO_POST = "arg_text_to_post";
    public static final String ARG_PHOTO_PATH = "arg_photo_path";

    /**
     * Values of typeOfPost that PostingBtnClick switches on; the chosen value is also put in the
     * result intent's "action" extra, which tells the receiver which payload extras come with it.
     */
    public static final int ACTION_POST = 0;
    public static final int ACTION_PHOTO = 1;
    public static final int ACTION_VIDEO = 2;
    public static final int ACTION_MULTIPLE_PHOTO = 3;

    /**
     * Request codes that onRequestPermissionsResult uses to tell the check-in request, the photo
     * button request and the deeplink photo request apart.
     */
    private final int REQUEST_CODE_LOCATION_PERMISSIONS = 10;
    private final int REQUEST_CODE_READ_EXTERNAL_STORAGE_SELECT_PHOTO = 11;
    private final int REQUEST_CODE_READ_EXTERNAL_STORAGE_DEEPLINK_PHOTO = 12;

    /**
     * Starts as a plain text post; imageSelecting and videoSelecting change it, and deleting the
     * last photo thumbnail or the video thumbnail sets it back to ACTION_POST.
     */
    private int typeOfPost = ACTION_POST;

    /**
     * The pending debounced reference search; stopTask cancels it before a new one is scheduled,
     * so only the newest keystroke's search can run.
     */
    protected TimerTask searchTimerTask;
    /**
     * Video state set by videoSelecting: the picked URI, a resolved file path and a random file
     * name that keeps the original extension; the delete dialog on the video thumbnail clears all
     * of them.
     */
    private Uri videoUri = null;
    private String videoPath, videoFilename, videoAzurePath, videoThumbAzurePath;
    /**
     * When either is non-null, Posting parses it as a UUID into IdPhotos of a new post, with the
     * photo value checked before the video value.
     */
    public Object NewPhotoGuid, NewVideoGuid;
    /**
     * getPostObject empties this when its trimmed value is exactly one web URL and a link preview
     * has already been fetched.
     */
    public String pContents = "";

    // Post as fields
    public ArrayList<PostAsWrapper> postAsItems;
    /**
     * GUID of the identity picked in the post-as list; the navigation listener compares it with
     * the newly picked item to decide whether visibility must be reset.
     */
    public UUID postAsItemsSelected = null;
    /**
     * Post-as ids: the navigation listener leaves at most one of them set, company for object type
     * 2 and product for type 3, and both null means posting as the user. They decide which choices
     * SetVisibilityList offers and which icon setVisibilityBtnPicture shows.
     */
    public Integer postAsIdCompany = null;
    public Integer postAsIdProduct = null;
    /**
     * Target wall ids: onCreate sets the one that matches the pointedType extra and leaves the
     * rest null; they are copied into every outgoing payload.
     */
    public Integer idCompanyPointed = null;
    public Integer idProductPointed = null;
    public Integer idUserPointed = null;
    public Integer idEventPointed = null;
    public Integer idCommunityPointed = null;
    /**
     * Share flags in the row order of SetSocialShareList, index 0 to 2; the same array is handed
     * to ExternalShare on a row click and copied by getPostObject into chkFacebook, chkLinkedIn
     * and chkTwitter.
     */
    Boolean[] checkSocialShare = {false, false, false};

    /**
     * Characters treated as separators. In afterTextChanged, a backspace that deletes one of them
     * exactly at the end of a mention span leaves the mention in place instead of removing it
     * whole.
     */
    protected static String punctutations = " .,:;/()[]{}!?@#$%^&*~`'\\|+=\"";
    /**
     * Picker to open on start, taken from the PhotoOptions extra: 1 camera, 2 multi-image
     * selector, 3 video picker; 0 opens nothing.
     */
    public int photoOptions;
    /**
     * File path from ARG_PHOTO_PATH; kept in a field because a storage permission request may
     * delay its use until onRequestPermissionsResult.
     */
    private String extraPhotoPath;

    // Buttons and other stuff
    public ImageButton btnPostShare, btnTagPeoplePost, btnVisibility, btnPostPhoto, btnPostCheckIn;
    /**
     * Static so that the static setPostingTagsTextView, reached from other screens through
     * setFoursquareListItem and setlistTagged, can reach this editor; onDestroy clears them only
     * while they still point at this instance's views.
     */
    public static TextView txtLocationPosting;
    public static TextView txtTagsPosting;
    /**
     * Horizontal strip of 450 by 450 thumbnails for the picked photos or the picked video; hidden
     * when nothing is attached.
     */
    public LinearLayout photoContainer;
    public static EditTextCursorWatcher postContent;
    /**
     * Hidden when the offline dialogs finish, just before the activity closes.
     */
    public RelativeLayout wallListProgressBarContainer;
    public List<String> imagePostString;
    /**
     * postVisibility is the visibility code sent with the post; SetVisibilityList labels 1 Public,
     * 2 Connections, 4 Only me or Only admins, 5 Followers, 6 Employees, 7 Attendants and 8
     * Members. postType is the type given to new plain posts in Posting.
     */
    public int postVisibility, postType;
    /**
     * Anchor for the suggestion dialog, captured only when that dialog is first created; later
     * showings reuse these values and only recompute the caret line offset.
     */
    int postContentBottom = 0;
    int postContentLeft = 0;

    // social share and visibility
    AlertDialog alertDialogSocialShare, alertDialogStores, alertDialogReference;
    /**
     * ListViews built in code to serve as dialog contents; their click listeners are attached once
     * by InitVisibility, InitSocialShare and InitReferenceList.
     */
    public ListView listView;
    public ListView listViewReferences;
    public ListView lvSocialShare;
    /**
     * The chosen check-in place, static so the check-in screen can set it through
     * setFoursquareListItem; a non-null value lets an empty text pass PostingBtnClick and fills
     * the location fields of the post.
     */
    public static FoursquareListItem foursquareListItem;
    public String imageFilePath;
    /**
     * Bitmap decoded only when exactly one photo is picked; PostPhoto reads its width and height
     * for the size fields.
     */
    public Bitmap imagePost;
    /**
     * Reset to a fresh list before PostMultiplePhotos runs.
     */
    public List<String> uploadedPhotoGuid;

    public MelrerioApplication globApp;

    protected LinkedInApiClientFactory factory;
    protected LinkedInApiClient client;
    /**
     * Adapter of the post-as list; the first item is the logged-in user and the rest are added
     * when GetPostAsMenuForUser returns.
     */
    protected PostAsSpinnerAdapter postAsAdapter;
    public RelativeLayout fullPostContainer;
    /**
     * Set once the post is submitted; onCreateOptionsMenu disables the post action while it is
     * true.
     */
    protected boolean isPosting = false;
    /**
     * File the camera writes into when PhotoHelper reports the capture bug; empty when no such
     * file was prepared.
     */
    protected String ImageCaptureBugPath = "";
    /**
     * mArrayUri holds MediaStore URIs for a multi-photo pick and is created anew by
     * imageSelecting, so after any image pick it is non-null even when empty. mSelectPath holds
     * the picked file paths.
     */
    private ArrayList<Uri> mArrayUri;
    private ArrayList<String> mSelectPath;
    private ExternalShare externalShareWrapper;

    /**
     * Raw text of postContent saved before findTagsAndMentionsInText rewrites mentions, and sent
     * with the post as postContentsOrg.
     */
    String postContentsOrg;
    /**
     * The post being edited, decoded from the PostEditListItem extra, and its id; both stay null
     * for a new post.
     */
    protected WallListItem editPost;
    private UUID idPostEdit;

    protected FragmentManager fragmentManager;
    protected TextWatcher postContentWatcher;

    /**
     * Timer for the debounced mention search; its thread lives until onDestroy cancels it.
     */
    protected Timer searchTimer = new Timer();
    /**
     * Created on the main thread, so runnables posted from the timer thread run on the UI thread.
     */
    protected final Handler handler = new Handler();
    /**
     * currentCharacter is the edit position when the text got shorter and -1 otherwise;
     * afterTextChanged compares it with span bounds.
     */
    protected int currentWordStart = 0, currentWordEnd = 0, currentCharacter = -1;
    /**
     * deletedChar is the text removed by the last shrinking edit, and isBackspace tells whether
     * the last edit removed characters.
     */
    protected String currentWord, deletedChar = "";
    protected boolean isBackspace = false;

    /**
     * Link colour written into the HTML that postParseString and getReplacement build.
     */
    private static String tagsColor = "#0095da";

    /**
     * Mentions inserted into the text but not yet converted; findTagsAndMentionsInText moves each
     * into listTagsItems when posting, and removing a mention by backspace drops its entry.
     */
    private static ArrayList<SuggestionResultSearchTagging> listTagsItemsReference;
    /**
     * Tagged people plus references converted at posting time; this list is serialised as TagList.
     */
    private static ArrayList<SuggestionResultSearchOfFriends> listTagsItems;
    /**
     * Every original tag of the edited post, references included; getPostObject sends it as
     * TagList in edit mode while the current list goes as NewTagsList.
     */
    private static ArrayList<SuggestionResultSearchOfFriends> editOrglistTagsItems;

    /**
     * Returns the whole match, so each Linkify span's URL equals the matched text;
     * afterTextChanged relies on reading that text back through getURL.
     */
    protected final Linkify.TransformFilter filter = new Linkify.TransformFilter() {
        public final String transformUrl(final Matcher match, String url) {
            return match.group();
        }
    };

    /**
     * One or more '#' followed by letters, digits, '-' or '_', up to a word boundary; in "#go!" it
     * matches "#go".
     */
    protected final Pattern hashtagPattern = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
    /**
     * A scheme of http, https, ftp or ftps, then "://" and a run of non-space URL characters;
     * getPostObject uses it with matches(), so the whole string has to be one URL.
     */
    protected final Pattern webUrlPattern = Pattern.compile("(?:https?|ftps?)://[\\w!#$%&'()*+,./:;<=>?@\\^_`{|}~-]+");


    protected ActionBar.OnNavigationListener mOnNavigationListener;

    /**
     * Falls back to the raw string when Html.fromHtml gives nothing. Every link is restyled as a
     * MelrerioClickableSpan in the link colour.
     */
    protected void setTextViewHTML(TextView text, String html, boolean setColor) {
        CharSequence sequence = Html.fromHtml(html);
        if (TextUtils.isEmpty(sequence)) {
            sequence = html;
        }
        // Copying into a SpannableStringBuilder lets the URLSpans made by fromHtml be swapped in
        // place before the text reaches the view.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span, setColor);
        }
        text.setText(strBuilder);
    }

    /**
     * Puts a MelrerioClickableSpan with colour code 1 over the exact range and flags of one
     * URLSpan and keeps its URL, so ~reference~ ids stay readable from span.url later.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, boolean setColor) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), 1);
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the original leaves a single span over the range; afterTextChanged later
        // rebuilds only URLSpans, so this one is not converted twice.
        strBuilder.removeSpan(span);
    }

    /**
     * Builds the editor: installs the text watcher, wires the buttons, resets the static tag
     * lists, then fills the form from either an edited post or the creation extras. It also sets
     * up the toolbar and post-as list, opens a requested picker, applies the text and photo
     * extras, and creates the share helper.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posting);

        globApp = (MelrerioApplication) getApplication();

        fragmentManager = getSupportFragmentManager();

        // Keeps spans consistent on each edit: beforeTextChanged remembers removed text,
        // onTextChanged records the backspace position and debounces the mention search, and
        // afterTextChanged prunes and rebuilds the spans.
        postContentWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String newString = s.toString();
                newString = newString.replace("\\n", "~~n").replace("\n", " ").replace("~~n", "\\n");
                // currentWord is the whole current text, not just the word at the caret.
                currentWord = s.toString();

                // Fewer new characters than replaced ones means a deletion; deleting one character
                // gives before 1 and count 0, and start is then where it happened.
                if (before > count) {
                    currentCharacter = start;
                    isBackspace = true;
                } else {
                    currentCharacter = -1;
                    isBackspace = false;
                }
                // Text longer than two characters that contains '@' searches from the first '@' to
                // the end of the text; in "hi @an" the search term is "@an". Cancelling first
                // leaves only the newest search pending.
                if (currentWord.length() > 2 && currentWord.contains("@")) {
                    stopTask();
                    String word = currentWord.substring(currentWord.indexOf("@"), currentWord.length());

                    doTimerTask(word);
                } else {
                    // Without an '@', any pending search is cancelled and an open suggestion
                    // dialog is closed.
                    stopTask();
                    if (alertDialogReference != null) alertDialogReference.cancel();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A shrinking replacement saves the removed characters so afterTextChanged can
                // check whether a separator was deleted.
                if (count > after) {
                    deletedChar = s.subSequence(start, start + count).toString();
                }
            }

            public void afterTextChanged(Editable s) {

                // Tracks whether the trailer's start marker is still in the text.
                boolean found = false;
                MelrerioClickableSpan[] urls = s.getSpans(0, s.length(), MelrerioClickableSpan.class);
                for (MelrerioClickableSpan span : urls) {

                    // The tempunclickable span starts the generated trailer; its current start is
                    // pushed to postContent so edits before it keep the index in step.
                    if (span.url.equals("tempunclickable")) {
                        found = true;
                        postContent.setUnclickableIndex(s.getSpanStart(span));
                    }
                    // Only mention spans (~reference~) and trailer spans (temp markers) survive
                    // this pass; link and hashtag spans are dropped here and made again by Linkify
                    // below, so editing a link re-evaluates it.
                    if (!span.url.toString().contains("~reference~") && !span.url.toString().contains("temp")) {
                        s.removeSpan(span);
                    } else {
                        // A backspace inside or at the edge of a mention removes the whole
                        // mention, unless the deleted character was a separator at the mention's
                        // end. Deleting a space typed right after a mention therefore keeps the
                        // mention, while deleting one of its letters erases the name.
                        if (s.getSpanStart(span) <= currentCharacter && s.getSpanEnd(span) >= currentCharacter && isBackspace) {
                            if (span.url.toString().contains("~reference~")) {
                                if (s.getSpanEnd(span) != currentCharacter || !punctutations.contains(deletedChar)) {
                                    s.replace(s.getSpanStart(span), s.getSpanEnd(span), "");
                                    // The part after "~reference~" is matched case-insensitively
                                    // against pending references, so the deleted mention is not
                                    // sent with the post. Editing s here runs this watcher again
                                    // on the shorter text.
                                    String id = span.url.split("~reference~")[1];
                                    for (int i = 0; i < listTagsItemsReference.size(); i++) {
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
                // With no marker left, -1 makes the whole text count as the post body.
                if (!found) {
                    postContent.setUnclickableIndex(-1);
                }
                // Adds URLSpans for web addresses and hashtags; through the transform filter each
                // URL is the matched text.
                Linkify.addLinks(s, Patterns.WEB_URL, null, null, filter);
                Linkify.addLinks(s, hashtagPattern, null, null, filter);

                // Converts every URLSpan, whether from Linkify or from HTML the editor inserted,
                // into a MelrerioClickableSpan with a colour code.
                URLSpan[] urlSpans = s.getSpans(0, s.length(), URLSpan.class);
                for (URLSpan span : urlSpans) {
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    int flags = s.getSpanFlags(span);
                    // Spans of 0 or 1 characters, or of 2 characters starting with a space, and
                    // every span whose URL contains "temp" take the inner branch. "#a" is two
                    // characters starting with '#', so it is coloured as a normal link.
                    if (((end - start) <= 2 && ((end - start) != 2 || s.charAt(start) == ' ')) || span.getURL().contains("temp") == true) {
                        // Names and the place in the trailer (tempblack) get colour code 1, the
                        // light blue link colour.
                        if (span.getURL().equals("tempblack")) {
                            MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), 1);
                            s.setSpan(clickable, start, end, flags);
                        } else if (span.getURL().contains("temp")) {
                            MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), 3);
                            s.setSpan(clickable, start, end, flags);
                            if (span.getURL().equals("tempunclickable")) {
                                postContent.setUnclickableIndex(start);
                            }
                        } else {
                            // Remaining very short spans are painted black.
                            MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), 2);
                            s.setSpan(clickable, start, end, flags);
                        }
                    } else {
                        // Full links, hashtags and inserted mentions are light blue. A typed web
                        // URL fetches a link preview only while no preview URL is stored and
                        // isFirstTime is still true; a non-empty reply sets isFirstTime false, so
                        // later links fetch nothing.
                        MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), 1);
                        s.setSpan(clickable, start, end, flags);
                        if (linkUrl.isEmpty() && span.getURL().matches(Patterns.WEB_URL.toString()) && isFirstTime) {
                            getMetaTagsFromUrl(span.getURL());
                        }
                    }

                    // The URLSpan is dropped once copied, so only the MelrerioClickableSpan
                    // remains and the next pass does not convert it again.
                    s.removeSpan(span);
                }
            }
        };


        // The editor view is static, so this instance's view replaces any view left by a previous
        // PostingActivity.
        postContent = (EditTextCursorWatcher) findViewById(R.id.postContent);

        postContent.addTextChangedListener(postContentWatcher);
        // -1 means the text has no trailer yet.
        postContent.setUnclickableIndex(-1);
        txtTagsPosting = (TextView) findViewById(R.id.txtTagsPosting);
        txtTagsPosting.setVisibility(View.GONE);
        txtLocationPosting = (TextView) findViewById(R.id.txtLocationPosting);
        // The location label starts hidden but stays clickable; a click opens CheckInActivity.
        txtLocationPosting.setOnClickListener(onClickhandler);
        txtLocationPosting.setVisibility(View.GONE);
        photoContainer = (LinearLayout) findViewById(R.id.postPhotoThubList);
        photoContainer.setVisibility(View.GONE);
        btnTagPeoplePost = (ImageButton) findViewById(R.id.btnPostTagPeoplePost);
        btnTagPeoplePost.setOnClickListener(onClickhandler);
        btnVisibility = (ImageButton) findViewById(R.id.btnPostVisibility);
        btnVisibility.setOnClickListener(onClickhandler);
        btnPostCheckIn = (ImageButton) findViewById(R.id.btnPostCheckIn);
        btnPostCheckIn.setOnClickListener(onClickhandler);
        btnPostPhoto = (ImageButton) findViewById(R.id.btnPostPhoto);
        btnPostPhoto.setOnClickListener(onClickhandler);
        btnPostShare = (ImageButton) findViewById(R.id.btnPostShare);
        btnPostShare.setOnClickListener(onClickhandler);
        wallListProgressBarContainer = (RelativeLayout) findViewById(R.id.wallListProgressBarContainer);
        fullPostContainer = (RelativeLayout) findViewById(R.id.fullPostContainer);

        // initialize references and tags lists
        listTagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
        // Both lists are static, so creating them here also drops entries left by an earlier
        // editor.
        listTagsItemsReference = new ArrayList<SuggestionResultSearchTagging>();

        // initialize lists
        listView = new ListView(PostingActivity.this);
        // These ListViews are not part of the layout; they become the content of the visibility,
        // share and suggestion dialogs.
        lvSocialShare = new ListView(PostingActivity.this);
        listViewReferences = new ListView(PostingActivity.this);

        // set default post visibility and type of post
        postVisibility = 1;
        InitVisibility();
        // Defaults for a new post: type 1, no picker, no picture and no place; edit mode and the
        // pointed-wall extras override some of them below.
        postType = 1;
        photoOptions = 0;
        imagePost = null;
        imagePostString = new ArrayList<String>();
        imageFilePath = "";
        uploadedPhotoGuid = null;
        NewPhotoGuid = null;
        foursquareListItem = null;

        // initialize Social share
        InitSocialShare();

        // initialize References List
        InitReferenceList();

        //Initialize edit if edit, if create don't
        final WallListItem extraEdit = new Gson().fromJson(getIntent().getStringExtra("PostEditListItem"), WallListItem.class);
        if (extraEdit != null) {
            editPost = extraEdit;
            // In edit mode the share and photo buttons are hidden, so the attached media and
            // external sharing cannot be changed.
            updatePost = true;
            btnPostShare.setVisibility(View.GONE);
            btnPostPhoto.setVisibility(View.GONE);

            idPostEdit = editPost.IdPost;
            postType = editPost.IdTypeOfPost;
            postAsIdCompany = editPost.IdCompany;
            postAsIdProduct = editPost.IdProduct;
            postVisibility = editPost.IdTypeOfVisibility;

            // Runs after the post-as ids are copied, because the icon choice depends on which of
            // them is set.
            setVisibilityBtnPicture(editPost.IdTypeOfVisibility);

            // The post's own place wins; the photo's place is used only when the post has none.
            // Html.fromHtml decodes entities stored in the saved strings.
            if (editPost.LocationsDescription != null && editPost.LocationsDescription.isEmpty() == false) {
                foursquareListItem = new FoursquareListItem();
                foursquareListItem.setDescription(Html.fromHtml(editPost.LocationsDescription).toString());
                foursquareListItem.setCityName(Html.fromHtml(editPost.LocationsCityName).toString());
                foursquareListItem.setCountryName(Html.fromHtml(editPost.LocationsCountryName).toString());
                foursquareListItem.setX(editPost.LocationsX);
                foursquareListItem.setY(editPost.LocationsY);
            } else if (editPost.PhotoLocationsDescription != null && editPost.PhotoLocationsDescription.isEmpty() == false) {
                foursquareListItem = new FoursquareListItem();
                foursquareListItem.setDescription(Html.fromHtml(editPost.PhotoLocationsDescription).toString());
                foursquareListItem.setCityName(Html.fromHtml(editPost.PhotoLocationsCityName).toString());
                foursquareListItem.setCountryName(Html.fromHtml(editPost.PhotoLocationsCountryName).toString());
                foursquareListItem.setX(editPost.PhotoLocationsX);
                foursquareListItem.setY(editPost.PhotoLocationsY);
            }

            // Every original tag is copied here, references included, so the edit can send the old
            // list beside the new one.
            editOrglistTagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
            // Initialize tags info
            if (editPost.ListOfTags != null) {

                List<MelrerioTag> solItems = editPost.ListOfTags;
                for (int i = 0; i < solItems.size(); i++) {
                    MelrerioTag item = solItems.get(i);
                    SuggestionResultSearchOfFriends orgtag = new SuggestionResultSearchOfFriends();
                    orgtag.IdTagsTable = item.IdTagsTable;
                    orgtag.IdUser = item.IdUser != null ? item.IdUser : 0;
                    orgtag.IdProduct = item.IdProduct != null ? item.IdProduct : 0;
                    orgtag.IdCompany = item.IdCompany != null ? item.IdCompany : 0;
                    orgtag.FullName = item.FullName;
                    orgtag.FirstName = null;
                    orgtag.VideoId = null;
                    orgtag.Active = null;
                    orgtag.Picture = item.Picture;
                    orgtag.Selected = "true";
                    orgtag.IdUserGuid = item.IdUserGuid != null ? UUID.fromString(item.IdUserGuid) : null;
                    orgtag.IdCompanyGuid = item.IdCompanyGuid;
                    orgtag.IdProductGuid = item.IdProductGuid;
                    // id takes the last non-null GUID in the order user, company, product, so a
                    // product GUID wins over a company GUID, which wins over a user GUID.
                    if (item.IdUserGuid != null)
                        orgtag.id = item.IdUserGuid;
                    if (item.IdCompanyGuid != null)
                        orgtag.id = item.IdCompanyGuid.toString();
                    if (item.IdProductGuid != null)
                        orgtag.id = item.IdProductGuid.toString();
                    orgtag.IdTable = 0;
                    orgtag.IsReference = item.IsReference;
                    orgtag.FriendlyUrl = null;
                    orgtag.Selected = "true";
                    orgtag.IsFollowing = 0;
                    orgtag.ContactStatus = 0;
                    orgtag.IsProductCreator = 0;
                    orgtag.IsCompanyCreator = 0;
                    editOrglistTagsItems.add(orgtag);

                    // Plain tags go to listTagsItems and appear in the trailer; references go to
                    // listTagsItemsReference so their mention spans can be turned back into markup
                    // when posting.
                    if (!item.IsReference) {
                        SuggestionResultSearchOfFriends tag = new SuggestionResultSearchOfFriends();
                        tag.IdTagsTable = item.IdTagsTable;
                        tag.IdUser = item.IdUser != null ? item.IdUser : 0;
                        tag.IdProduct = item.IdProduct != null ? item.IdProduct : 0;
                        tag.IdCompany = item.IdCompany != null ? item.IdCompany : 0;
                        tag.FullName = item.FullName;
                        tag.FirstName = null;
                        tag.VideoId = null;
                        tag.Active = null;
                        tag.Picture = item.Picture;
                        tag.Selected = "true";
                        tag.IdUserGuid = item.IdUserGuid != null ? UUID.fromString(item.IdUserGuid) : null;
                        tag.IdCompanyGuid = item.IdCompanyGuid;
                        tag.IdProductGuid = item.IdProductGuid;
                        if (item.IdUserGuid != null)
                            tag.id = item.IdUserGuid;
                        if (item.IdCompanyGuid != null)
                            tag.id = item.IdCompanyGuid.toString();
                        if (item.IdProductGuid != null)
                            tag.id = item.IdProductGuid.toString();
                        tag.IdTable = 0;
                        tag.IsReference = item.IsReference;
                        tag.FriendlyUrl = null;
                        tag.Selected = "true";
                        tag.IsFollowing = 0;
                        tag.ContactStatus = 0;
                        tag.IsProductCreator = 0;
                        tag.IsCompanyCreator = 0;

                        listTagsItems.add(tag);
                    } else {

                        SuggestionResultSearchTagging ref = new SuggestionResultSearchTagging();
                        ref.IdTagsTable = item.IdTagsTable;
                        ref.IdUser = item.IdUser != null ? item.IdUser : 0;
                        ref.IdProduct = item.IdProduct != null ? item.IdProduct : 0;
                        ref.IdCompany = item.IdCompany != null ? item.IdCompany : 0;
                        ref.FullName = item.FullName;
                        ref.Picture = item.Picture;
                        ref.IdUserGuid = item.IdUserGuid != null ? UUID.fromString(item.IdUserGuid) : null;
                        ref.IdCompanyGuid = item.IdCompanyGuid;
                        ref.IdProductGuid = item.IdProductGuid;
                        if (item.IdUserGuid != null)
                            ref.id = item.IdUserGuid;
                        if (item.IdCompanyGuid != null)
                            ref.id = item.IdCompanyGuid.toString();
                        if (item.IdProductGuid != null)
                            ref.id = item.IdProductGuid.toString();
                        listTagsItemsReference.add(ref);
                    }
                }
            }

            // Text posts keep their words in PostContents and media posts in
            // PhotoVideoDescription. postParseString turns links, hashtags and @[[guid][name]]
            // references into anchors, and setTextViewHTML turns those into spans, so mentions
            // come back as ~reference~ spans that the watcher keeps.
            if (editPost.PostIdPhotos == null) {
                setTextViewHTML(postContent, postParseString(editPost.PostContents, true, true, true, editPost.ListOfTags), false);
            } else {
                setTextViewHTML(postContent, postParseString(editPost.PhotoVideoDescription, true, true, true, editPost.ListOfTags), false);
            }
            // Appends the trailer for the loaded tags and place, then moves the caret to the end
            // of the text.
            setPostingTagsTextView();
            postContent.setSelection(postContent.getText().length());

        } else {
            // Get location information
            Serializable extra = getIntent().getSerializableExtra("locationSelected");
            // A place chosen before this screen opened; setLocation lets an empty text pass the
            // check in PostingBtnClick.
            if (extra != null) {
                setLocation = true;
                foursquareListItem = (FoursquareListItem) extra;
                setPostingTagsTextView();
            }

            //If its called from wall -> post for user, company etc. Intent Extras will contain pointed type, pointed int and pointed visibility
            Bundle exts = getIntent().getExtras();

            // Extras for a new post: an optional picker to open and, when started from a wall,
            // that wall's type, id and visibility.
            if (exts != null) {
                if (exts.containsKey("PhotoOptions")) {
                    photoOptions = exts.getInt("PhotoOptions");
                }

                if (exts.containsKey("pointedType")) {
                    pointedType = exts.getInt("pointedType");

                    // pointedInt goes to the field matching pointedType: 1 user, 2 company, 3
                    // product, 4 event, 5 community; any other type sets none of them.
                    if (exts.containsKey("pointedInt")) {
                        switch (pointedType) {
                            case 1:
                                idUserPointed = exts.getInt("pointedInt");
                                break;
                            case 2:
                                idCompanyPointed = exts.getInt("pointedInt");
                                break;
                            case 3:
                                idProductPointed = exts.getInt("pointedInt");
                                break;
                            case 4:
                                idEventPointed = exts.getInt("pointedInt");
                                break;
                            case 5:
                                idCommunityPointed = exts.getInt("pointedInt");
                                break;
                        }
                    }
                    // The wall's own visibility becomes the post's default. Codes 7 and 8 have no
                    // case in setVisibilityBtnPicture, so their icons are set here.
                    if (exts.containsKey("pointedVisibility")) {
                        pointedVisibility = exts.getInt("pointedVisibility");
                        postVisibility = pointedVisibility;

                        if(postVisibility == 7){
                            btnVisibility.setImageResource(R.drawable.visibility_attendants);
                        }
                        if(postVisibility == 8){
                            btnVisibility.setImageResource(R.drawable.visibility_members);
                        }
                    }
                }
            }
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The post-as list is offered only for a new post; an edit keeps the identity taken from
        // editPost.
        if (!updatePost) {
            ActionBar actionBar = getSupportActionBar();
            fillPostAsMenu(actionBar);
        } else {
            setTitle("Edit Post");
        }


        // Runs after the toolbar is set up, so a picker requested by the caller opens straight
        // away.
        if (photoOptions > 0) {
            openPhotoOptions(photoOptions);
        }

        String extraText = getIntent().getStringExtra(ARG_TEXT_TO_POST);
        extraPhotoPath = getIntent().getStringExtra(ARG_PHOTO_PATH);

        // The shared text is parsed as HTML; setting it runs the text watcher like typed input.
        if (!TextUtils.isEmpty(extraText)) {
            postContent.setText(Html.fromHtml(extraText));
        }

        // A deeplinked photo is added at once when storage can be read; otherwise permission is
        // requested and the photo is added from onRequestPermissionsResult.
        if (!TextUtils.isEmpty(extraPhotoPath)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                addPhotoFromDeeplink();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "Read external storage permission is required to add photo/video in post.", Toast.LENGTH_LONG).show();
                }
                // requestPermissions exists only from API 23, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_CODE_READ_EXTERNAL_STORAGE_DEEPLINK_PHOTO);
                }
            }
        }

        // Created last; the share list's click listener reads this field only when a row is
        // tapped.
        externalShareWrapper = new ExternalShare(globApp, this);

    }

    /**
     * Wraps the path in an intent shaped like the selector's reply ("select_result" list), so
     * imageSelecting handles it like a picked image.
     */
    private void addPhotoFromDeeplink() {
        if (extraPhotoPath != null) {
            ArrayList<String> list = new ArrayList<>();
            list.add(extraPhotoPath);

            Intent data = new Intent();
            data.putExtra("select_result", list);
            imageSelecting(data);
        }
    }

    public static String postParseString(String text, boolean link, boolean hashtag, boolean references, List<MelrerioTag> tags) {

        String htmlOutput = text;
        if (link) {
            htmlOutput = htmlOutput.replaceAll("(?:(?:http|https):\\/\\/)?(?:[a-zA-Z0-9]{1}[-a-zA-Z0-9.]+\\.[a-zA-Z]{2,4})(?:\\/[-a-zA-Z0-9@:;%_\\+.~#?&/=])*[#?]*[-a-zA-Z0-9@:;%_\\+.~#?&/=\"]*",
                    "<a href='openlink/$0'><font color='" + tagsColor + "'>$0</font></a>");
        }
        // A hashtag must start the text or follow whitespace, and the whitespace is part of $0, so
        // " #fun" yields an href of "openhashtag/ #fun".
        if (hashtag) {
            htmlOutput = htmlOutput.replaceAll("([ \\t\\n\\f\\r]+#|^#)[^\\s]+",
                    "<a href='openhashtag/$0'><font color='" + tagsColor + "'>$0</font></a>");
        }

        if (references) {
            htmlOutput = parseReferences(htmlOutput, tags);
        }

        return htmlOutput;
    }


    /**
     * Replaces each @[[guid][name]] token with the anchor from getReplacement and copies the text
     * between tokens unchanged. The GUID part accepts only lowercase letters and digits in
     * 8-4-4-4-12 groups, so an uppercase GUID is left as plain text.
     */
    private static String parseReferences(String text, List<MelrerioTag> tags) {
        StringBuffer result = new StringBuffer();
        // references look like @[[guid][name]]
        Pattern pattern = Pattern.compile("@\\[\\[[a-z0-9]{8}(?:-[a-z0-9]{4}){3}-[a-z0-9]{12}\\]\\[[^\\]]*\\]\\]");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find())
            matcher.appendReplacement(result, getReplacement(matcher, tags));
        matcher.appendTail(result);
        return result.toString();
    }

    private static String getReplacement(Matcher matcher, List<MelrerioTag> tags) {
        String word = matcher.group(0);
        StringBuilder sb = new StringBuilder();

        String s = word.replaceAll("[\\]\\[]", "");
        String[] vals = s.split("@");
        String guid = vals[1];
        // Returns the anchor of the first reference tag whose GUID of the owner type's kind equals
        // the token's GUID, ignoring case; with no match or null tags the result is empty, so the
        // token disappears from the text.
        int size = tags != null ? tags.size() : 0;
        for (int i = 0; i < size; i++) {
            MelrerioTag tag = tags.get(i);
            if (tag.IsReference) {
                // Owner type 1 is matched on the user GUID, 2 on the company GUID and 3 on the
                // product GUID.
                if (tag.TagOwnerType == 1 && tag.IdUserGuid.equalsIgnoreCase(guid)) {
                    sb.append("<a href='~reference~" + tag.IdUserGuid + "'><font color='" + tagsColor + "'>" + tag.FullName + "</font></a>");
                    break;
                }
                if (tag.TagOwnerType == 2 && tag.IdCompanyGuid.toString().equalsIgnoreCase(guid)) {
                    sb.append("<a href='~reference~" + tag.IdCompanyGuid + "'><font color='" + tagsColor + "'>" + tag.FullName + "</font></a>");
                    break;
                }
                if (tag.TagOwnerType == 3 && tag.IdProductGuid.toString().equalsIgnoreCase(guid)) {
                    sb.append("<a href='~reference~" + tag.IdProductGuid + "'><font color='" + tagsColor + "'>" + tag.FullName + "</font></a>");
                    break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Schedules a mention search 500 ms after the latest keystroke. The task is scheduled to
     * repeat, but its first run posts to the main-thread handler, which starts getReferenceList
     * and cancels the task, so one scheduling yields one search.
     */
    public void doTimerTask(String current) {

        searchTimerTask = new TimerTask() {
            @Override
            public void run() {
                final TimerTask self = this;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getReferenceList(current);
                        self.cancel();

                    }
                });
            }
        };

        // public void schedule (TimerTask task, long delay, long period)
        searchTimer.schedule(searchTimerTask,
                500,  // amount of time in milliseconds before first execution
                500); // interval in milliseconds in which the task was to be executed
    }

    /**
     * Cancels the pending search, if any; cancelling a task that already ran has no effect, and
     * searchTimer itself keeps running.
     */
    public void stopTask() {
        if (searchTimerTask != null)
            searchTimerTask.cancel();
    }

    /**
     * Fetches reference suggestions for a term starting with '@' on a background thread, then
     * shows the ones not already mentioned in the floating dialog.
     */
    public void getReferenceList(String current) {

        new AsyncTask<Void, Void, ElementTagsReference>() {

            @Override
            protected ElementTagsReference doInBackground(Void... params) {

                ElementTagsReference tags = null;

                ServiceCalls sc = RestAPIFactory.getRestService();


                // whereClause drops the leading '@', so "@an" sends "an"; pointedType is sent as
                // the literal "0" whatever this screen's pointedType is.
                Map<String, String> ops = new LinkedHashMap(5);
                ops.put("pointedGuid", globApp.getPointedGuid().toString());
                ops.put("pointedInt", globApp.getPointedId().toString());
                ops.put("pointedType", "0");
                ops.put("whereClause", current.substring(1));
                ops.put("queryKey", "Users");
                ops.put("ticket", globApp.getTicket());

                // A failed request leaves tags null; onPostExecute then throws on it inside its
                // own try, and the catch only prints the trace, so nothing is shown.
                try {
                    tags = sc.GetTagsReference(ops);
                } catch (RetrofitError error) {
                }
                return tags;
            }

            @Override
            protected void onPostExecute(ElementTagsReference responseTags) {
                try {
                    ArrayList<SuggestionResultSearchTagging> referenceList = new ArrayList<SuggestionResultSearchTagging>();
                    // A suggestion is skipped when a pending reference has the same user, company
                    // or product GUID; the null checks are on the pending item's GUIDs only.
                    for (int i = 0; i < responseTags.getListTagsForUser().size(); i++) {
                        SuggestionResultSearchTagging item = responseTags.getListTagsForUser().get(i);
                        boolean addRef = true;
                        if (listTagsItemsReference.size() > 0) {
                            for (int j = 0; j < listTagsItemsReference.size(); j++) {
                                SuggestionResultSearchTagging compare = listTagsItemsReference.get(j);
                                if (compare.IdUserGuid != null && compare.IdUserGuid.equals(item.IdUserGuid)) {
                                    addRef = false;
                                    break;
                                }
                                if (compare.IdCompanyGuid != null && compare.IdCompanyGuid.equals(item.IdCompanyGuid)) {
                                    addRef = false;
                                    break;
                                }
                                if (compare.IdProductGuid != null && compare.IdProductGuid.equals(item.IdProductGuid)) {
                                    addRef = false;
                                    break;
                                }
                            }
                        }
                        if (addRef)
                            referenceList.add(item);
                    }

                    if (referenceList.size() > 0) {
                        ReferencesListAdapter dataAdapter = new ReferencesListAdapter(PostingActivity.this);
                        dataAdapter.addAll(referenceList);

                        listViewReferences.setAdapter(dataAdapter);

                        // Vertical offset of the caret line's top inside postContent: baseline
                        // plus ascent, where ascent is negative, so baseline 120 and ascent -30
                        // give 90.
                        int pos = postContent.getSelectionStart();
                        Layout layout = postContent.getLayout();
                        int line = layout.getLineForOffset(pos);
                        int baseline = layout.getLineBaseline(line);
                        int ascent = layout.getLineAscent(line);
                        int y = baseline + ascent;

                        // The first showing builds a dialog that neither dims the screen nor
                        // blocks touches outside it, at top-left gravity. It sits at postContent's
                        // left edge and 75 pixels below its bottom plus the caret line offset, and
                        // is 700 pixels tall.
                        if (alertDialogReference == null) {
                            postContentBottom = postContent.getBottom()+75;
                            postContentLeft = postContent.getLeft();
                            alertDialogReference = new AlertDialog.Builder(PostingActivity.this)
                                    .setView(listViewReferences)
                                    .show();
                            alertDialogReference.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            alertDialogReference.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                            WindowManager.LayoutParams wmlp = alertDialogReference.getWindow().getAttributes();
                            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
                            wmlp.x = postContentLeft;
                            wmlp.y = postContentBottom+ y;
                            wmlp.height = 700;

                            alertDialogReference.getWindow().setAttributes(wmlp);
                            alertDialogReference.setCancelable(true);
                            alertDialogReference.setCanceledOnTouchOutside(true);
                        } else {
                            // Later showings keep the stored left and bottom and only move the
                            // dialog to the current caret line.
                            WindowManager.LayoutParams wmlp = alertDialogReference.getWindow().getAttributes();
                            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
                            wmlp.height = 700;
                            wmlp.x = postContentLeft; //left margin
                            wmlp.y = postContentBottom+ y;//your Y position
                            alertDialogReference.getWindow().setAttributes(wmlp);
                            alertDialogReference.show();


                        }
                    } else {
                        // With nothing new to suggest, the dialog is cancelled.
                        alertDialogReference.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Fills the action bar's list navigation: the logged-in user comes first, checked and
     * preselected, and the identities returned by GetPostAsMenuForUser are appended unchecked.
     * Picking an item sets the post-as ids and may reset visibility.
     */
    public void fillPostAsMenu(ActionBar actionBar) {

        postAsAdapter = new PostAsSpinnerAdapter(this, "Post as ");
        postAsAdapter.add(new PostAsWrapper(globApp.getUserLoggedInfo().Id, globApp.getUserLoggedInfo().FullName, globApp.getUserLoggedInfo().ProfilePicture, globApp.getUserLoggedInfo().GuidId, 1, true, globApp.getUserLoggedInfo().GuidId));
        postAsItemsSelected = globApp.getUserLoggedInfo().GuidId;
        mOnNavigationListener = new ActionBar.OnNavigationListener() {

            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                PostAsWrapper item = postAsAdapter.getItem(itemPosition);
                // Changing the post-as identity resets visibility to Public (1), because the
                // allowed choices in SetVisibilityList differ per identity. The icon is set to the
                // Public icon.
                if (postAsItemsSelected != item.IdObjectGuid && postVisibility != 1) {
                    postVisibility = 1;
                    btnVisibility.setImageResource(R.drawable.visibility_active);
                    Toast.makeText(PostingActivity.this, "Visibility is set to Public", Toast.LENGTH_LONG).show();
                }
                postAsItemsSelected = item.IdObjectGuid;

                // Object type 1 clears both ids (posting as the user), 2 sets the company id and 3
                // the product id; other types leave the previous values.
                if (item.ObjectType == 1) {
                    postAsIdCompany = null;
                    postAsIdProduct = null;
                } else if (item.ObjectType == 2) {
                    postAsIdCompany = item.IdObject;
                    postAsIdProduct = null;
                } else if (item.ObjectType == 3) {
                    postAsIdCompany = null;
                    postAsIdProduct = item.IdObject;
                }

                // The check flag is cleared on all items and then set on the picked one.
                int size = postAsAdapter.getCount();
                for (int i = 0; i < size; i++) {
                    postAsAdapter.getItem(i).check = false;
                }
                item.check = true;
                return true;
            }
        };
        actionBar.setListNavigationCallbacks(postAsAdapter, mOnNavigationListener);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        Map<String, String> ops = new LinkedHashMap(2);
        ops.put("idUser", globApp.getPointedId().toString());
        ops.put("ticket", globApp.getTicket());

        // Loaded asynchronously, so the list first shows only the user and grows when the reply
        // arrives.
        new LoadData<ArrayList<PostAsWrapper>>(ops).execute("GetPostAsMenuForUser", PostAsWrapperList.class, new DataLoadedCallback<ArrayList<PostAsWrapper>>() {

            @Override
            public void onDataLoaded(ArrayList<PostAsWrapper> result, Response resp) {
                // The reply closes an open suggestion dialog before adding the identities.
                if (alertDialogReference != null) alertDialogReference.cancel();
                for (int i = 0; i < result.size(); i++) {
                    postAsAdapter.add(new PostAsWrapper(result.get(i).IdObject, result.get(i).ObjectName, result.get(i).ObjectPhoto, result.get(i).IdObjectGuid, result.get(i).ObjectType, false, null));
                }
            }

            @Override
            public void onDataLoadingError() {

            }
        }, PostingActivity.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    /**
     * Cancelling the Timer stops pending searches and ends its thread. The static views are
     * cleared only while they still refer to this instance's views, so a newer PostingActivity
     * that already replaced them keeps its own.
     */
    @Override
    protected void onDestroy() {
        searchTimer.cancel();
        if (txtLocationPosting == findViewById(R.id.txtLocationPosting)) txtLocationPosting = null;
        if (txtTagsPosting == findViewById(R.id.txtTagsPosting)) txtTagsPosting = null;
        if (postContent == findViewById(R.id.postContent)) postContent = null;
        super.onDestroy();
    }

    /**
     * Picking a row stores its visibility code, shows the row's active icon on the button and
     * closes the dialog; alertDialogStores exists by then because SetVisibilityList creates it
     * before the list can be tapped.
     */
    public void InitVisibility() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                VisibilityListItem item = (VisibilityListItem) a.getItemAtPosition(i);
                postVisibility = item.visibility;
                listView.setVisibility(View.GONE);
                btnVisibility.setImageResource(item.visibilityImageActive);
                alertDialogStores.cancel();
            }
        });
    }

    /**
     * A share row does anything only with a network connection; the click goes to ExternalShare
     * together with the share button, the editor and the checkSocialShare array.
     */
    public void InitSocialShare() {

        lvSocialShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                if (NetworkUtil.getInternetStatus(PostingActivity.this)) {
                    externalShareWrapper.initSocialShare(btnPostShare, postContent, a, v, i, checkSocialShare);
                } else {
                    Toast.makeText(PostingActivity.this, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Picking a suggestion records it as a pending reference and replaces the text from the last
     * '@' before the caret up to the caret with an anchor whose URL is "~reference~" plus the item
     * id; the watcher turns that anchor into a kept MelrerioClickableSpan.
     */
    public void InitReferenceList() {

        listViewReferences.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                SuggestionResultSearchTagging item = (SuggestionResultSearchTagging) a.getItemAtPosition(i);

                Editable s = postContent.getEditableText();

                listTagsItemsReference.add(item);

                int mentionEnd = postContent.getSelectionStart();
                // If no '@' comes before the caret, the search restarts from the end of the text.
                // With the caret at 0 in "@an", lastIndexOf('@', -1) is -1, so mentionEnd becomes
                // 3 and "@an" is replaced.
                if (s.toString().lastIndexOf("@", mentionEnd - 1) < 0) mentionEnd = s.length();
                s.replace(s.toString().lastIndexOf("@", mentionEnd - 1), mentionEnd, Html.fromHtml("<a href='~reference~" + item.id + "'>" + item.FullName + "</a>"));

                alertDialogReference.cancel();
            }
        });
    }

    /**
     * Picks the active icon for a visibility code by identity: as a company, codes 1, 4, 5 and 6;
     * as a product, 1, 4 and 5; as the user, 1, 2, 4 and 5. Any other code leaves the icon as it
     * is.
     */
    public void setVisibilityBtnPicture(int visibility) {

        if (postAsIdCompany != null) {
            switch (visibility) {
                case 1:
                    btnVisibility.setImageResource(R.drawable.visibility_active);
                    break;
                case 5:
                    btnVisibility.setImageResource(R.drawable.visibility_followers_active);
                    break;
                case 4:
                    btnVisibility.setImageResource(R.drawable.visibility_onlyme_active);
                    break;
                case 6:
                    btnVisibility.setImageResource(R.drawable.visibility_connections_active);
                    break;
            }
        } else if (postAsIdProduct != null) {
            switch (visibility) {
                case 1:
                    btnVisibility.setImageResource(R.drawable.visibility_active);
                    break;
                case 5:
                    btnVisibility.setImageResource(R.drawable.visibility_followers_active);
                    break;
                case 4:
                    btnVisibility.setImageResource(R.drawable.visibility_onlyme_active);
                    break;
            }
        } else {
            switch (visibility) {
                case 1:
                    btnVisibility.setImageResource(R.drawable.visibility_active);
                    break;
                case 2:
                    btnVisibility.setImageResource(R.drawable.visibility_connections_active);
                    break;
                case 5:
                    btnVisibility.setImageResource(R.drawable.visibility_followers_active);
                    break;
                case 4:
                    btnVisibility.setImageResource(R.drawable.visibility_onlyme_active);
                    break;
            }
        }
    }

    /**
     * Builds the visibility choices for the current wall and identity, marks as selected the row
     * equal to postVisibility, shows them in a bottom dialog and hides the keyboard.
     */
    public void SetVisibilityList() {
        ArrayList<VisibilityListItem> VisibilityList = new ArrayList<VisibilityListItem>();

        if (pointedType > 0) { //If its called from wall -> post for user, company etc. Intent Extras will contain pointed type, pointed int and pointed visibility

            switch (pointedType) {
                //User
                case 1: {
                    if (postAsIdCompany != null) { //on behalf of
                        VisibilityListItem item3 = new VisibilityListItem(R.drawable.visibility, "Public", postVisibility == 1, 1, R.drawable.visibility_active);
                        VisibilityList.add(item3);

                        VisibilityListItem item4 = new VisibilityListItem(R.drawable.visibility_followers, "Followers", postVisibility == 5, 5, R.drawable.visibility_followers_active);
                        VisibilityList.add(item4);

                        VisibilityListItem item5 = new VisibilityListItem(R.drawable.visibility_connections, "Employees", postVisibility == 6, 6, R.drawable.visibility_connections_active);
                        VisibilityList.add(item5);

                        VisibilityListItem item7 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only admins", postVisibility == 4, 4, R.drawable.visibility_onlyme_active);
                        VisibilityList.add(item7);

                    } else if (postAsIdProduct != null) {
                        VisibilityListItem item3 = new VisibilityListItem(R.drawable.visibility, "Public", postVisibility == 1, 1, R.drawable.visibility_active);
                        VisibilityList.add(item3);

                        VisibilityListItem item4 = new VisibilityListItem(R.drawable.visibility_followers, "Followers", postVisibility == 5, 5, R.drawable.visibility_followers_active);
                        VisibilityList.add(item4);

                        VisibilityListItem item7 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only admins", postVisibility == 4, 4, R.drawable.visibility_onlyme_active);
                        VisibilityList.add(item7);
                    } else {
                        VisibilityListItem items = new VisibilityListItem(R.drawable.visibility, "Public", postVisibility == 1, 1, R.drawable.visibility_active);
                        VisibilityList.add(items);

                        VisibilityListItem items1 = new VisibilityListItem(R.drawable.visibility_connections, "Connections", postVisibility == 2, 2, R.drawable.visibility_connections_active);
                        VisibilityList.add(items1);

                        VisibilityListItem items2 = new VisibilityListItem(R.drawable.visibility_followers, "Followers", postVisibility == 5, 5, R.drawable.visibility_followers_active);
                        VisibilityList.add(items2);

                        VisibilityListItem items3 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only me", postVisibility == 4, 4, R.drawable.visibility_onlyme_active);
                        VisibilityList.add(items3);
                    }
                    break;
                }
                //Company
                case 2: {
                    VisibilityListItem item3 = new VisibilityListItem(R.drawable.visibility, "Public", postVisibility == 1, 1, R.drawable.visibility_active);
                    VisibilityList.add(item3);

                    VisibilityListItem item4 = new VisibilityListItem(R.drawable.visibility_followers, "Followers", postVisibility == 5, 5, R.drawable.visibility_followers_active);
                    VisibilityList.add(item4);

                    VisibilityListItem item5 = new VisibilityListItem(R.drawable.visibility_connections, "Employees", postVisibility == 6, 6, R.drawable.visibility_connections_active);
                    VisibilityList.add(item5);

                    VisibilityListItem item7 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only admins", postVisibility == 4, 4, R.drawable.visibility_onlyme_active);
                    VisibilityList.add(item7);
                    break;
                }
                //Product
                case 3: {
                    VisibilityListItem item72 = new VisibilityListItem(R.drawable.visibility, "Public", postVisibility == 1, 1, R.drawable.visibility_active);
                    VisibilityList.add(item72);

                    VisibilityListItem item73 = new VisibilityListItem(R.drawable.visibility_followers, "Followers", postVisibility == 5, 5, R.drawable.visibility_followers_active);
                    VisibilityList.add(item73);

                    // On a product wall, Employees is offered only when posting as a company.
                    if (postAsIdCompany != null) {
                        VisibilityListItem item74 = new VisibilityListItem(R.drawable.visibility_connections, "Employees", postVisibility == 6, 6, R.drawable.visibility_connections_active);
                        VisibilityList.add(item74);
                    }

                    VisibilityListItem item75 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only admins", postVisibility == 4, 4, R.drawable.visibility_onlyme_active);
                    VisibilityList.add(item75);
                    break;
                }
                //Event
                case 4: {
                    // Public is offered only when the event's own visibility is 1 or 9, and a
                    // current value of 9 shows as Public selected.
                    if (pointedVisibility == 1 || pointedVisibility == 9) {
                        VisibilityListItem item = new VisibilityListItem(R.drawable.visibility, "Public", postVisibility == 1 || postVisibility == 9, 1, R.drawable.visibility_active);
                        VisibilityList.add(item);
                    }

                    VisibilityListItem item1 = new VisibilityListItem(R.drawable.visibility_attendants, "Attendants", postVisibility == 7, 7, R.drawable.visibility_attendants);
                    VisibilityList.add(item1);

                    VisibilityListItem item2 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only hosts", postVisibility == 4, 4, R.drawable.visibility_onlyme_active);
                    VisibilityList.add(item2);
                    break;
                }
                //Community
                case 5: {
                    if (pointedVisibility == 1 || pointedVisibility == 9) {
                        VisibilityListItem item31 = new VisibilityListItem(R.drawable.visibility, "Public", postVisibility == 1 || postVisibility == 9, 1, R.drawable.visibility_active);
                        VisibilityList.add(item31);
                    }
                    VisibilityListItem item312 = new VisibilityListItem(R.drawable.visibility_members, "Members", postVisibility == 8, 8, R.drawable.visibility_members);
                    VisibilityList.add(item312);

                    VisibilityListItem item314 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only admins", postVisibility == 4, 4, R.drawable.visibility_onlyme_active);
                    VisibilityList.add(item314);
                    break;
                }
            }
        } else { //If no pointed wall was given (on post for)

            if (postAsIdCompany == null && postAsIdProduct == null) {
                VisibilityListItem items0 = new VisibilityListItem(R.drawable.visibility, "Public", postVisibility == 1, 1, R.drawable.visibility_active);
                VisibilityList.add(items0);

                VisibilityListItem items1 = new VisibilityListItem(R.drawable.visibility_connections, "Connections", postVisibility == 2, 2, R.drawable.visibility_connections_active);
                VisibilityList.add(items1);

                VisibilityListItem items2 = new VisibilityListItem(R.drawable.visibility_followers, "Followers", postVisibility == 5, 5, R.drawable.visibility_followers_active);
                VisibilityList.add(items2);

                VisibilityListItem items3 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only me", postVisibility == 4, 4, R.drawable.visibility_onlyme_active);
                VisibilityList.add(items3);
            } else if (postAsIdCompany != null) {
                VisibilityListItem item3 = new VisibilityListItem(R.drawable.visibility, "Public", postVisibility == 1, 1, R.drawable.visibility_active);
                VisibilityList.add(item3);

                VisibilityListItem item4 = new VisibilityListItem(R.drawable.visibility_followers, "Followers", postVisibility == 5, 5, R.drawable.visibility_followers_active);
                VisibilityList.add(item4);

                VisibilityListItem item5 = new VisibilityListItem(R.drawable.visibility_connections, "Employees", postVisibility == 6, 6, R.drawable.visibility_connections_active);
                VisibilityList.add(item5);

                VisibilityListItem item7 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only admins", postVisibility == 4, 4, R.drawable.visibility_onlyme_active);
                VisibilityList.add(item7);
            } else {
                VisibilityListItem item3 = new VisibilityListItem(R.drawable.visibility, "Public", postVisibility == 1, 1, R.drawable.visibility_active);
                VisibilityList.add(item3);

                VisibilityListItem item4 = new VisibilityListItem(R.drawable.visibility_followers, "Followers", postVisibility == 5, 5, R.drawable.visibility_followers_active);
                VisibilityList.add(item4);

                VisibilityListItem item7 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only admins", postVisibility == 4, 4, R.drawable.visibility_onlyme_active);
                VisibilityList.add(item7);
            }
        }

        // A new adapter each time, so the selected marks reflect the current postVisibility.
        VisibilityListAdapter dataAdapter = new VisibilityListAdapter(PostingActivity.this);
        dataAdapter.addAll(VisibilityList);

        listView.setAdapter(dataAdapter);

        // The dialog is created on first use and then reused with the new adapter.
        if (alertDialogStores == null) {
            alertDialogStores = new AlertDialog.Builder(PostingActivity.this)
                    .setView(listView)
                    .show();
            alertDialogStores.getWindow().setGravity(Gravity.BOTTOM);
            alertDialogStores.setCancelable(true);
            alertDialogStores.setCanceledOnTouchOutside(true);
        } else {
            alertDialogStores.show();
        }
        // Hiding the keyboard uses the focused view's window token, so some view needs focus here.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(PostingActivity.this.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(PostingActivity.this.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Builds the three share rows in index order, so row i shows flag i of checkSocialShare, and
     * shows them in a reusable bottom dialog with multiple choice.
     */
    public void SetSocialShareList() {

        ArrayList<SocialShareListItem> SocialShareList = new ArrayList<SocialShareListItem>();
        SocialShareListItem item = new SocialShareListItem(R.drawable.facebookm, "Facebook", checkSocialShare[0]);
        SocialShareList.add(item);

        SocialShareListItem item1 = new SocialShareListItem(R.drawable.linkedinm, "LinkedIn", checkSocialShare[1]);
        SocialShareList.add(item1);

        SocialShareListItem item2 = new SocialShareListItem(R.drawable.twitterm, "Twitter", checkSocialShare[2]);
        SocialShareList.add(item2);

        SocialShareListAdapter dataAdapter = new SocialShareListAdapter(PostingActivity.this);
        dataAdapter.addAll(SocialShareList);

        lvSocialShare.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvSocialShare.setItemsCanFocus(false);
        lvSocialShare.setAdapter(dataAdapter);

        if (alertDialogSocialShare == null) {
            alertDialogSocialShare = new AlertDialog.Builder(PostingActivity.this)
                    .setView(lvSocialShare)
                    .show();
            alertDialogSocialShare.getWindow().setGravity(Gravity.BOTTOM);
            alertDialogSocialShare.setCancelable(true);
            alertDialogSocialShare.setCanceledOnTouchOutside(true);
        } else {

            alertDialogSocialShare.show();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(PostingActivity.this.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(PostingActivity.this.getCurrentFocus().getWindowToken(), 0);

    }

    /**
     * Static entry point for setting the check-in place; it stores the place and rebuilds the
     * trailer in the open editor.
     */
    public static void setFoursquareListItem(FoursquareListItem item) {
        foursquareListItem = item;
        setPostingTagsTextView();
    }

    /**
     * Replaces the tag list as a whole with the given one and rebuilds the trailer.
     */
    public static void setlistTagged(ArrayList<SuggestionResultSearchOfFriends> wrapperot) {
        listTagsItems = wrapperot;
        setPostingTagsTextView();
    }

    /**
     * Builds the trailer HTML from the plain tags and the place, then writes it over the old
     * trailer or appends it. With one tag it shows "- with A"; with two, "A and B"; with three,
     * "A, B and C"; with five, "A, B and 3 others".
     */
    private static void setPostingTagsTextView() {
        String checkInText = "";
        List<SuggestionResultSearchOfFriends> tags = new ArrayList<SuggestionResultSearchOfFriends>();

        // References are left out, since they already appear as mentions in the text.
        if (listTagsItems != null && listTagsItems.size() > 0) {
            int size = listTagsItems.size();
            for (int i = 0; i < size; i++) {
                if (!listTagsItems.get(i).IsReference) {
                    tags.add(listTagsItems.get(i));
                }
            }
        }

        // The first piece carries the tempunclickable marker, so the watcher records where the
        // trailer begins.
        if (tags.size() > 0) {
            checkInText += "<a href='tempunclickable'>&nbsp;- with </a>";
            int size = tags.size();
            // Up to two tags get their names before "and": one when there are at most two tags,
            // two otherwise.
            int limit = 2;
            if (size <= 2) {
                limit = 1;
            }
            for (int i = 0; i < limit; i++) {
                SuggestionResultSearchOfFriends tag = tags.get(i);
                if (i != 0) {
                    checkInText += ", ";
                }
                if (tag.IdProductGuid != null && !tag.IdProductGuid.toString().isEmpty()) {
                    checkInText += "<a href='tempblack'>" + tag.FullName + "</a>";
                } else if (tag.IdCompanyGuid != null && !tag.IdCompanyGuid.toString().isEmpty()) {
                    checkInText += "<a href='tempblack'>" + tag.FullName + "</a>";
                } else {
                    checkInText += "<a href='tempblack'>" + tag.FullName + "</a>";
                }
            }
            if (size - limit == 1) {
                SuggestionResultSearchOfFriends tag = tags.get(limit);
                checkInText += "<a href='temp'> and </a>";
                if (tag.IdProductGuid != null && !tag.IdProductGuid.toString().isEmpty()) {
                    checkInText += "<a href='tempblack'>" + tag.FullName + "</a>";
                } else if (tag.IdCompanyGuid != null && !tag.IdCompanyGuid.toString().isEmpty()) {
                    checkInText += "<a href='tempblack'>" + tag.FullName + "</a>";
                } else {
                    checkInText += "<a href='tempblack'>" + tag.FullName + "</a>";
                }
            } else if (size - limit > 1) {
                // More than one remaining tag is summed up as a count, as in "3 others".
                checkInText += "<a href='temp'> and </a>";
                checkInText += "<a href='tempblack'>" + (size - limit) + " others</a>";
            }
        }
        // The place joins the tag list with " at "; without tags the " - at " piece becomes the
        // trailer's start marker.
        if (foursquareListItem != null) {
            if (tags.size() > 0) {
                checkInText += "<a href='temp'> at </a>";
            } else {
                checkInText += "<a href='tempunclickable'>&nbsp;- at </a>";
            }
            checkInText += "<a  href='tempblack'>" + foursquareListItem.getDescription() + "</a>";
        }

        // An existing trailer is replaced from its start to the end of the text, so repeated calls
        // do not stack trailers; with no tags and no place the replacement is empty and the
        // trailer disappears. Without a trailer, the text is appended and the watcher records the
        // new start.
        if (postContent.getUnclickableIndex() != -1)
            postContent.getEditableText().replace(postContent.getUnclickableIndex(), postContent.getText().length(), Html.fromHtml(checkInText));
        else
            postContent.getEditableText().append(Html.fromHtml(checkInText));

    }


    /**
     * Opens CheckInActivity when fine location is granted, otherwise asks for it; the answer comes
     * back to onRequestPermissionsResult with REQUEST_CODE_LOCATION_PERMISSIONS, which opens the
     * same screen on success.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkForLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intentCheck = new Intent(PostingActivity.this, CheckInActivity.class);
            intentCheck.putExtra("callFromPost", "1");
            startActivity(intentCheck);
        } else { //invoking the permission dialog and waiting for onRequestPermissionsResult() to be called
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(this, "Location permission is required for this action!", Toast.LENGTH_LONG).show();
            }
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION_PERMISSIONS);
        }
    }

    /**
     * Each request here asks for one permission, so only grantResults[0] is read. A granted
     * location opens check-in, a granted photo request opens the multi-image selector, and a
     * granted deeplink request adds the deeplinked photo; refusals show a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        if ((requestCode == REQUEST_CODE_LOCATION_PERMISSIONS) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            Intent intentCheck = new Intent(PostingActivity.this, CheckInActivity.class);
            intentCheck.putExtra("callFromPost", "1");
            startActivity(intentCheck);
        } else if (requestCode == REQUEST_CODE_LOCATION_PERMISSIONS) {
            Toast.makeText(this, "Location permission has not been granted, can not make \"checkin\" post!", Toast.LENGTH_LONG).show();
        } else if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE_SELECT_PHOTO) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPhotoOptions(2);
            } else {
                Toast.makeText(this, "Read external storage permission has not been granted, can not add photo/video in post!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE_DEEPLINK_PHOTO) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addPhotoFromDeeplink();
            } else {
                Toast.makeText(this, "Read external storage permission has not been granted, can not add photo/video in post!", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_posting, menu);
        // The post action is disabled while isPosting; PostingBtnClick calls invalidateOptionsMenu
        // so this runs again and a second tap cannot submit twice.
        MenuItem mi = menu.findItem(R.id.action_post);
        mi.setEnabled(!isPosting);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so it also asks before leaving.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_post:
                PostingBtnClick();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Closes the keyboard and asks before leaving; only the exit button finishes, so an accidental
     * back press keeps the draft.
     */
    @Override
    public void onBackPressed() {
        Helper.closeKeyboard(this, getCurrentFocus());
        new AlertDialog.Builder(this,R.style.MyDialogTheme)
                .setTitle(R.string.alert_exit_title)
                .setMessage(R.string.alert_exit_message)
                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                        PostingActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton(R.string.cancel_capital, null)
                .show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 100 (camera) and 200 (selector) go to imageSelecting, and 300 (video picker) to
        // videoSelecting when data is present.
        if (requestCode == 200 || requestCode == 100)
            imageSelecting(data);
        else if (requestCode == 300) {
            if (data != null) {
                typeOfPost = ACTION_VIDEO;
                Uri uri = data.getData();
                videoSelecting(uri);
            }
        }

        // Every result, whatever its request code, is also passed to externalShareWrapper.
        externalShareWrapper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
     * its content URI, so id 42 gives EXTERNAL_CONTENT_URI followed by "/42". With no row it
     * inserts one for an existing file and returns null for a missing file.
     */
    public static Uri getImageContentUri(Context context, java.io.File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        android.database.Cursor cursor = context.getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{android.provider.MediaStore.Images.Media._ID},
                android.provider.MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(android.provider.MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""
                            + id);
        } else {
            if (cursor != null) cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(android.provider.MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            } else {
                return null;
            }
        }
    }

    /**
     * Reads the DATA column of the first row for a content URI; the cursor is closed in finally,
     * even when getColumnIndexOrThrow throws.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = this.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Hands the first picked path to videoSelecting and, only if that throws, treats the pick as
     * images. More than one path makes a multi-photo post with a MediaStore URI per path that
     * resolves; one path makes a single photo post. Any other failure clears the picture state and
     * hides the strip.
     */
    public void imageSelecting(Intent data) {

        try {
            // The shared PhotoHelper URI is cleared so a URI from an earlier capture is not
            // reused.
            PhotoHelper.uri = null;

            mArrayUri = new ArrayList<Uri>();

            // With null data, mSelectPath keeps the paths from the earlier pick.
            if (data != null) {
                mSelectPath = data.getStringArrayListExtra("select_result");
            }
            try {
                Uri uri = Uri.parse(mSelectPath.get(0));
                videoSelecting(uri);
            } catch (Exception ex) {
                if (mSelectPath.size() > 1) {
                    typeOfPost = ACTION_MULTIPLE_PHOTO;
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        Uri uri = getImageContentUri(this, new File(mSelectPath.get(i)));
                        if (uri != null)
                            mArrayUri.add(uri);
                    }
                } else {
                    typeOfPost = ACTION_PHOTO;
                }

                // Picked paths get thumbnails; the capture-bug branch is for when no path list
                // exists.
                if (mSelectPath != null) {
                    setImageDetails();
                } else if (PhotoHelper.hasImageCaptureBug()) {
                    if (ImageCaptureBugPath.equals("")) {
                        imageFilePath = ImageCaptureBugPath;
                        setImageDetails();
                    } else {
                        Toast.makeText(PostingActivity.this, "There was a problem with the captured image. Please, try again", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception ex) {
            imagePost = null;
            imagePostString = null;
            photoContainer.setVisibility(View.GONE);
            ImageCaptureBugPath = "";
        }
    }

    /**
     * Rebuilds the thumbnail strip with one 450 by 450 center-cropped view per path, loaded by
     * Glide and given its index as view id. Only a single pick is decoded to imagePost, with
     * PhotoHelper.decodeFile(path, 1000, 1000).
     */
    public void setImageDetails() {
        try {
            photoContainer.removeAllViews();

            int nrImages = mSelectPath.size();
            for (int i = 0; i < nrImages; i++) { //Making thumbnails
                final ImageView imageView = new ImageView(this);
                imageView.setId(i);
                imageView.setPadding(10, 10, 10, 10);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(450, 450);
                layoutParams.rightMargin = 10;
                imageView.setLayoutParams(layoutParams);

                Glide.with(PostingActivity.this)
                        .load(mSelectPath.get(i))
                        .placeholder(R.drawable.noimagephoto)
                        .error(R.drawable.noimagephoto)
                        .into(imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                imageView.setClickable(true);
                // The path is captured per thumbnail, so deleting removes that path from
                // mSelectPath; List.remove removes the first equal entry, so with a duplicate path
                // the earlier copy goes.
                final int currentItemIndex = i;
                final String currentItemPath = mSelectPath.get(i);
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        new AlertDialog.Builder(PostingActivity.this,R.style.MyDialogTheme)
                                .setTitle(R.string.alert_delete_title)
                                .setMessage(R.string.alert_delete_message)
                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        photoContainer.removeView(imageView);
                                        // Removing the last path turns the post back into a plain
                                        // text post.
                                        mSelectPath.remove(currentItemPath);
                                        if (mSelectPath.isEmpty()) typeOfPost = ACTION_POST;
                                    }
                                })
                                .setNegativeButton(R.string.cancel_capital, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });

                photoContainer.addView(imageView);
                photoContainer.setVisibility(View.VISIBLE);

                if (nrImages == 1) {
                    imagePost = PhotoHelper.decodeFile(mSelectPath.get(i), 1000, 1000);
                }
            }

        } catch (FileNotFoundException e) {
            // A file that cannot be read clears the whole selection and hides the strip.
            imagePost = null;
            imagePostString = null;
            photoContainer.setVisibility(View.GONE);
            mSelectPath.clear();
            ImageCaptureBugPath = "";
        } catch (IOException e) {
            imagePost = null;
            imagePostString = null;
            photoContainer.setVisibility(View.GONE);
            mSelectPath.clear();
            ImageCaptureBugPath = "";
        }
    }


    /**
     * Resolves a file path for the video through FileUtils.getPath, then the MediaStore DATA
     * column, then the URI's path. The extension after the last dot is kept for a random upload
     * name, so "/x/clip.mp4" gives a UUID followed by ".mp4"; a path without a dot shows a toast
     * and adds no thumbnail.
     */
    public void videoSelecting(Uri uri) {
        typeOfPost = ACTION_VIDEO;
        videoUri = uri;
        videoPath = FileUtils.getPath(this, videoUri);
        if (videoPath == null) {
            videoPath = getRealPathFromURI(videoUri);
        }
        if (videoPath == null) {
            videoPath = uri.getPath();
        }

        if (!videoPath.contains(".")) {
            Toast.makeText(this, "Please download your video and try to upload again!", Toast.LENGTH_LONG).show();
        } else {

            String extension = videoPath.substring(videoPath.lastIndexOf('.'));
            videoFilename = UUID.randomUUID().toString() + extension;
            photoContainer.removeAllViews();
            final ImageView imageView = new ImageView(this);

            imageView.setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(450, 450);
            imageView.setLayoutParams(layoutParams);

            // The thumbnail comes from the video file; when it cannot be made, a placeholder image
            // is shown.
            Bitmap videoThumb = PhotoHelper.createThumbnailFromPath(videoPath, 1);
            if (videoThumb != null) {
                imageView.setImageBitmap(videoThumb);
            } else {
                imageView.setImageResource(R.drawable.noimagevideo);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageView.setClickable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    new AlertDialog.Builder(PostingActivity.this)
                            .setIcon(R.drawable.ic_caution)
                            .setTitle(R.string.alert_delete_title)
                            .setMessage(R.string.alert_delete_message)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                // Deleting the video clears every video field, restores the status
                                // hint and makes the post a plain text post.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    photoContainer.removeView(imageView);
                                    typeOfPost = ACTION_POST;
                                    videoUri = null;
                                    videoPath = null;
                                    postContent.setHint("Write your status");
                                    videoFilename = null;
                                    videoAzurePath = null;
                                    videoThumbAzurePath = null;
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });

            photoContainer.addView(imageView);
            photoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Option 1 starts the camera with request 100, option 2 starts MultiImageSelectorActivity with
     * request 200 and up to 16 images, and option 3 picks any video with request 300. When
     * PhotoHelper reports the capture bug, a file in its directory is passed as EXTRA_OUTPUT and
     * its path kept in ImageCaptureBugPath.
     */
    public void openPhotoOptions(int photoOptions) {

        if (photoOptions == 1) {
            ImageCaptureBugPath = "";
            PhotoHelper.pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (PhotoHelper.hasImageCaptureBug()) {
                File out = PhotoHelper.CreateMelrerioDIR();
                File imageFile = new File(out, PhotoHelper.GetRandomImageName());
                ImageCaptureBugPath = imageFile.getAbsolutePath();
                PhotoHelper.pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            startActivityForResult(PhotoHelper.pictureActionIntent, 100);
        } else if (photoOptions == 2) {

            PhotoHelper.pictureActionIntent = new Intent(this, MultiImageSelectorActivity.class);

            // 是否显示调用相机拍照
            PhotoHelper.pictureActionIntent.putExtra("show_camera", true);
            // 最大图片选择数量
            PhotoHelper.pictureActionIntent.putExtra("max_select_count", 16);
            // 设置模式
            PhotoHelper.pictureActionIntent.putExtra("select_count_mode", 1);

            PhotoHelper.pictureActionIntent.setAction(Intent.ACTION_GET_CONTENT);

            if (PhotoHelper.hasImageCaptureBug()) {
                File out = PhotoHelper.CreateMelrerioDIR();
                File imageFile = new File(out, PhotoHelper.GetRandomImageName());
                ImageCaptureBugPath = imageFile.getAbsolutePath();
                PhotoHelper.pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }

            // The current selection is passed as default_list, so reopening the selector keeps the
            // earlier picks.
            if (mSelectPath != null && mSelectPath.size() > 0) {
                PhotoHelper.pictureActionIntent.putExtra("default_list", mSelectPath);
            }
            startActivityForResult(PhotoHelper.pictureActionIntent, 200);

            // The hint changes to fit a media post.
            postContent.setHint("Write photo description");
        } else if (photoOptions == 3) {
            PhotoHelper.pictureActionIntent = new Intent();
            PhotoHelper.pictureActionIntent.setType("video/*");
            PhotoHelper.pictureActionIntent.setAction(Intent.ACTION_PICK);
            startActivityForResult(PhotoHelper.pictureActionIntent, 300);

            postContent.setHint("Write video description");
        }
    }


    /**
     * Span that keeps its URL string and paints its text without underline in light blue (1),
     * black (2) or grey (3); any other code keeps the default colour. onClick is empty, so tapping
     * a span in the editor does nothing.
     */
    private class MelrerioClickableSpan extends ClickableSpan {


        /**
         * Read directly by the enclosing activity to find ~reference~ ids and temp markers.
         */
        private String url;
        private int setColor = 1;

        public MelrerioClickableSpan(String url, int setColor) {
            this.setColor = setColor;
            this.url = url;
        }

        @Override
        public void onClick(View tv) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            if (setColor == 1)
                ds.setColor(getResources().getColor(R.color.light_blue));
            else if (setColor == 2)
                ds.setColor(getResources().getColor(R.color.black));
            else if (setColor == 3)
                ds.setColor(getResources().getColor(R.color.grey));
        }
    }

    /**
     * Shared click handler for the post buttons and the place label; an open suggestion dialog is
     * dismissed first.
     */
    View.OnClickListener onClickhandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (alertDialogReference != null) alertDialogReference.dismiss();
            switch (v.getId()) {
                case R.id.btnPostVisibility:
                    SetVisibilityList();
                    listView.setVisibility(View.VISIBLE);
                    break;
                case R.id.btnPostShare:
                    SetSocialShareList();
                    lvSocialShare.setVisibility(View.VISIBLE);
                    break;
                // Optional parameters are passed so CheckInActivity knows it was opened from this
                // editor.
                case R.id.txtLocationPosting:
                    Intent intentLocation = new Intent(PostingActivity.this, CheckInActivity.class);
                    // Optional parameters
                    intentLocation.putExtra("callFromPost", "1");
                    startActivity(intentLocation);
                    break;
                case R.id.btnPostTagPeoplePost:
                    // Send all tags to Activity
                    Intent intent = new Intent(PostingActivity.this, TagingActivity.class);
                    // Set Items
                    intent.putExtra("TagsItems", listTagsItems);
                    // ActivityCallFrom 1 and OnlyUsers false are passed along with the current
                    // tags.
                    intent.putExtra("ActivityCallFrom", 1);
                    intent.putExtra("OnlyUsers",false);
                    startActivity(intent);
                    break;
                // Before API 23 the screen opens directly, since requestPermissions is not
                // available there.
                case R.id.btnPostCheckIn:

                    // Get location information
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkForLocationPermission();
                    } else {
                        Intent intentCheck = new Intent(PostingActivity.this, CheckInActivity.class);
                        intentCheck.putExtra("callFromPost", "1");
                        startActivity(intentCheck);
                    }
                    break;
                // Same pattern for storage: the selector opens when reading is allowed, otherwise
                // permission is requested with the photo request code.
                case R.id.btnPostPhoto:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(PostingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            openPhotoOptions(2);
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(PostingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                Toast.makeText(PostingActivity.this, "Read external storage permission is required to add photo/video in post.", Toast.LENGTH_LONG).show();
                            }
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    REQUEST_CODE_READ_EXTERNAL_STORAGE_SELECT_PHOTO);
                        }
                    } else {
                        openPhotoOptions(2);
                    }
                    break;
            }
        }
    };


    /**
     * Only the text before the trailer counts as the body. An all-whitespace body is rejected when
     * there is no place, imageSelecting has never run (mArrayUri still null) and no video is set;
     * a body of two spaces with only tagged people shows the toast.
     */
    public void PostingBtnClick() {

        String text = postContent.getText().toString();
        if (postContent.getUnclickableIndex() != -1) {
            text = text.substring(0, postContent.getUnclickableIndex());
        }

        if (text.trim().isEmpty() && !setLocation && foursquareListItem == null && mArrayUri == null && videoUri == null) {
            Toast.makeText(PostingActivity.this, "Please insert post content", Toast.LENGTH_LONG).show();
        } else {

            // Hides the keyboard and clears focus from the focused view, then disables the post
            // action and hides the form.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            this.getCurrentFocus().clearFocus();

            isPosting = true;
            invalidateOptionsMenu();
            fullPostContainer.setVisibility(View.GONE);

            // The payload builder matches the attached media; an unknown type falls back to a
            // plain post.
            switch (typeOfPost) {
                case ACTION_POST:
                    Posting(false, null);
                    break;
                case ACTION_PHOTO:
                    PostPhoto();
                    break;
                case ACTION_VIDEO:
                    try {
                        startUploadVideo();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // A fresh list is made before handing off multiple photos.
                case ACTION_MULTIPLE_PHOTO:
                    uploadedPhotoGuid = new ArrayList<String>();
                    PostMultiplePhotos();
                    break;
                default:
                    Posting(false, null);
                    break;
            }
        }
    }

    /**
     * Returns the paths, an album description and a post object to the caller with result code 2
     * and finishes.
     */
    public void PostMultiplePhotos() {

        Intent intentMessage = new Intent();
        intentMessage.putExtra("action", ACTION_MULTIPLE_PHOTO);
        intentMessage.putStringArrayListExtra("mSelectedPaths", mSelectPath);
        // getAlbumObject runs first and rewrites the mentions in postContent, so getPostObject
        // then reads the rewritten text.
        intentMessage.putExtra("albumObject", getAlbumObject());
        intentMessage.putExtra("makePost", getPostObject(ACTION_MULTIPLE_PHOTO));
        setResult(2, intentMessage);
        finish();

    }


    /**
     * Raw photo description captured in PostPhoto before mentions are rewritten; getPostObject
     * sends it as sharePhotoDesc.
     */
    String sharePhotoDesc = "";

    /**
     * Builds the single photo payload from the rewritten text and hands it back with a post
     * object, or, offline, offers to cache it.
     */
    public void PostPhoto() {

        sharePhotoDesc = postContent.getText().toString();
        String hashTagsList = "";
        findTagsAndMentionsInText(postContent.getEditableText());
        // Hashtags are tokens split on single spaces that start with '#' and are longer than two
        // characters, joined without separators; "a #go #x" gives "#go" because "#x" is only two
        // characters.
        String[] tokens = postContent.getText().toString().split(" ");
        for (String token : tokens) {
            if (token.startsWith("#") && token.length() > 2) {
                hashTagsList += token;
            }
        }

        PostValuesPhoto1 postPhoto = new PostValuesPhoto1();

        postPhoto.idCompany = postAsIdCompany;
        postPhoto.idProduct = postAsIdProduct;
        postPhoto.idUser = globApp.getUserLoggedInfo().Id; //Id of logged USER
        postPhoto.photoDescription = postContent.getText().toString();
        postPhoto.photoUrl = "mobile_photo.jpg";
        postPhoto.VideoUrl = null;
        // The extension from the last dot of the first path, for example ".jpg".
        postPhoto.fileExtension = mSelectPath.get(0).substring(mSelectPath.get(0).lastIndexOf("."));
        postPhoto.idAlbums = null;
        postPhoto.albumCover = false;
        // Aspect ratio of the decoded picture; a 1000 by 750 bitmap gives 1.333.
        postPhoto.ratio = ((float) imagePost.getWidth()) / ((float) imagePost.getHeight());
        postPhoto.width = imagePost.getWidth();
        postPhoto.height = imagePost.getHeight();
        postPhoto.idUserWall = idUserPointed;
        postPhoto.idCompanyWall = idCompanyPointed;
        postPhoto.idProductWall = idProductPointed;
        postPhoto.idEventsWall = idEventPointed;
        postPhoto.idCommunitiesWall = idCommunityPointed;
        postPhoto.idTypeOfVisibility = postVisibility;
        postPhoto.listCustom = "[]";
        postPhoto.listCustomComp = "[]";
        postPhoto.listCustomProd = "[]";
        postPhoto.ticket = globApp.getTicket();
        postPhoto.solAnl = null;
        postPhoto.solGeo = null;
        postPhoto.hashTagsList = hashTagsList;
        // Includes references that findTagsAndMentionsInText moved into listTagsItems above.
        postPhoto.TagList = new Gson().toJson(listTagsItems);

        if (NetworkUtil.getInternetStatus(this)) {

            // The payload carries the local file path of the first picked image.
            postPhoto.photo = mSelectPath.get(0);

            Intent intentMessage = new Intent();
            intentMessage.putExtra("action", ACTION_PHOTO);
            intentMessage.putExtra("photoObject", postPhoto);
            intentMessage.putExtra("makePost", getPostObject(ACTION_PHOTO));
            setResult(2, intentMessage);
            finish();

        } else {
            //No internet connection, cache post locally and upload it later
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_caution)
                    .setTitle(R.string.posting_offline_title)
                    .setMessage(R.string.posting_offline_message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Caches the photo payload under a new UUID key added to
                            // cachedPostKeys, then lets Posting store the matching post under the
                            // same key.
                            new AsyncTask<PostValuesPhoto1, Void, Long>() {

                                @Override
                                protected Long doInBackground(PostValuesPhoto1... result) {
                                    DatabaseHelper db = DatabaseHelper.getInstance(PostingActivity.this);
                                    Gson gson = new Gson();
                                    List<String> keysList;

                                    //add key to list
                                    CacheItem cachedKeys = db.getItem("cachedPostKeys");
                                    if (cachedKeys != null) {
                                        Type listType = new TypeToken<ArrayList<String>>() {
                                        }.getType();
                                        keysList = gson.fromJson(cachedKeys.getValue(), listType);
                                    } else {
                                        keysList = new ArrayList<String>();
                                    }

                                    String key = UUID.randomUUID().toString();
                                    keysList.add(key);
                                    //cache items
                                    db.setItem(new CacheItem("cachedPostKeys", gson.toJson(keysList)));
                                    db.setItem(new CacheItem("cachedPostPhoto-" + key, gson.toJson(result[0])));

                                    // With justToCache, Posting stores the post and marks its
                                    // cached type true, which sets it apart from text posts cached
                                    // with type false.
                                    Posting(true, key);
                                    return 0L;
                                }

                                @Override
                                protected void onPostExecute(Long orderId) {
                                    wallListProgressBarContainer.setVisibility(View.GONE);
                                    finish();
                                }

                            }.execute(postPhoto);
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            wallListProgressBarContainer.setVisibility(View.GONE);
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * updatePost marks edit mode, setLocation marks a place given at start, pointedType 0 means no
     * target wall, and pointedVisibility defaults to public.
     */
    boolean updatePost = false;
    private boolean setLocation = false;
    int pointedType = 0;
    int pointedVisibility = 1;

    /**
     * Fills a PostValues from the form: text, type, identity, target wall, visibility, link
     * preview, tags, place, share flags and hashtags. In edit mode the type, link and media fields
     * come from the edited post instead.
     */
    public PostValues getPostObject(int action) {

        // The pContents check uses matches(), so it holds only when the whole trimmed value is one
        // URL.
        Matcher m = webUrlPattern.matcher(pContents.trim());
        if (m.matches() && !linkUrl.isEmpty()) {
            pContents = "";
        }

        PostValues post = new PostValues();
        post.postContents = postContent.getText().toString();
        // Type codes: 1 text, 3 photo, 4 video, 20 multiple photos; Posting passes -1, which keeps
        // 1, and then sets postType itself.
        post.idTypeOfPost = 1;
        if (action == ACTION_PHOTO)
            post.idTypeOfPost = 3;
        else if (action == ACTION_VIDEO)
            post.idTypeOfPost = 4;
        else if (action == ACTION_MULTIPLE_PHOTO)
            post.idTypeOfPost = 20;
        String hashTagsList = "";
        // Hashtags are found with hashtagPattern; only matches longer than two characters are kept
        // and joined without separators, so "#go #x" gives "#go".
        Matcher matcher = Pattern.compile(hashtagPattern.pattern()).matcher(postContent.getText().toString());
        while (matcher.find()) {
            if (matcher.group().length() > 2)
                hashTagsList += matcher.group();
        }
        post.idCompany = postAsIdCompany;
        post.idProduct = postAsIdProduct;
        post.idUser = globApp.getUserLoggedInfo().Id;
        post.idCompanyPointed = idCompanyPointed;
        post.idProductPointed = idProductPointed;
        post.idUserPointed = idUserPointed;
        post.idEventPointed = idEventPointed;
        post.idCommunityPointed = idCommunityPointed;
        post.idTypeOfVisibility = postVisibility;
        post.IdPhotos = null;
        post.RichMedia = null;
        post.idAlbums = null;
        post.IdDocuments = null;
        post.IdQuestions = null;
        post.idEvents = null;
        post.idCommunities = null;
        post.idSurvey = null;
        post.ImageData = null;
        // Link preview fields stay empty strings until getMetaTagsFromUrl fills them.
        post.ImageTumbnail = imageUrl;
        post.LinkUrl = linkUrl;
        post.LinkTitle = linkTitle;
        post.LinkDescription = linkDescription;
        post.PostDescription = "";
        post.NewsDate = "";
        post.isDeletedField = false;

        //tagging
        post.TagList = new Gson().toJson(listTagsItems);

        //checkIn
        if (foursquareListItem != null) {
            // Place fields come from the chosen check-in and are all null without one.
            post.LocationDescription = foursquareListItem.getDescription();
            post.LocationX = foursquareListItem.getX();
            post.LocationY = foursquareListItem.getY();
            post.LocationCity = foursquareListItem.getCityName();
            post.LocationCountry = foursquareListItem.getCountryName();
        } else {
            post.LocationDescription = null;
            post.LocationX = null;
            post.LocationY = null;
            post.LocationCity = null;
            post.LocationCountry = null;
        }
        post.listCustom = "[]";
        post.listCustomComp = "[]";
        post.listCustomProd = "[]";
        post.idQa = null;
        post.ticket = globApp.getTicket();
        post.solAnl = null;
        post.solGeo = null;
        // Share flags are copied by index from checkSocialShare.
        post.chkFacebook = checkSocialShare[0];
        post.chkLinkedIn = checkSocialShare[1];
        post.chkTwitter = checkSocialShare[2];
        post.sharePhotoDesc = sharePhotoDesc;
        post.postContentsOrg = postContentsOrg;
        post.hashTagsList = hashTagsList;

        // An edit is sent as type 1 with the original id. The media link is kept only when the
        // original was type 3, the preview comes from the original post, and both the new and the
        // original tag lists are sent.
        if (updatePost) {
            post.idTypeOfPost = 1;
            post.idPost = idPostEdit;
            post.IdPhotos = editPost.IdTypeOfPost == 3 ? editPost.CommentOnObjectGuid : null;
            post.RichMedia = editPost.PostRichMedia;
            post.ImageTumbnail = editPost.PostImageTumbnail;
            post.LinkUrl = editPost.PostLinkUrl;
            post.LinkTitle = editPost.PostLinkTitle;
            post.LinkDescription = editPost.PostLinkDescription;
            post.NewTagsList = new Gson().toJson(listTagsItems);
            post.TagList = new Gson().toJson(editOrglistTagsItems);

        }

        return post;
    }

    /**
     * Saves the raw text, rewrites mentions, then describes the album: visibility, description,
     * identity, wall ids and picture count, with the current date formatted year/month/day as
     * title.
     */
    public AlbumModel getAlbumObject() {
        postContentsOrg = postContent.getText().toString();
        findTagsAndMentionsInText(postContent.getEditableText());
        AlbumModel album = new AlbumModel();

        album.IdTypeOfVisibility = postVisibility;
        album.albumHashTagsList = null;
        album.description = postContent.getText().toString();
        album.generatePost = false;
        album.idCommunitiesWall = null;
        album.idCompany = postAsIdCompany;
        album.idCompanyWall = idCompanyPointed;
        album.idEventsWall = null;
        album.idProduct = postAsIdProduct;
        album.idProductWall = idProductPointed;
        album.idUser = globApp.getUserLoggedInfo().Id;
        album.idUserWall = idUserPointed;
        album.listCustom = "[]";
        album.listCustomComp = "[]";
        album.listCustomProd = "[]";
        album.picNumber = mSelectPath.size();
        album.referenceTagsList = "[]";
        album.title = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        album.ticket = globApp.getTicket();

        return album;
    }

    public void findTagsAndMentionsInText(Editable s) {
        if (postContent.getUnclickableIndex() != -1)
            s.replace(postContent.getUnclickableIndex(), s.length(), "");

        MelrerioClickableSpan[] urls = s.getSpans(0, s.length(), MelrerioClickableSpan.class);

        for (MelrerioClickableSpan span : urls) {
            if (span.url.contains("~reference~")) {
                String id = span.url.split("~reference~")[1];
                for (int i = 0; i < listTagsItemsReference.size(); i++) {
                    // The pending entry is removed after conversion, so a later pass over the same
                    // span finds no id to match and changes nothing.
                    if (listTagsItemsReference.get(i).id.equalsIgnoreCase(id)) {
                        SuggestionResultSearchTagging item = listTagsItemsReference.get(i);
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
                        // Span positions are read again for each span, so replacements that
                        // lengthen earlier text do not shift later mentions out of place.
                        s.replace(s.getSpanStart(span), s.getSpanEnd(span), "@[[" + id + "][@" + listTagsItemsReference.get(i).FullName + "]]");

                        listTagsItemsReference.remove(i);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Video payload built like the photo one, but with the extension fixed to ".mp4", zero size
     * fields and no photo URL; it rewrites mentions before reading the text.
     */
    public PostValuesPhoto getVideoObject() {

        String hashTagsList = "";
        postContentsOrg = postContent.getText().toString();
        findTagsAndMentionsInText(postContent.getEditableText());
        String[] tokens = postContent.getText().toString().split(" ");
        for (String token : tokens) {
            if (token.startsWith("#") && token.length() > 2) {
                hashTagsList += token;
            }
        }

        PostValuesPhoto1 postPhoto = new PostValuesPhoto1();
        postPhoto.idUser = globApp.getUserLoggedInfo().Id; //Id of logged USER
        postPhoto.photoDescription = postContent.getText().toString();
        postPhoto.photoUrl = null;
        postPhoto.VideoUrl = null;
        postPhoto.fileExtension = ".mp4";
        postPhoto.idAlbums = null;
        postPhoto.albumCover = false;
        postPhoto.ratio = 0;
        postPhoto.width = 0;
        postPhoto.height = 0;
        postPhoto.idUserWall = idUserPointed;
        postPhoto.TagList = new Gson().toJson(listTagsItems);
        postPhoto.hashTagsList = hashTagsList;

        postPhoto.idCompanyWall = idCompanyPointed;
        postPhoto.idProductWall = idProductPointed;
        postPhoto.idEventsWall = idEventPointed;
        postPhoto.idCommunitiesWall = idCommunityPointed;
        postPhoto.idTypeOfVisibility = postVisibility;
        postPhoto.listCustom = "[]";
        postPhoto.listCustomComp = "[]";
        postPhoto.listCustomProd = "[]";
        postPhoto.ticket = globApp.getTicket().toString();

        return postPhoto;
    }

    /**
     * Builds the plain post and, when online and not cache-only, returns it with result code 2.
     * With justToCache it stores the post under the caller's key and marks its type true, leaving
     * the key list to the caller. Otherwise it asks the user; yes stores it under a new key added
     * to cachedPostKeys with type false.
     */
    public void Posting(final boolean justToCache, final String key) {

        postContentsOrg = postContent.getText().toString();
        Editable s = postContent.getEditableText();
        findTagsAndMentionsInText(s);


        // -1 matches none of the media actions, so the post starts as type 1.
        final PostValues post = getPostObject(-1);

        if (!updatePost) {
            post.idTypeOfPost = postType;
            // For a new post, type comes from postType and IdPhotos from the photo GUID, or the
            // video GUID when there is no photo GUID.
            post.IdPhotos = NewPhotoGuid != null ? UUID.fromString(NewPhotoGuid.toString()) : (NewVideoGuid != null ? UUID.fromString(NewVideoGuid.toString()) : null);
        }
        if (NetworkUtil.getInternetStatus(this) && !justToCache) {

            Intent intentMessage = new Intent();
            intentMessage.putExtra("action", ACTION_POST);
            intentMessage.putExtra("makePost", post);
            setResult(2, intentMessage);
            finish();

        } else {
            //No internet connection, cache post locally and upload it later
            post.postDateDifference = new Date().getTime();

            // postDateDifference holds the current time in epoch milliseconds when the post is
            // cached.
            if (justToCache) {
                DatabaseHelper db = DatabaseHelper.getInstance(this);
                Gson gson = new Gson();

                db.setItem(new CacheItem("cachedPost-" + key, gson.toJson(post)));
                db.setItem(new CacheItem("cachedPostType-" + key, gson.toJson(true)));
            } else {
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_caution)
                        .setTitle(R.string.posting_offline_title)
                        .setMessage(R.string.posting_offline_message)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                new AsyncTask<PostValues, Void, Long>() {

                                    @Override
                                    protected Long doInBackground(PostValues... result) {
                                        DatabaseHelper db = DatabaseHelper.getInstance(PostingActivity.this);
                                        Gson gson = new Gson();
                                        List<String> keysList;

                                        //add key to list
                                        CacheItem cachedKeys = db.getItem("cachedPostKeys");
                                        if (cachedKeys != null) {
                                            Type listType = new TypeToken<ArrayList<String>>() {
                                            }.getType();
                                            keysList = gson.fromJson(cachedKeys.getValue(), listType);
                                        } else {
                                            keysList = new ArrayList<String>();
                                        }

                                        // Each cached post gets its own UUID key, so earlier
                                        // cached posts keep their entries.
                                        String key = UUID.randomUUID().toString();
                                        keysList.add(key);
                                        //cache items
                                        db.setItem(new CacheItem("cachedPostKeys", gson.toJson(keysList)));
                                        db.setItem(new CacheItem("cachedPost-" + key, gson.toJson(result[0])));
                                        db.setItem(new CacheItem("cachedPostType-" + key, gson.toJson(false)));

                                        return 0L;
                                    }

                                    @Override
                                    protected void onPostExecute(Long orderId) {
                                        wallListProgressBarContainer.setVisibility(View.GONE);
                                        finish();
                                    }

                                }.execute(post);
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                wallListProgressBarContainer.setVisibility(View.GONE);
                                finish();
                            }
                        }).show();
            }
        }
    }

    /**
     * Returns the video URI, path, generated file name, video payload and post object with result
     * code 2 and finishes. getVideoObject runs before getPostObject, so the post object reads the
     * already rewritten text.
     */
    private void startUploadVideo() throws IOException {


        Intent intentMessage = new Intent();
        intentMessage.putExtra("action", ACTION_VIDEO);
        intentMessage.putExtra("videoUri", videoUri.toString());
        intentMessage.putExtra("videoUrl", videoPath);
        intentMessage.putExtra("videoFileName", videoFilename);
        intentMessage.putExtra("videoObject", getVideoObject());
        intentMessage.putExtra("makePost", getPostObject(ACTION_VIDEO));
        setResult(2, intentMessage);
        finish();

    }

    /**
     * Link preview state: isFirstTime turns false after the first non-empty preview reply, and the
     * four strings are sent by getPostObject; an empty linkUrl allows a fetch.
     */
    private boolean isFirstTime = true;
    private String linkDescription = "";
    private String linkUrl = "";
    private String linkTitle = "";
    private String imageUrl = "";

    /**
     * Shows a progress dialog and calls utils/GetMelrerioHtmlParser on the configured REST
     * endpoint with the encoded URL and the ticket. The JSON reply fills the preview fields; a
     * non-200 status or an IO error yields an empty string, which leaves isFirstTime true so the
     * next typed link tries again.
     */
    private void getMetaTagsFromUrl(final String url) {

        new AsyncTask<String, Void, String>() {

            ProgressDialog progresDialog;
            boolean redirect = false;

            @Override
            protected void onPreExecute() {
                progresDialog = ProgressDialog.show(PostingActivity.this, "Please wait", "Getting data from the link...");
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                HttpURLConnection connection = null;
                try {

                    String restApiEndpoint = SharedPreferencesUtils.getApiEnvironment().getRestApiEndpoint(RestApiVersion.V1_1);
                    // URLEncoder makes the link safe as a query value; "a b" becomes "a+b".
                    String fullUrl = restApiEndpoint + "/utils/GetMelrerioHtmlParser?postUrl=" + URLEncoder.encode(params[0], "UTF-8") + "&ticket=" + globApp.getTicket();

                        /* forming the java.net.URL object */
                    URL url = new URL(fullUrl);
                    connection = (HttpURLConnection) url.openConnection();

                        /* for Get request */
                    connection.setRequestMethod("GET");

                    int statusCode;
                    // A 10 second limit for connecting.
                    connection.setConnectTimeout(10000);

                    connection.connect();

                    statusCode = connection.getResponseCode();

                    switch (statusCode) {
                        case HttpURLConnection.HTTP_OK:
                            InputStream in = new BufferedInputStream(connection.getInputStream());
                            BufferedReader r = new BufferedReader(new InputStreamReader(in));
                            StringBuilder total = new StringBuilder();
                            // Lines are joined without newlines, which does not change the JSON.
                            for (String line; (line = r.readLine()) != null; ) {
                                total.append(line);
                            }
                            r.close();
                            return total.toString();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) connection.disconnect();
                }
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                // The progress dialog is closed before the reply is read, whatever the reply is.
                if (progresDialog.isShowing()) {
                    progresDialog.dismiss();
                }
                // get data
                if (result != null && !result.isEmpty()) {
                    isFirstTime = false;
                    // set data
                    try {

                        // A field missing from the reply keeps its previous value; a JSON error
                        // stops parsing at that point and leaves the fields set so far.
                        JSONObject dataObject = new JSONObject(result);
                        if (dataObject.has("PageUrl")) linkUrl = dataObject.getString("PageUrl");

                        if (dataObject.has("PageTitle")) linkTitle = dataObject.getString("PageTitle");
                        // An empty page title falls back to the link itself.
                        if (linkTitle.isEmpty()) linkTitle = url;

                        if (dataObject.has("Description"))
                            linkDescription = dataObject.getString("Description");

                        if (dataObject.has("PageImage"))
                            imageUrl = dataObject.getJSONObject("PageImage").getString("ImageUrl");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{url});
    }
}
