/*
 * Runs one screen in one of three modes: a presenter streaming the camera, a viewer watching a
 * running broadcast, or a viewer replaying a finished recording. onCreate picks the mode from the
 * intent extras, and for the two live modes it waits for the GL surface to be ready before init
 * builds a WebRtcClient. The client reports back through the RtcListener callbacks here, and those
 * callbacks drive the countdown, the on-air timer, the error panels and the end-of-broadcast
 * dialogs. A comment panel slides up from the bottom edge and is refilled by a 5000 ms polling
 * loop, which also counts unseen comments for a badge. SaveComment posts new comments, turning
 * @-reference spans built by postContentWatcher into markup and removing the matching entries from
 * listTagsItemsReference. Several fields are shared between the view listeners, the client
 * callbacks and the network receiver, chiefly isTicking, isCommentLayoutVisible, height, lastDate
 * and the two polling fields handler and loadCommentsRunnable.
 */
package com.melrerio.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.adapters.ChooseAccountAdapter;
import com.melrerio.adapters.LivestreamCommentAdapter;
import com.melrerio.adapters.ReferencesListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.models.PeerConnectionParameters;
import com.melrerio.models.TvLiveStartParams;
import com.melrerio.social.foursquare.FoursquareListItem;
import com.melrerio.utils.Helper;
import com.melrerio.utils.WebRtcClient;
import com.melrerio.widgets.EditTextCursorWatcher;
import com.melrerio.widgets.SquareTextView;
import com.elrelix.chat.adapters.VisibiltyListChatLibraryAdapter;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.exoplayer.player.VideoPlayerFragmentWithCustomControler;
import com.elrelix.gallery.view.Circle;
import com.elrelix.gallery.view.CircleAngleAnimation;
import com.elrelix.models.BroadcastWrapper;
import com.elrelix.models.CommentPgWraper;
import com.elrelix.models.CommentsWithLikeStates;
import com.elrelix.models.ElementTagsReference;
import com.elrelix.models.PostAsWrapper;
import com.elrelix.models.PostValuesComment;
import com.elrelix.models.QACommentPgWraper;
import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.elrelix.models.SuggestionResultSearchTagging;
import com.elrelix.models.VisibilityListItem;
import com.elrelix.models.WallComment;
import com.elrelix.models.api_constants.RestApiVersion;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.utils.NetworkUtil;
import com.elrelix.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;

import pl.droidsonroids.gif.GifImageView;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * Implements WebRtcClient.RtcListener so the client can report ICE status, streams, viewer counts,
 * broadcast ids and the end of a broadcast. Most of these callbacks wrap their view work in
 * runOnUiThread before touching any widget.
 */
public class LiveBroadcastActivity extends ActionBarActivity implements
        WebRtcClient.RtcListener {

    /**
     * Request codes that let onActivityResult tell a returning check-in screen apart from a return
     * from the system settings screen.
     */
    private final int CHECKIN_ACTIVITY_REQUEST_CODE = 120;
    private final int SETTINGS_ACTIVITY_REQUEST_CODE = 121;
    /**
     * Local preview geometry while connecting. The values are percentages of the GL surface, as
     * VideoRendererGui takes them, so 0, 0, 100, 100 covers the whole surface.
     */
    private static final int LOCAL_X_CONNECTING = 0;
    private static final int LOCAL_Y_CONNECTING = 0;
    private static final int LOCAL_WIDTH_CONNECTING = 100;
    private static final int LOCAL_HEIGHT_CONNECTING = 100;
    /**
     * A small inset geometry for the local preview: 25 percent wide and high, placed at 72 percent
     * from the top-left corner, so it ends at 97 percent on both axes.
     */
    private static final int LOCAL_X_CONNECTED = 72;
    private static final int LOCAL_Y_CONNECTED = 72;
    private static final int LOCAL_WIDTH_CONNECTED = 25;
    private static final int LOCAL_HEIGHT_CONNECTED = 25;
    /**
     * Remote video fills the whole surface, as percentages.
     */
    private static final int REMOTE_X = 0;
    private static final int REMOTE_Y = 0;
    private static final int REMOTE_WIDTH = 100;
    private static final int REMOTE_HEIGHT = 100;
    private static final String TAG = "LiveBroadcast";
    /**
     * Codec names handed to PeerConnectionParameters when the client is built.
     */
    private static final String VIDEO_CODEC_VP8 = "VP8";
    private static final String AUDIO_CODEC_OPUS = "opus";
    /**
     * Characters treated as word separators. When a backspace removes one of these right at the
     * end of a reference span, afterTextChanged keeps the reference.
     */
    protected static String punctutations = " .,:;/()[]{}!?@#$%^&*~`'\\|+=\"";
    public MelrerioApplication globApp;
    private GLSurfaceView vsv;
    private VideoRenderer.Callbacks localRender;
    private VideoRenderer.Callbacks remoteRender;
    private String mSocketAddress;
    public static String location = "";
    /**
     * Set to true when Start is pressed and cleared again as soon as startCounting begins.
     */
    boolean isStartClicked = false;
    CountDownTimer cdTimer;
    Dialog livebroadcastEnded;
    /**
     * Starts at -1 because each timer tick increments before formatting, so the first tick shows
     * 00:00.
     */
    private int liveSeconds = -1;
    /**
     * Created only on the first CONNECTED status. The null check in onStatusChanged stops a later
     * reconnection from starting a second timer.
     */
    private Timer timer;
    AlertDialog technicalIssueAlert;
    /**
     * Last duration text written by StartLBTimerTask. The done panel shows it when the end
     * animation completes.
     */
    public String time = "";
    /**
     * True from the first countdown tick until onFinish. The status callbacks and the network
     * receiver read it to decide whether to abort the countdown or to handle a broadcast that is
     * already on air.
     */
    boolean isTicking = false;
    private CircleAngleAnimation circleAngleAnimation;
    /**
     * Read by onAnimationEnd of the end-of-broadcast ring, so the done panel only appears when the
     * ring was not cancelled.
     */
    boolean isAnimationCanceled;
    TextView tvErrorTicking;
    Button btnStartAgainTicking;
    /**
     * Stays null until loadBroadcastList answers. After that it is true for a running broadcast
     * and false for an ended one, and init uses it to skip the request the next time.
     */
    private Boolean broadCastState = null;
    /**
     * Posts the comment polling runnable. It is replaced on every call to loadLiveStreamComments
     * and cleared of callbacks in onDestroy.
     */
    Handler handler;

    private VideoView videoView;

    public TextView empty;
    RelativeLayout rlErrorTicking;
    private String photo;
    /**
     * itemVisibility is scratch space while the visibility list is built. selectedVisibility holds
     * the row chosen last.
     */
    VisibilityListItem itemVisibility, selectedVisibility;
    /**
     * Static location shared with setLivestreamParams. onCreate resets it to an empty item in live
     * modes, so a location picked in an earlier instance is not sent again. setLocationText
     * replaces it after a check-in.
     */
    public static FoursquareListItem foursquareListItem;
    private String fullname;
    private String presenterId;
    private String video;
    /**
     * Both null means posting as the user. fillPostAsMenu sets exactly one of the two when a
     * company or product account is chosen. setLivestreamParams sends 0 for null, and
     * showVisibilityDialog derives the account type from them.
     */
    public Integer postAsIdCompany = null;
    public Integer postAsIdProduct = null;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 10;
    private LivestreamCommentAdapter livestreamCommentAdapter;
    protected ChooseAccountAdapter chooseAccountAdapter;
    /**
     * Account type used to pick the visibility options: 1 with both ids null, 2 with only a
     * company, 3 otherwise.
     */
    public int finalPointedType = 0;
    WebRtcClient client;
    WebRtcClient.RtcListener listener;
    /**
     * Cleared only in the live-viewer branch of onCreate, so it stays true in the replay mode as
     * well as for the presenter.
     */
    private boolean isPresenter = true;
    /**
     * Taken only from the intent extras. It is the id that comments are polled for in viewer
     * modes, and SaveComment refuses to post while it is null or empty.
     */
    private String broadCastUserGuidId;
    /**
     * Visibility id sent when the broadcast starts. The dialog labels map 1 to Public, 2 to
     * Connections, 5 to Followers and 4 to Only me or Only Admins.
     */
    private int liveStreamVisibility = 1;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    /**
     * False means the front camera. Every renderer call passes !cameraBackFacing as the mirror
     * flag, so only the front-camera preview is mirrored.
     */
    private boolean cameraBackFacing = false;
    /**
     * Screen height in pixels. One third of it is both the height of the comment panel and the
     * distance the panel slides.
     */
    int height = 0;
    /**
     * Both heights are read once, after the first layout pass, and feed the slide distances of the
     * chat and focus animations.
     */
    int rlBottomHeight = 0;
    int rlWriteCommentHeight = 0;
    public ImageLoader mImageLoader;
    public ListView listView;
    private UserLoggedInfo uInfo;
    @BindView(R.id.tvProfileNameLiveStream)
    TextView tvProfileName;
    @BindView(R.id.tvVisibilityLiveStream)
    TextView tvVisibility;
    @BindView(R.id.tvLocationLiveStream)
    TextView tvLocation;
    @BindView(R.id.imgProfileLiveStream)
    CircularImageView imgProfile;
    @BindView(R.id.tvAddDescriptionLiveStream)
    EditText etAddDescription;
    @BindView(R.id.btnPost)
    Button btnPost;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.imgLivebroadcastingChat)
    ImageView imgLivebroadcastingChat;
    @BindView(R.id.badgeNotifications)
    SquareTextView badgeNotifications;
    @BindView(R.id.badgeNotificationsUser)
    SquareTextView badgeNotificationsUser;
    @BindView(R.id.imgLivebroadcastingChatUser)
    ImageView imgLivebroadcastingChatUser;
    @BindView(R.id.rlLiveStreamTop)
    RelativeLayout rlLiveStreamTop;
    @BindView(R.id.rlLiveStreamBottom)
    RelativeLayout rlLiveStreamBottom;
    @BindView(R.id.mainLayout)
    RelativeLayout mainLayout;
    @BindView(R.id.rlStartLive)
    RelativeLayout rlStartLive;
    @BindView(R.id.flComments)
    RelativeLayout flComments;
    @BindView(R.id.rlLiveStreamStarted)
    RelativeLayout rlLiveStreamStarted;
    @BindView(R.id.countingCircle)
    View countingCircle;
    @BindView(R.id.countingStart)
    TextView countingStart;
    @BindView(R.id.txtLivebroadcastingTime)
    TextView txtLivebroadcastingTime;
    @BindView(R.id.txtLivebroadcastingViewers)
    TextView txtLivebroadcastingViewers;
    @BindView(R.id.imgLivebroadcastingEnd)
    Button imgLivebroadcastingEnd;
    @BindView(R.id.imgLivebroadcastingVolum)
    ImageView imgLivebroadcastingVolum;
    @BindView(R.id.imgLivebroadcastingPlay)
    ImageView imgLivebroadcastingPlay;
    @BindView(R.id.imgLivebroadcastingSwitchCamera)
    ImageView imgLivebroadcastingSwitchCamera;
    @BindView(R.id.etWriteComment)
    EditTextCursorWatcher etWriteComment;
    @BindView(R.id.userPhoto)
    CircularImageView userPhoto;
    @BindView(R.id.lvComments)
    ListView lvComments;
    @BindView(R.id.videoSurfaceContainer)
    FrameLayout videoSurfaceContainer;
    @BindView(R.id.rlWriteComment)
    RelativeLayout rlWriteComment;

    /**
     * Reused as the content of the @-suggestion popup each time getReferenceList shows it.
     */
    public ListView listViewReferences;
    private CommentPgWraper commentsResponse;
    AlertDialog alertDialogReference;
    /**
     * References inserted into the comment text. Each span URL holds "~reference~" followed by an
     * entry's id. An entry is removed when its span is backspaced away or when SaveComment turns
     * it into markup, and getReferenceList hides suggestions already in this list.
     */
    public ArrayList<SuggestionResultSearchTagging> listTagsItemsReference;
    /**
     * Guid of the account chosen in the post-as menu. It starts as the user's own guid and is
     * passed to ChooseAccountAdapter.
     */
    public UUID postAsItemsSelected;
    AudioManager audioManager;
    /**
     * True while the comment panel is slid up. It picks the animation targets and decides whether
     * new comments raise the badge.
     */
    boolean isCommentLayoutVisible = false;
    AlertDialog checkingLivebroadcastStart;
    /**
     * Bounds of the word under the cursor, recomputed on every edit by onTextChanged.
     */
    protected int currentWordStart = 0, currentWordEnd = 0;
    protected String currentWord;
    /**
     * Text removed by the latest deleting edit, captured in beforeTextChanged before it disappears
     * from the editable.
     */
    protected String deletedChar = "";
    protected GifImageView progressBar;
    protected TextWatcher postContentWatcher;
    AlertDialog alertOnConnectionFailed;
    /**
     * Together these record whether the latest edit deleted text and where it started.
     * currentCharacter is -1 when the edit did not delete anything.
     */
    protected boolean isBackspace = false;
    protected int currentCharacter = -1;
    /**
     * Returns the matched text unchanged, so each URLSpan that Linkify creates has a URL equal to
     * the typed text, such as "#live".
     */
    protected final Linkify.TransformFilter filter = new Linkify.TransformFilter() {
        public final String transformUrl(final Matcher match, String url) {
            return match.group();
        }
    };
    /**
     * Date of the newest comment known, sent as LastDateItem when polling. It is seeded by
     * loadBroadcastList and refreshed after each non-empty poll.
     */
    private String lastDate;
    /**
     * Matches a '#' at the start of the text or after whitespace, up to the next whitespace. The
     * leading whitespace is part of the match, so "hi #go" yields " #go".
     */
    protected final Pattern hashtagPattern = Pattern.compile("([ \\t\\n\\f\\r]+#|^#)[^\\s]*");
    /**
     * The running suggestion task, its shared timer, and the guard that blocks a second post while
     * one is in flight.
     */
    protected TimerTask searchTimerTask;
    private Runnable loadCommentsRunnable;
    protected Timer searchTimer = new Timer();
    private boolean isCommenting = false;
    /**
     * Top-left position of the comment field, captured when the suggestion popup is first created
     * and reused to place it later.
     */
    int postContentTop = 0;
    int postContentLeft = 0;
    /**
     * Comments that arrived while the panel was hidden. Opening the panel or a poll that runs with
     * the panel visible resets it to 0.
     */
    int unSeenComment = 0;

    public static enum ActivityState {
        Presenter, // This state is when user is in the live broadcasting broadcasting
        LiveViewer, // This state is when user is still watching the live broadcasting
        VideoViewer // This state is when user is watching video already done
    }

    /**
     * Assigned only in onCreate. It stays Presenter when the intent has no extras.
     */
    private ActivityState currentState = ActivityState.Presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livebroadcast);
        // Binding must follow setContentView, because the bound fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        globApp = (MelrerioApplication) getApplication();
        // The post-as menu starts with the logged-in user's own guid selected.
        postAsItemsSelected = globApp.getUserLoggedInfo().GuidId;

        // The keyboard stays closed until a field is tapped, and the screen stays on for as long
        // as the broadcast runs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // Volume keys adjust the music stream, which is the stream the broadcast audio uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        vsv = (GLSurfaceView) findViewById(R.id.glview_call);

        videoView = (VideoView) findViewById(R.id.videoView);

        // get device height
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // height must be read before initComponent, which sizes and hides the comment panel from
        // it.
        height = displaymetrics.heightPixels;

        // Socket address that setUpNewWebRtcClient hands to WebRtcClient.
        mSocketAddress = SharedPreferencesUtils.getApiEnvironment().getMediaServerEndpoint();

        // A "video" extra selects replay mode, any other extras select live viewing, and no extras
        // leaves the presenter mode.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("video")) {
                video = getIntent().getStringExtra("video");
                broadCastUserGuidId = getIntent().getStringExtra("liveBroadcastUserGuidId");
                currentState = ActivityState.VideoViewer;
            } else {
                presenterId = getIntent().getStringExtra("presenterId");
                isPresenter = false;
                fullname = getIntent().getStringExtra("fullname");
                photo = getIntent().getStringExtra("photo");
                broadCastUserGuidId = getIntent().getStringExtra("liveBroadcastUserGuidId");
                currentState = ActivityState.LiveViewer;
            }
        }

        // Runs after the mode and height are known, because it reads isPresenter and height.
        initComponent();

        if (currentState == ActivityState.Presenter || currentState == ActivityState.LiveViewer) {
            // VideoRendererGui calls this runnable once its GL surface is ready, so the client is
            // never built before rendering can start.
            VideoRendererGui.setView(vsv, new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });

            // Create video renderers.

            localRender = VideoRendererGui.create(LOCAL_X_CONNECTING,
                    LOCAL_Y_CONNECTING,
                    LOCAL_WIDTH_CONNECTING,
                    LOCAL_HEIGHT_CONNECTING,
                    scalingType,
                    !cameraBackFacing
            );

            // The local renderer above covers the whole surface and is mirrored while the front
            // camera is in use.
            Log.d("cameraBackFacing", "create localrender " + cameraBackFacing);

            // The remote renderer covers the whole surface, is never mirrored, and receives frames
            // only in viewer mode through onAddRemoteStream.
            remoteRender = VideoRendererGui.create(REMOTE_X,
                    REMOTE_Y,
                    REMOTE_WIDTH,
                    REMOTE_HEIGHT,
                    scalingType, false);


            // Replaces the static location so that a value left by an earlier instance of this
            // screen is not sent with a new broadcast.
            foursquareListItem = new FoursquareListItem();


        } else {
            // Replay mode skips WebRTC entirely: the recording plays in a fragment, and comments
            // are polled by the broadcast owner's guid.
            showVideoPlayer(video);
            loadLiveStreamComments(broadCastUserGuidId);
        }


        // These are captured once, after the first layout pass. Nothing later refreshes them, so
        // the chat animations use the values read then.
        rlLiveStreamBottom.post(() -> {
            // post runs after layout, so these heights are measured values rather than 0.
            rlBottomHeight = rlLiveStreamBottom.getHeight();
            rlWriteCommentHeight = rlWriteComment.getHeight();
        });

        // The listener handed to WebRtcClient is this activity. setUpNewWebRtcClient reads it
        // later, once the GL callback fires.
        listener = this;

        // Wi-Fi state changes reach the receiver below. It is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(receiver, filter);
    }

    /**
     * Used both for replay mode at startup and by onVideoReady once a finished broadcast has a
     * recording. It hides the GL surface and every live control, then places a player fragment in
     * videoSurfaceContainer.
     */
    private void showVideoPlayer(String video) {
        vsv.setVisibility(View.GONE);

        rlStartLive.setVisibility(View.GONE);

        rlLiveStreamStarted.setVisibility(View.VISIBLE);
        rlLiveStreamTop.setVisibility(View.GONE);
        rlLiveStreamBottom.setVisibility(View.GONE);

        countingStart.setVisibility(View.GONE);
        countingCircle.setVisibility(View.GONE);

        videoSurfaceContainer.setVisibility(View.VISIBLE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        VideoPlayerFragmentWithCustomControler fragmentWithCustomController = VideoPlayerFragmentWithCustomControler.newInstance(
                video, // Video Url
                false, // Start Immediately
                true // Video can close
        );
        // The empty tag is passed as given. The fragment's comment button calls back into
        // toggleCommentsLayout with the requested visibility.
        fragmentManager.beginTransaction().add(R.id.videoSurfaceContainer, fragmentWithCustomController, "").commit();
        fragmentWithCustomController.setOnCommentControlClickListener(
                height,
                isShow -> toggleCommentsLayout(isShow)
        );
    }


    /**
     * Wires every widget and listener. It relies on isPresenter and height already being set by
     * onCreate.
     */
    private void initComponent() {
        ImageButton ibCloseLiveStream = (ImageButton) findViewById(R.id.ibCloseLiveStream);
        ImageButton ibSwitchCamera = (ImageButton) findViewById(R.id.ibSwitchCameraLiveStream);
        final TextInputLayout newDescriptionWrapper = (TextInputLayout) findViewById(R.id.newDescriptionWrapper);
        Button btnStartLiveBroadcasting = (Button) findViewById(R.id.btnStartLiveBroadcasting);

        livestreamCommentAdapter = new LivestreamCommentAdapter(this);
        empty = (TextView) findViewById(R.id.txtEmpty);
        progressBar = (GifImageView) findViewById(R.id.progressBarComments);
        RelativeLayout rlProgressBar = (RelativeLayout) findViewById(R.id.rlProgressBar);
        Circle circle = (Circle) findViewById(R.id.circle);
        Button btnCancelEndingLivestream = (Button) findViewById(R.id.btnCancelEndingLivestream);
        RelativeLayout rlLiveBroadcastDone = (RelativeLayout) findViewById(R.id.rlLiveBroadcastDone);
        Button btnDoneLivestream = (Button) findViewById(R.id.btnDoneLivestream);
        TextView tvLiveBroadcastVideoLength = (TextView) findViewById(R.id.tvLiveBroadcastVideoLength);
        tvErrorTicking = (TextView) findViewById(R.id.tvErrorTicking);
        btnStartAgainTicking = (Button) findViewById(R.id.btnStartAgainTicking);
        rlErrorTicking = (RelativeLayout) findViewById(R.id.rlErrorTicking);

        // Tracks the word under the cursor to drive @-suggestions, and rebuilds the link spans
        // after every edit so references, hashtags and URLs keep their colours.
        postContentWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A literal backslash-n is first protected as "~~n", real newlines become spaces,
                // and then it is restored. Both swaps keep the length, so offsets still line up
                // and a line break acts as a word boundary.
                String editT = s.toString().replace("\\n", "~~n").replace("\n", " ").replace("~~n", "\\n");
                // Example: for "hi @jo" with start 5 and count 1, the text up to index 6 has its
                // last space at 2, giving word start 3, end 6 and currentWord "@jo".
                currentWordStart = editT.substring(0, start + count).lastIndexOf(" ") + 1;
                currentWordEnd = start + count;
                currentWord = editT.toString().substring(currentWordStart, currentWordEnd);
                // Fewer characters after the edit than before means a deletion. Its position lets
                // afterTextChanged decide whether a whole reference should go.
                if (before > count) {

                    currentCharacter = start;
                    isBackspace = true;
                } else {
                    currentCharacter = -1;
                    isBackspace = false;
                }

                // Only words of three or more characters starting with '@' search. Every edit
                // cancels the previous task, and a new one starts for the current word.
                if (currentWord.length() > 2 && currentWord.startsWith("@")) {
                    stopTask();
                    doTimerTask(currentWord);
                } else {
                    stopTask();
                    // The popup closes as soon as the cursor word stops looking like a reference.
                    if (alertDialogReference != null) {
                        alertDialogReference.cancel();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only deletions are recorded. deletedChar holds the removed text, so a
                // multi-character deletion stores all of it.
                if (count > after) {
                    deletedChar = s.subSequence(start, start + count).toString();
                }
            }

            public void afterTextChanged(final Editable s) {
                boolean found = false;
                // The previous pass's spans are examined first: reference and temp spans survive,
                // and every other span is removed so Linkify can rebuild them.
                MelrerioClickableSpan[] urls = s.getSpans(0, s.length(), MelrerioClickableSpan.class);
                for (MelrerioClickableSpan span : urls) {
                    // A "tempunclickable" span marks where a trailing region starts. SaveComment
                    // cuts the comment text at that index before posting.
                    if (span.url.equals("tempunclickable")) {
                        found = true;
                        etWriteComment.setUnclickableIndex(s.getSpanStart(span));
                    }

                    if (span.url.toString().contains("~reference~") || span.url.toString().contains("temp")) {

                        // A backspace that lands inside a reference, or at its end, deletes the
                        // whole reference. The exception is a separator deleted right after it.
                        // Example: in "@Ann x" with a span over 0 to 4, deleting the space at 4
                        // keeps the reference.
                        if ((s.getSpanStart(span) <= currentCharacter && s.getSpanEnd(span) >= currentCharacter) && isBackspace &&
                                (span.url.toString().contains("~reference~") && (!(s.getSpanEnd(span) == currentCharacter && punctutations.contains(deletedChar))))) {
                            s.replace(s.getSpanStart(span), s.getSpanEnd(span), "");
                            // The id after "~reference~" finds the listTagsItemsReference entry,
                            // which is dropped together with the text.
                            String id = span.url.split("~reference~")[1];
                            for (int i = 0; i < listTagsItemsReference.size(); i++) {
                                if (listTagsItemsReference.get(i).id.equalsIgnoreCase(id)) {
                                    listTagsItemsReference.remove(i);
                                    break;
                                }
                            }
                            s.removeSpan(span);
                        }
                    } else {
                        s.removeSpan(span);
                    }
                }
                // -1 tells etWriteComment, and later SaveComment, that no trailing region is
                // excluded.
                if (!found) {
                    etWriteComment.setUnclickableIndex(-1);
                }

                // URLs are linked first, then hashtags. Both use filter, so each span URL is the
                // matched text itself.
                Linkify.addLinks(s, Patterns.WEB_URL, null, null, filter);
                Linkify.addLinks(s, hashtagPattern, null, null, filter);
                URLSpan[] urlSpans = s.getSpans(0, s.length(), URLSpan.class);

                for (URLSpan span : urlSpans) {
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    int flags = s.getSpanFlags(span);
                    // Short matches are a lone '#' or a space followed by '#'. These, and any temp
                    // URL, get special colours. Example: " #" turns black, while " #go" and web
                    // links turn light blue.
                    if (!(end - start > 2 || (end - start == 2 && s.charAt(start) != ' ')) || span.getURL().contains("temp")) {
                        if (span.getURL().equals("tempblack")) {
                            MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), 1);
                            s.setSpan(clickable, start, end, flags);
                        } else if (span.getURL().contains("temp")) {
                            MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), 3);
                            s.setSpan(clickable, start, end, flags);
                            if (span.getURL().equals("tempunclickable")) {
                                etWriteComment.setUnclickableIndex(start);
                            }
                        } else {
                            MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), 2);
                            s.setSpan(clickable, start, end, flags);
                        }
                    } else {
                        MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), 1);
                        s.setSpan(clickable, start, end, flags);
                    }
                    // The Linkify URLSpan is removed so only MelrerioClickableSpan instances
                    // remain. Those are what the next afterTextChanged pass and SaveComment look
                    // for.
                    s.removeSpan(span);
                }

            }
        };




        // Viewers get volume and pause controls and the viewer chat button instead of the end,
        // chat and camera-switch controls.
        if (!isPresenter) {
            rlStartLive.setVisibility(View.GONE);
            rlLiveStreamStarted.setVisibility(View.VISIBLE);
            imgLivebroadcastingEnd.setVisibility(View.GONE);
            imgLivebroadcastingChat.setVisibility(View.GONE);
            imgLivebroadcastingChatUser.setVisibility(View.VISIBLE);
            imgLivebroadcastingPlay.setVisibility(View.VISIBLE);
            imgLivebroadcastingVolum.setVisibility(View.VISIBLE);
            imgLivebroadcastingSwitchCamera.setVisibility(View.GONE);

            // The viewer chat button reuses the presenter chat button's handler, so both share one
            // toggle.
            imgLivebroadcastingChatUser.setOnClickListener(v -> {
                imgLivebroadcastingChat.callOnClick();
            });

            imgLivebroadcastingVolum.setOnClickListener(v -> {
                // Nothing happens until onAddRemoteStream has stored a stream. Only the first
                // audio track is toggled.
                if (remoteStream == null) return;

                if (remoteStream.audioTracks.get(0).enabled()) {
                    remoteStream.audioTracks.get(0).setEnabled(false);
                    Handler handler = new Handler();
                    handler.post(() -> {
                        imgLivebroadcastingVolum.setImageResource(R.drawable.live_broadcasting_volum_disable);
                        imgLivebroadcastingVolum.setSelected(false);
                    });
                } else {
                    remoteStream.audioTracks.get(0).setEnabled(true);
                    Handler handler = new Handler();
                    handler.post(() -> {
                        imgLivebroadcastingVolum.setImageResource(R.drawable.live_broadcasting_volum);
                        imgLivebroadcastingVolum.setSelected(true);
                    });
                }


            });

            imgLivebroadcastingPlay.setOnClickListener(v -> {
                if (remoteStream == null) return;

                // Disabling the first video track freezes the picture. The icon then shows play,
                // and shows pause again once the track is re-enabled.
                if (remoteStream.videoTracks.get(0).enabled()) {
                    remoteStream.videoTracks.get(0).setEnabled(false);
                    Handler handler = new Handler();
                    handler.post(() -> {
                        imgLivebroadcastingPlay.setImageResource(R.drawable.live_broadcasting_play);
                        imgLivebroadcastingPlay.setSelected(false);
                    });

                } else {
                    remoteStream.videoTracks.get(0).setEnabled(true);
                    Handler handler = new Handler();
                    handler.post(() -> {
                        imgLivebroadcastingPlay.setImageResource(R.drawable.live_broadcasting_pause);
                        imgLivebroadcastingPlay.setSelected(true);
                    });
                }


            });


        }

        //hide comments layout initially
        ViewGroup.LayoutParams params = flComments.getLayoutParams();
        // The panel is one third of the screen tall and has an equal negative bottom margin, so it
        // sits just below the bottom edge. For a 1920 px screen it is 640 px tall with a -640
        // margin.
        params.height = height / 3;
        flComments.setLayoutParams(params);
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) flComments.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, -height / 3);
        flComments.setLayoutParams(marginLayoutParams);

        etAddDescription.setSelected(false);

        newDescriptionWrapper.setHint("Add description");

        // These list views are created in code. listViewReferences becomes the content of the
        // suggestion popup.
        listView = new ListView(this);
        listTagsItemsReference = new ArrayList<>();
        listViewReferences = new ListView(this);
        finalPointedType = globApp.getPointedType();


        mImageLoader = ImageLoader.getInstance();

        countingCircle.setVisibility(View.GONE);
        countingStart.setVisibility(View.GONE);

        // Html.fromHtml decodes entities in the stored name before it is joined to the label.
        tvProfileName.setText(
                "Broadcast as " +
                        Html.fromHtml(globApp.getUserLoggedInfo().FullName)
        );
        mImageLoader.displayImage(Helper.getPicture(globApp.getPointedType(),
                globApp.getUserLoggedInfo().ProfilePicture, 1),
                imgProfile,
                Helper.getDisplayImageOptions(globApp.getPointedType()));


        // Each tap flips the panel. On a 1920 px screen with a 150 px bottom bar, showing moves
        // the panel to -640 and the bar to -790, and hiding sends both back to 0.
        imgLivebroadcastingChat.setOnClickListener(v -> {
            //hide/ show comment layout on button click
            unSeenComment = 0;
            int translate = 0;
            int bottomBarTranslation = 0;
            if (!isCommentLayoutVisible) {
                translate = -(height / 3);
                bottomBarTranslation = -((height / 3) + rlBottomHeight);
            }

            flComments.animate()
                    .translationY(translate)
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(800).start();

            rlLiveStreamBottom.animate()
                    .translationY(bottomBarTranslation)
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(800).start();

            // Besides clearing the badge, this shows the write field to viewers and hides it from
            // the presenter.
            cleanCommentCounterBadge();
            isCommentLayoutVisible = !isCommentLayoutVisible ? true : false;
        });

        // On focus the panel shrinks to the write-field height. Both views move by that height,
        // plus the bar height for the bar, but only while the panel is hidden; losing focus
        // restores the one-third geometry.
        rlWriteComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.d("FocusChange", "before");
                if (hasFocus) {
                    Log.d("FocusChange", "hasfocus");
                    // Write comment layout is in focus, move the  comments layout up
                    ViewGroup.LayoutParams params = flComments.getLayoutParams();
                    // With a 120 px write field and a 150 px bottom bar, a hidden panel moves to
                    // +120 and the bar to +270.
                    params.height = rlWriteCommentHeight;
                    flComments.setLayoutParams(params);
                    ViewGroup.MarginLayoutParams marginLayoutParams =
                            (ViewGroup.MarginLayoutParams) flComments.getLayoutParams();
                    marginLayoutParams.setMargins(0, 0, 0, rlWriteCommentHeight);
                    flComments.setLayoutParams(marginLayoutParams);

                    int translate = 0;
                    int bottomBarTranslation = 0;
                    //We scroll on translate only if the comment panel is not displayed
                    if (!isCommentLayoutVisible) {
                        translate = rlWriteCommentHeight;
                        bottomBarTranslation = rlWriteCommentHeight + rlBottomHeight;
                    }

                    flComments.animate()
                            .translationY(translate)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(400).start();

                    rlLiveStreamBottom.animate()
                            .translationY(bottomBarTranslation)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(400).start();
                } else {
                    Log.d("FocusChange", "has not focus");
                    // comments layout is not in focus, move the  comments layout down
                    ViewGroup.LayoutParams params = flComments.getLayoutParams();
                    // These are the same hidden-panel values that initComponent set up at the
                    // start.
                    params.height = height / 3;
                    flComments.setLayoutParams(params);
                    ViewGroup.MarginLayoutParams marginLayoutParams =
                            (ViewGroup.MarginLayoutParams) flComments.getLayoutParams();
                    marginLayoutParams.setMargins(0, 0, 0, -height / 3);
                    flComments.setLayoutParams(marginLayoutParams);

                    int translate = 0;
                    int bottomBarTranslation = 0;
                    //We scroll on translate only if the comment panel is not displayed
                    if (!isCommentLayoutVisible) {
                        translate = -(height / 3);
                        bottomBarTranslation = -((height / 3) + rlBottomHeight);
                    }


                    flComments.animate()
                            .translationY(translate)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(400).start();

                    rlLiveStreamBottom.animate()
                            .translationY(bottomBarTranslation)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(400).start();
                }
            }
        });


        // client must already exist, which init guarantees once the GL surface is ready. The
        // preview is re-mirrored only when the front camera becomes active.
        ibSwitchCamera.setOnClickListener(v -> {
            cameraBackFacing = !cameraBackFacing;
            client.switchCamera();

            VideoRendererGui.update(localRender, LOCAL_X_CONNECTING, LOCAL_Y_CONNECTING,
                    LOCAL_WIDTH_CONNECTING, LOCAL_HEIGHT_CONNECTING,
                    scalingType, !cameraBackFacing);
            Log.d("cameraBackFacing", "switch " + cameraBackFacing);
        });


        ibCloseLiveStream.setOnClickListener(v -> {
            finish();
        });



        // The account picker opens anchored to the top right, 250 px down. fillPostAsMenu fills
        // it, partly after a network reply.
        tvProfileName.setOnClickListener(v -> {


            final Dialog dialog = new Dialog(LiveBroadcastActivity.this);


            Window window = dialog.getWindow();
            WindowManager.LayoutParams wpl = window.getAttributes();

            wpl.gravity = Gravity.TOP | Gravity.RIGHT;
            wpl.y = 250;
            window.setAttributes(wpl);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_choose_account);

            ListView listView = (ListView) dialog.findViewById(R.id.lvUsers);

            fillPostAsMenu(listView, dialog);

            dialog.show();
        });


        tvVisibility.setOnClickListener(v -> showVisibilityDialog(tvVisibility));

        // From Android M on, the location permission is checked first. Older versions open
        // check-in directly.
        tvLocation.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                checkForLocationPermission();
            else
                startCheckinActivity();
        });

        imgLivebroadcastingSwitchCamera.setOnClickListener(v -> ibSwitchCamera.callOnClick());

        imgBack.setOnClickListener(v -> {

            // The positive button calls the base onBackPressed, which bypasses this class's own
            // override, so the confirmation is not asked a second time.
            if (currentState == ActivityState.Presenter)
                new AlertDialog.Builder(this, R.style.MyDialogTheme)
                        .setTitle("Live Broadcasting")
                        .setMessage("Uh oh! Clicking that will end your broadcast. Are you sure you want to continue?")
                        .setPositiveButton("Ok", (dialog, which) -> {
                            LiveBroadcastActivity.super.onBackPressed();
                        }).show();
            else
                super.onBackPressed();
        });

        btnCancelEndingLivestream.setOnClickListener(v -> {
            // The ring is cancelled and reset, and the live controls come back.
            // isAnimationCanceled is the flag onAnimationEnd checks before it shows the done
            // panel.
            circleAngleAnimation.cancel();
            isAnimationCanceled = true;
            rlLiveStreamStarted.setVisibility(View.VISIBLE);
            rlProgressBar.setVisibility(View.GONE);
            circle.clearAnimation();
            circleAngleAnimation.reset();
        });


        // The broadcast keeps running while an 8000 ms ring sweeps 360 degrees. If the ring is not
        // cancelled, the done panel shows the last timer text, and Done finishes the activity so
        // that onDestroy shuts the client down.
        imgLivebroadcastingEnd.setOnClickListener(v -> {
            isAnimationCanceled = false;
            rlLiveStreamStarted.setVisibility(View.GONE);
            rlProgressBar.setVisibility(View.VISIBLE);

            // A fresh animation is built on each press, so a cancelled and reset one is never
            // restarted.
            circleAngleAnimation = new CircleAngleAnimation(circle, 360);
            circleAngleAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationCanceled = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isAnimationCanceled) {
                        rlProgressBar.setVisibility(View.GONE);
                        btnDoneLivestream.setOnClickListener(v1 -> {
                            finish();
                        });
                        tvLiveBroadcastVideoLength.setText(time);
                        rlLiveBroadcastDone.setVisibility(View.VISIBLE);
                    }
                }
            });
            circleAngleAnimation.setDuration(8000);
            circle.startAnimation(circleAngleAnimation);


        });

        // Starting needs a connection and a non-empty title. setLivestreamParams hands the
        // parameters to client, which must already have been built by init, before the countdown
        // runs.
        btnStartLiveBroadcasting.setOnClickListener(v -> {
            if (NetworkUtil.getInternetStatus(LiveBroadcastActivity.this)) {
                if (!etAddDescription.getText().toString().isEmpty()) {

                    isStartClicked = true;
                    rlStartLive.setVisibility(View.GONE);
                    setLivestreamParams();
                    isAnimationCanceled = false;
                    startCounting();
                } else
                    new AlertDialog.Builder(this, R.style.MyDialogTheme)
                            .setTitle("Live Broadcasting")
                            .setMessage("Live broadcasting title not set.\nPlease set title before you start\nLive Broadcasting ")
                            .setPositiveButton("Ok", (dialog, which) -> {
                                etAddDescription.requestFocus();
                            }).show();

            } else {
                new AlertDialog.Builder(this, R.style.MyDialogTheme)
                        .setTitle("Internet Connection")
                        .setMessage("Live broadcasting hasn't started.\nCheck your internet connection")
                        .setPositiveButton("Settings", (dialog, which) -> {
                            // Returning from settings with this code resets the start panel in
                            // onActivityResult.
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), SETTINGS_ACTIVITY_REQUEST_CODE);
                        }).show();
            }
        });

        //comment part
        //image
        mImageLoader.displayImage(
                Helper.getPicture(
                        globApp.getPointedType(),
                        globApp.getUserLoggedInfo().ProfilePicture,
                        1
                ),
                userPhoto,
                Helper.getDisplayImageOptions(globApp.getPointedType())
        );


        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCommenting blocks repeated taps until SaveComment or its callback clears it
                // again on every exit path.
                if (!isCommenting) {
                    isCommenting = true;
                    invalidateOptionsMenu();
                    SaveComment();
                }
            }
        });
    }

    /**
     * Called whenever the panel is toggled.
     */
    private void cleanCommentCounterBadge() {
        // reset unseen comment counter
        if (isPresenter) {
            badgeNotifications.setText("");
            badgeNotifications.setVisibility(View.GONE);
            rlWriteComment.setVisibility(View.GONE);
        } else {
            badgeNotificationsUser.setText("");
            badgeNotificationsUser.setVisibility(View.GONE);
            rlWriteComment.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the start request from the form. A null company or product id becomes 0, and a
     * missing location field becomes an empty string.
     */
    private void setLivestreamParams() {

        TvLiveStartParams tvLiveStartParams = new TvLiveStartParams();
        tvLiveStartParams.idUser = globApp.getLoggedUserId();
        tvLiveStartParams.idCompany = postAsIdCompany != null ? postAsIdCompany : 0;
        tvLiveStartParams.idProduct = postAsIdProduct != null ? postAsIdProduct : 0;
        // Pattern with an abbreviated month name in the default locale and a numeric zone offset
        // such as +0000.
        SimpleDateFormat formatUTC = new SimpleDateFormat(
                "yyyy-MMM-dd HH:mm:ssZ");
        // Timezone ids are matched case-sensitively, and an unrecognised id also resolves to GMT,
        // so either way the start time is written in GMT.
        formatUTC.setTimeZone(TimeZone.getTimeZone("gmt"));
        tvLiveStartParams.dateFrom = String.valueOf(formatUTC.format(new Date()));
        tvLiveStartParams.idTypeOfVisibility = liveStreamVisibility;
        tvLiveStartParams.locationCity = foursquareListItem.getCityName() != null ?
                foursquareListItem.getCityName() : "";
        tvLiveStartParams.locationCountry = foursquareListItem.getCountryName() != null ?
                foursquareListItem.getCountryName() : "";
        tvLiveStartParams.locationDescription = foursquareListItem.getDescription() != null ?
                foursquareListItem.getDescription() : "";
        tvLiveStartParams.locationX = foursquareListItem.getX() != null ?
                foursquareListItem.getX() : "";
        tvLiveStartParams.locationY = foursquareListItem.getY() != null ?
                foursquareListItem.getY() : "";
        tvLiveStartParams.place = "";
        tvLiveStartParams.ticket = globApp.getTicket();
        tvLiveStartParams.title = etAddDescription.getText().toString();

        // The client keeps these parameters until startClient runs after the countdown.
        client.setTvLiveStartParams(tvLiveStartParams);
    }

    /**
     * The options depend on the chosen account. A personal account gets Public, Connections,
     * Followers and Only me; a company or product gets Public, Followers and Only Admins.
     */
    private void showVisibilityDialog(TextView tvVisibility) {
        final Dialog dialog = new Dialog(LiveBroadcastActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        Window window = dialog.getWindow();
        WindowManager.LayoutParams wpl = window.getAttributes();

        wpl.gravity = Gravity.RIGHT;
        wpl.y = 100;
        window.setAttributes(wpl);
        dialog.setContentView(R.layout.dialog_changeprivacy_livesbroadcast);

        dialog.show();

        ListView lvList = (ListView) dialog.findViewById(R.id.lvList);
        final VisibiltyListChatLibraryAdapter dataAdapterVisibility =
                new VisibiltyListChatLibraryAdapter(LiveBroadcastActivity.this);

        ArrayList<VisibilityListItem> VisibilityList;
        VisibilityList = new ArrayList<>();
        // Both null means the user, only a company means 2, and everything else means 3.
        // fillPostAsMenu never sets both ids at once.
        if (postAsIdCompany == null && postAsIdProduct == null)
            finalPointedType = 1;
        else if (postAsIdCompany != null && postAsIdProduct == null)
            finalPointedType = 2;
        else
            finalPointedType = 3;


        // Each row is marked checked when its id equals the current liveStreamVisibility, so the
        // dialog opens with the current choice ticked.
        switch (finalPointedType) {
            case 1:
                itemVisibility = new VisibilityListItem(
                        R.drawable.public_grey,
                        "Public",
                        liveStreamVisibility == 1,
                        1,
                        R.drawable.public_grey);
                VisibilityList.add(itemVisibility);

                itemVisibility = new VisibilityListItem(
                        R.drawable.connection_grey,
                        "Connections",
                        liveStreamVisibility == 2,
                        2,
                        R.drawable.connection_grey);
                VisibilityList.add(itemVisibility);

                itemVisibility = new VisibilityListItem(
                        R.drawable.followers_grey,
                        "Followers",
                        liveStreamVisibility == 5,
                        5,
                        R.drawable.followers_grey);
                VisibilityList.add(itemVisibility);

                itemVisibility = new VisibilityListItem(
                        R.drawable.onlyme_grey,
                        "Only me",
                        liveStreamVisibility == 4,
                        4,
                        R.drawable.onlyme_grey);
                VisibilityList.add(itemVisibility);
                break;

            case 2:
                itemVisibility = new VisibilityListItem(
                        R.drawable.public_grey,
                        "Public",
                        liveStreamVisibility == 1,
                        1,
                        R.drawable.public_grey);
                VisibilityList.add(itemVisibility);

                itemVisibility = new VisibilityListItem(
                        R.drawable.followers_grey,
                        "Followers",
                        liveStreamVisibility == 5,
                        5,
                        R.drawable.followers_grey);
                VisibilityList.add(itemVisibility);

                itemVisibility = new VisibilityListItem(
                        R.drawable.onlyme_grey,
                        "Only Admins",
                        liveStreamVisibility == 4,
                        4,
                        R.drawable.onlyme_grey);
                VisibilityList.add(itemVisibility);
                break;

            case 3:
                itemVisibility = new VisibilityListItem(
                        R.drawable.public_grey,
                        "Public",
                        liveStreamVisibility == 1,
                        1,
                        R.drawable.public_grey);
                VisibilityList.add(itemVisibility);

                itemVisibility = new VisibilityListItem(
                        R.drawable.followers_grey,
                        "Followers",
                        liveStreamVisibility == 5,
                        5,
                        R.drawable.followers_grey);
                VisibilityList.add(itemVisibility);

                itemVisibility = new VisibilityListItem(
                        R.drawable.onlyme_grey,
                        "Only Admins",
                        liveStreamVisibility == 4,
                        4,
                        R.drawable.onlyme_grey);
                VisibilityList.add(itemVisibility);
                break;
        }

        dataAdapterVisibility.addAll(VisibilityList);
        lvList.setAdapter(dataAdapterVisibility);

        lvList.setOnItemClickListener((parent, view, position, id) -> {
            // The chosen id becomes the broadcast visibility and its label is copied to the chip.
            // The label "Only Admins" matches no case below, so the chip's icons stay as they
            // were.
            selectedVisibility = (VisibilityListItem) parent.getItemAtPosition(position);
            selectedVisibility.check = true;
            liveStreamVisibility = selectedVisibility.visibility;
            tvVisibility.setText(selectedVisibility.visibilityName);
            switch (selectedVisibility.visibilityName) {
                case "Public":
                    tvVisibility.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_white, 0,
                            R.drawable.menu_down, 0);
                    break;
                case "Connections":
                    tvVisibility.setCompoundDrawablesWithIntrinsicBounds(R.drawable.connection_white, 0,
                            R.drawable.menu_down, 0);
                    break;
                case "Followers":
                    tvVisibility.setCompoundDrawablesWithIntrinsicBounds(R.drawable.followers_white, 0,
                            R.drawable.menu_down, 0);
                    break;
                case "Only me":
                    tvVisibility.setCompoundDrawablesWithIntrinsicBounds(R.drawable.onlyme_white, 0,
                            R.drawable.menu_down, 0);
                    break;
            }

            int size = dataAdapterVisibility.getCount();
            for (int i = 0; i < size; i++) {
                selectedVisibility.check = false;
            }
            selectedVisibility.check = true;
            // The local list is cleared after the adapter has copied it, and then the dialog
            // closes.
            VisibilityList.clear();
            dialog.dismiss();
        });
    }

    /**
     * Runs from the VideoRendererGui ready callback. The presenter gets a client at once; a viewer
     * needs the broadcast state first and asks the server only while broadCastState is still
     * unknown.
     */
    final void init() {
        if (currentState == ActivityState.Presenter) {
            setUpNewWebRtcClient();
        } else {
            if (broadCastState != null) {
                if (!broadCastState) {
                    showLiveBroadcastFinishedDialog();
                } else
                    setUpNewWebRtcClient();
            } else {
                loadBroadcastList();
            }
        }
    }

    /**
     * The screen size in pixels is passed with the VP8 and opus codec names. The presenter only
     * chooses the camera here and starts after the countdown, while a viewer starts streaming
     * immediately.
     */
    private void setUpNewWebRtcClient() {
        Point displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(displaySize);
        PeerConnectionParameters params = new PeerConnectionParameters(
                true, false, displaySize.x, displaySize.y, 30, 1,
                VIDEO_CODEC_VP8, true, 1, AUDIO_CODEC_OPUS, true);
        client = new WebRtcClient(listener, mSocketAddress, params, isPresenter, globApp);

        // presenterId is null for the presenter, because only the viewer branch of onCreate sets
        // it.
        client.setPresenterId(presenterId);

        if (currentState == ActivityState.Presenter)
            client.setCamera(cameraBackFacing);
        else
            startClient();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Replay mode has neither a GL surface nor a client, so nothing is paused or resumed
        // there.
        if (currentState != ActivityState.VideoViewer) {
            if (vsv != null)
                vsv.onPause();
            if (client != null) {
                client.onPause();
                Log.d("Client", "OnPause");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentState != ActivityState.VideoViewer) {
            if (vsv != null)
                vsv.onResume();
            if (client != null) {
                client.onResume();
                Log.d("Client", "OnResume");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases everything this screen started: the client, the on-air and countdown timers,
        // the network receiver, the comment poll and the suggestion timer.
        if (client != null) {
            client.onDestroy();
            Log.d("Client", "OnDestroy");
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (cdTimer != null) {
            cdTimer.cancel();
            cdTimer = null;
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (handler != null) {
            handler.removeCallbacks(loadCommentsRunnable);
        }
        // The activity is ending, so cancelling the shared timer here does no harm even though
        // stopTask keeps it alive for later searches.
        searchTimer.cancel();
        super.onDestroy();
    }

    public void startClient() {
        // The countdown can finish before init has built the client, in which case nothing starts.
        if (client != null) {
            client.start();
            Log.d("zana", "StartCam");
        }
    }

    /**
     * A 4000 ms countdown ticking each 1000 ms. Each tick shows the whole seconds left by integer
     * division, so 2999 ms shows 2, and onFinish reveals the live controls and starts the client.
     */
    protected void startCounting() {
        isStartClicked = false;
        countingCircle.setVisibility(View.VISIBLE);
        countingStart.setVisibility(View.VISIBLE);
        cdTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isTicking = true;
                countingStart.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                countingCircle.setVisibility(View.GONE);
                countingStart.setVisibility(View.GONE);
                rlLiveStreamStarted.setVisibility(View.VISIBLE);
                isTicking = false;
                startClient();
            }
        };
        cdTimer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A check-in may return without data, in which case the current location is kept.
        if (requestCode == CHECKIN_ACTIVITY_REQUEST_CODE) {
            if (data != null) {
                FoursquareListItem fsItem = (FoursquareListItem) data
                        .getSerializableExtra("fourSquearItem");
                setLocationText(fsItem);
            }
        } else if (requestCode == SETTINGS_ACTIVITY_REQUEST_CODE) {
            // Coming back from settings resets the screen to the start panel and closes any
            // connection-lost alert.
            rlErrorTicking.setVisibility(View.GONE);
            tvErrorTicking.setVisibility(View.GONE);
            countingCircle.setVisibility(View.GONE);
            btnStartAgainTicking.setVisibility(View.GONE);
            rlStartLive.setVisibility(View.VISIBLE);
            if (alertOnConnectionFailed != null)
                alertOnConnectionFailed.dismiss();
        }

    }

    private void setLocationText(FoursquareListItem item) {
        // Stored in the static field, so the next setLivestreamParams call sends this location.
        foursquareListItem = item;
        tvLocation.setText(item.getDescription());

    }

    /**
     * The user's own account is added first and marked checked; accounts fetched from the server
     * are appended unchecked when the reply arrives. Opening the menu also resets the visibility
     * to 1.
     */
    public void fillPostAsMenu(ListView listView, final Dialog dialog) {
        chooseAccountAdapter = new ChooseAccountAdapter(this, postAsItemsSelected);
        chooseAccountAdapter.add(new PostAsWrapper(globApp.getUserLoggedInfo().Id,
                globApp.getUserLoggedInfo().FullName,
                globApp.getUserLoggedInfo().ProfilePicture,
                globApp.getUserLoggedInfo().GuidId,
                1, true, globApp.getUserLoggedInfo().GuidId));
        liveStreamVisibility = 1;
        chooseAccountAdapter.setOnItemClickListener(position -> {
            PostAsWrapper item = chooseAccountAdapter.getItem(position);
            postAsItemsSelected = item.IdObjectGuid;


            // Object type 1 means the user, 2 a company, and 3 a product. Only the matching id is
            // kept, which showVisibilityDialog relies on.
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

            // Every row is unchecked before the chosen one is checked, so exactly one row shows as
            // selected.
            int size = chooseAccountAdapter.getCount();
            for (int i = 0; i < size; i++) {
                PostAsWrapper account = chooseAccountAdapter.getItem(i);
                account.check = false;
            }
            item.check = true;

            tvProfileName.setText("Broadcast as " + Html.fromHtml(item.ObjectName));
            mImageLoader.displayImage(Helper.getPicture(item.ObjectType,
                    item.ObjectPhoto, 1),
                    imgProfile,
                    Helper.getDisplayImageOptions(item.ObjectType));
            dialog.dismiss();
        });

        Map<String, String> ops = new LinkedHashMap<>();
        // The request uses the pointed id and the session ticket from the application object.
        ops.put("idUser", globApp.getPointedId().toString());
        ops.put("ticket", globApp.getTicket());


        ServiceCalls serviceCalls = RestAPIFactory.getRestService();
        serviceCalls.GetPostAsMenuForUser(ops, new Callback<ArrayList<PostAsWrapper>>() {
            @Override
            public void success(ArrayList<PostAsWrapper> result, Response response) {
                // An open suggestion popup is closed before the menu rows arrive.
                if (alertDialogReference != null) {
                    alertDialogReference.cancel();
                }
                for (int i = 0; i < result.size(); i++) {
                    chooseAccountAdapter.add(new PostAsWrapper(result.get(i).IdObject,
                            result.get(i).ObjectName, result.get(i).ObjectPhoto,
                            result.get(i).IdObjectGuid, result.get(i).ObjectType,
                            false, null));
                }
            }



            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });

        // The adapter is attached right away and grows later, when the callback adds the fetched
        // accounts.
        listView.setAdapter(chooseAccountAdapter);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkForLocationPermission() {
        int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            startCheckinActivity();
        } else {
            // The toast only explains why the permission is needed. The request is sent either
            // way, and its answer arrives in onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(this, "Location permission is required for this action!", Toast.LENGTH_LONG).show();
            }
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    private void startCheckinActivity() {
        Intent intentCheck = new Intent(LiveBroadcastActivity.this, CheckInActivity.class);
        // The "fromLive" extra is passed to CheckInActivity. Its result comes back through
        // onActivityResult with CHECKIN_ACTIVITY_REQUEST_CODE.
        intentCheck.putExtra("fromLive", true);
        startActivityForResult(intentCheck, CHECKIN_ACTIVITY_REQUEST_CODE);
    }


    /**
     * Called by the player fragment's comment control. In replay mode the badge and write field
     * are hidden first, and only the panel slides, by one third of the screen.
     */
    public void toggleCommentsLayout(boolean isShow) {
        if (currentState == ActivityState.VideoViewer) {  // we are in video view rather than in Live
            badgeNotifications.setText("");
            badgeNotifications.setVisibility(View.GONE);
            rlWriteComment.setVisibility(View.GONE);
        }
        int translate = isShow ? -(height / 3) : 0;

        flComments.animate()
                .translationY(translate)
                .setInterpolator(new LinearInterpolator())
                .setDuration(800).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // Index 0 is the only result, because checkForLocationPermission requests a single
            // permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCheckinActivity();
            } else {
                Toast.makeText(this, "Location permission has not been granted, can not make \"checkin\" post!", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onCallReady(String callId) {
    }

    /**
     * Statuses arrive as IceConnectionState names and are compared case-insensitively. All of the
     * handling runs on the UI thread.
     */
    @Override
    public void onStatusChanged(final String newStatus) {
        runOnUiThread(() -> {
            Log.d(TAG, newStatus);
            if (newStatus.equalsIgnoreCase(PeerConnection.IceConnectionState.CONNECTED.name())) {
                // CONNECTED closes the Initiating dialog that CHECKING may have opened.
                if (checkingLivebroadcastStart != null && checkingLivebroadcastStart.isShowing()) {
                    checkingLivebroadcastStart.dismiss();
                }
                // already connected just show the live broadcast time
                if (timer == null) {
                    // liveSeconds is reset to -1 together with the new timer, so the display
                    // starts at 00:00 and updates once per second.
                    StartLBTimerTask startLBTimerTask = new StartLBTimerTask();
                    timer = new Timer();
                    liveSeconds = -1;
                    timer.schedule(startLBTimerTask, 0, 1000);
                }
            } else if (newStatus.equalsIgnoreCase(PeerConnection.IceConnectionState.FAILED.name())) {
                // A failure during the countdown aborts it and offers Start New, which clears the
                // title and resets the account, location and visibility chips. A failure after the
                // countdown ends the screen with a saved-video message.
                if (isTicking) {// check when to interrupt ticking
                    cdTimer.cancel();
                    countingStart.setVisibility(View.GONE);
                    rlErrorTicking.setVisibility(View.VISIBLE);
                    tvErrorTicking.setText("Initiation has failed.\nPlease start e new live\nbroadcasting");
                    btnStartAgainTicking.setText("Start New");

                    btnStartAgainTicking.setOnClickListener(v -> {
                        rlErrorTicking.setVisibility(View.GONE);
                        countingCircle.setVisibility(View.GONE);
                        rlStartLive.setVisibility(View.VISIBLE);
                        etAddDescription.setText("");
                        tvProfileName.setText("Broadcast as " + globApp.getUserLoggedInfo().FullName);
                        mImageLoader.displayImage(Helper.getPicture(globApp.getPointedType(),
                                globApp.getUserLoggedInfo().ProfilePicture, 1),
                                imgProfile,
                                Helper.getDisplayImageOptions(globApp.getPointedType()));

                        tvLocation.setText("Tap to choose location");
                        tvVisibility.setText("Public");
                    });
                } else {
                    new android.app.AlertDialog.
                            Builder(LiveBroadcastActivity.this, R.style.MyDialogTheme)
                            .setTitle("Broadcasting failed")
                            .setCancelable(true)
                            .setMessage("Your Broadcasting has been saved under video section.")
                            .setPositiveButton("Close", (dialog, which) -> {
                                finish();
                            }).show();
                }
            } else if (newStatus.equalsIgnoreCase(PeerConnection.IceConnectionState.CHECKING.name())) {

                // While the countdown is running, a slow start shows Retry, which only returns to
                // the start panel.
                if (isTicking) {
                    // check when to interrupt ticking
                    cdTimer.cancel();
                    countingStart.setVisibility(View.GONE);
                    rlErrorTicking.setVisibility(View.VISIBLE);
                    tvErrorTicking.setText("Initiation taking longer \nthan usual, your stream is \nabout to start");
                    btnStartAgainTicking.setText("Retry");

                    btnStartAgainTicking.setOnClickListener(v -> {
                        rlErrorTicking.setVisibility(View.GONE);
                        countingCircle.setVisibility(View.GONE);
                        rlStartLive.setVisibility(View.VISIBLE);
                    });
                } else {
                    //show "Initiating" message while waiting
                    if (currentState == ActivityState.Presenter) { // User is Presenter
                        final AlertDialog.Builder technicalIssueAlertBuilder = new AlertDialog.Builder(this);
                        View dialogView = getLayoutInflater().inflate(R.layout.broadcast_error_alertdialog, null);
                        TextView tvDesc = (TextView) dialogView.findViewById(R.id.tvDescription);
                        tvDesc.setVisibility(View.GONE);
                        TextView TVdesc = (TextView) dialogView.findViewById(R.id.tvdesc);
                        TVdesc.setText("Initiating");

                        technicalIssueAlertBuilder.setView(dialogView);
                        checkingLivebroadcastStart = technicalIssueAlertBuilder.create();
                        checkingLivebroadcastStart.show();
                    }
                }
            } else if (newStatus.equalsIgnoreCase(PeerConnection.IceConnectionState.DISCONNECTED.name())) {
                // During the countdown, a disconnect aborts the countdown the same way FAILED
                // does.
                if (isTicking) { // check when to interrupt ticking
                    cdTimer.cancel();
                    countingStart.setVisibility(View.GONE);
                    rlErrorTicking.setVisibility(View.VISIBLE);
                    tvErrorTicking.setText("Initiation has failed.\nPlease start e new live\nbroadcasting");
                    btnStartAgainTicking.setText("Start New");

                    btnStartAgainTicking.setOnClickListener(v -> {
                        rlErrorTicking.setVisibility(View.GONE);
                        countingCircle.setVisibility(View.GONE);
                        rlStartLive.setVisibility(View.VISIBLE);
                        etAddDescription.setText("");
                        tvProfileName.setText("Broadcast as " + globApp.getUserLoggedInfo().FullName);
                        mImageLoader.displayImage(Helper.getPicture(globApp.getPointedType(),
                                globApp.getUserLoggedInfo().ProfilePicture, 1),
                                imgProfile,
                                Helper.getDisplayImageOptions(globApp.getPointedType()));

                        tvLocation.setText("Tap to choose location");
                        tvVisibility.setText("Public");
                    });

                } else {

                    // check if the socket connection was lost too
                    if (!client.socket.connected()) {

                        // First check if internet connection is available
                        if (NetworkUtil.getInternetStatus(this)) {
                            // The network is up but the socket is gone, so the broadcast is
                            // reported as ended and saved.
                            new android.app.AlertDialog.
                                    Builder(LiveBroadcastActivity.this, R.style.MyDialogTheme)
                                    .setTitle("Broadcasting failed")
                                    .setCancelable(true)
                                    .setMessage("Your Broadcasting has been saved under video section.")
                                    .setPositiveButton("Close", (dialog, which) -> {
                                        finish();
                                    }).show();
                        } else {
                            final AlertDialog connectionLostLivebroadcastAlert = new AlertDialog.Builder(LiveBroadcastActivity.this, R.style.MyDialogTheme)
                                    .setTitle("Connection lost")
                                    .setMessage("Check your internet connection\nThe stream will pick up where you left it")
                                    .setPositiveButton("Settings", (dialog, which) -> {
                                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), SETTINGS_ACTIVITY_REQUEST_CODE);
                                    }).show();

                            // After 30000 ms the network is checked again. If the device is still
                            // offline, the lost dialog is replaced with a final one whose Close
                            // finishes the screen; otherwise the lost dialog just closes.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                if (!NetworkUtil.getInternetStatus(this)) {
                                    connectionLostLivebroadcastAlert.dismiss();
                                    new AlertDialog.Builder(LiveBroadcastActivity.this, R.style.MyDialogTheme)
                                            .setTitle("Connection lost")
                                            .setCancelable(true)
                                            .setMessage("Can not reconnect to server\nYour broadcast has been saved")
                                            .setPositiveButton("Close", (dialog, which) -> {
                                                finish();
                                            }).show();
                                } else {
                                    connectionLostLivebroadcastAlert.dismiss();
                                }
                            }, 30000);
                        }
                    } else {
                        // With the socket still connected, losing internet finishes the screen at
                        // once.
                        if (!NetworkUtil.getInternetStatus(this))
                            finish();
                    }
                }

            } else if (newStatus.equalsIgnoreCase(PeerConnection.IceConnectionState.CLOSED.name())) {
                // CLOSED acts only during the countdown. Once the broadcast is on air, this status
                // changes nothing here.
                if (isTicking) {// check when to interrupt ticking
                    cdTimer.cancel();
                    countingStart.setVisibility(View.GONE);
                    rlErrorTicking.setVisibility(View.VISIBLE);
                    tvErrorTicking.setText("Initiation has failed.\nPlease start e new live\nbroadcasting");
                    btnStartAgainTicking.setText("Start New");

                    btnStartAgainTicking.setOnClickListener(v -> {
                        rlErrorTicking.setVisibility(View.GONE);
                        countingCircle.setVisibility(View.GONE);
                        rlStartLive.setVisibility(View.VISIBLE);
                        etAddDescription.setText("");
                        tvProfileName.setText("Broadcast as " + globApp.getUserLoggedInfo().FullName);
                        mImageLoader.displayImage(Helper.getPicture(globApp.getPointedType(),
                                globApp.getUserLoggedInfo().ProfilePicture, 1),
                                imgProfile,
                                Helper.getDisplayImageOptions(globApp.getPointedType()));

                        tvLocation.setText("Tap to choose location");
                        tvVisibility.setText("Public");
                    });
                }


            }
        });
    }

    @Override
    public void onLocalStream(MediaStream localStream) {

        // The first local video track feeds the local renderer, which is then reset to the full
        // connecting geometry with the current mirror flag.
        localStream.videoTracks.get(0).addRenderer(new VideoRenderer(localRender));
        VideoRendererGui.update(localRender, LOCAL_X_CONNECTING, LOCAL_Y_CONNECTING,
                LOCAL_WIDTH_CONNECTING, LOCAL_HEIGHT_CONNECTING,
                scalingType, !cameraBackFacing);
        Log.d("cameraBackFacing", "update localrender " + !cameraBackFacing);
    }


    /**
     * Kept for the viewer's volume and pause buttons, which do nothing while it is null.
     */
    MediaStream remoteStream;

    @Override
    public void onAddRemoteStream(final MediaStream remoteStream, final int endPoint) {
        this.remoteStream = remoteStream;

        Log.d("LiveBroadcast", "onAddRemoteStream");

        // The presenter only resets its own preview to full size, since it shows no remote video.
        if (isPresenter) {
            //get it back to 0,0,100,100
            VideoRendererGui.update(localRender, LOCAL_X_CONNECTING, LOCAL_Y_CONNECTING,
                    LOCAL_WIDTH_CONNECTING, LOCAL_HEIGHT_CONNECTING,
                    scalingType, !cameraBackFacing);
            Log.d("cameraBackFacing", "update localrender presenter " + (cameraBackFacing ? false : true));

        } else {
            // endPoint selects the video track that is drawn. The viewer's local preview is shrunk
            // to zero size so that only the remote picture shows.
            remoteStream.videoTracks.get(endPoint).addRenderer(new VideoRenderer(remoteRender));
            VideoRendererGui.update(remoteRender, REMOTE_X, REMOTE_Y,
                    REMOTE_WIDTH, REMOTE_HEIGHT, scalingType, false);
            // viewer does not show the local preview
            VideoRendererGui.update(localRender, 0, 0, 0, 0,
                    scalingType, !cameraBackFacing);
            Log.d("cameraBackFacing", "update localrender viewer" + (cameraBackFacing ? false : true));


            // The viewer's comment poll starts once video arrives. The spinner is shown on the UI
            // thread until the first poll answers.
            loadLiveStreamComments(broadCastUserGuidId);
            this.runOnUiThread(() -> {
                progressBar.setVisibility(View.VISIBLE);
            });
        }

    }

    @Override
    public void onRemoveRemoteStream(int endPoint) {
        Log.d("LiveBroadcast", "onRemoveRemoteStream");
        // After the remote stream goes away, the local preview returns to full size.
        VideoRendererGui.update(localRender, LOCAL_X_CONNECTING, LOCAL_Y_CONNECTING,
                LOCAL_WIDTH_CONNECTING, LOCAL_HEIGHT_CONNECTING,
                scalingType, !cameraBackFacing);
        Log.d("cameraBackFacing", "remove localrender " + cameraBackFacing);
    }


    // Close the ended dialog and play the published video

    @Override
    public void onVideoReady(String broadcastId, String videoUrl) {
        runOnUiThread(() -> {
            // livebroadcastEnded must already exist here, which showLiveBroadcastFinishedDialog
            // ensures. The finished dialog closes and the recording plays in its place.
            livebroadcastEnded.dismiss();
            showVideoPlayer(videoUrl);
        });
    }

    @Override
    public void onBroadcastIdSet(String broadcastId) {
        // Polls comments for the id the client reports. loadLiveStreamComments stops any earlier
        // poll first, so only this id is polled.
        loadLiveStreamComments(broadcastId);
        this.runOnUiThread(() -> {
            progressBar.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onShowBroadcasterError(String broadcastId) {
        runOnUiThread(() -> {
            // Each call creates a new dialog and keeps it in technicalIssueAlert.
            // onClearBroadcasterError and the receiver dismiss only that latest one.
            final AlertDialog.Builder technicalIssueAlertBuilder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.broadcast_error_alertdialog, null);
            technicalIssueAlertBuilder.setView(dialogView);
            technicalIssueAlert = technicalIssueAlertBuilder.create();
            technicalIssueAlert.show();
        });
    }

    @Override
    public void onClearBroadcasterError(String broadcastId) {
        runOnUiThread(() -> {
            technicalIssueAlert.dismiss();
        });
    }

    @Override
    public void onBackPressed() {
        // The same end-of-broadcast confirmation as the back arrow. Viewers and replay leave
        // without a prompt.
        if (currentState == ActivityState.Presenter)
            new AlertDialog.Builder(this, R.style.MyDialogTheme)
                    .setTitle("Live Broadcasting")
                    .setMessage("Uh oh! Clicking that will end your broadcast. Are you sure you want to continue?")
                    .setPositiveButton("Ok", (dialog, which) -> {
                        LiveBroadcastActivity.super.onBackPressed();
                    }).show();
        else
            super.onBackPressed();
    }

    @Override
    public void onConnectionFailed() {
        runOnUiThread(() -> {
            if (isPresenter) {
                // Presenter and viewer see the same dialog. The error panel stays visible until a
                // return from settings hides it.
                alertOnConnectionFailed = new AlertDialog.Builder(this, R.style.MyDialogTheme)
                        .setTitle("Connection lost")
                        .setMessage("Check your internet connection\nThe stream will pick up where you left it.")
                        .setPositiveButton("Settings", (dialog, which) -> {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), SETTINGS_ACTIVITY_REQUEST_CODE);
                        }).show();
            } else {
                alertOnConnectionFailed = new AlertDialog.Builder(this, R.style.MyDialogTheme)
                        .setTitle("Connection lost")
                        .setMessage("Check your internet connection\nThe stream will pick up where you left it.")
                        .setPositiveButton("Settings", (dialog, which) -> {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), SETTINGS_ACTIVITY_REQUEST_CODE);
                        }).show();
            }
            rlErrorTicking.setVisibility(View.VISIBLE);


            Log.d("zana", "connection failed");
        });
    }

    @Override
    public void onViewersCount(int viewers) {
        runOnUiThread(() -> {
            // Viewer counts may arrive from the client off the UI thread, so the text is set
            // through runOnUiThread.
            txtLivebroadcastingViewers.setText(String.valueOf(viewers));
        });
    }

    @Override
    public void onLiveStreamEnd() {
        runOnUiThread(() -> {
            showLiveBroadcastFinishedDialog();
        });
    }

    /**
     * Shows a full-screen light dialog with the broadcaster's photo and name from the intent
     * extras. requestWindowFeature has to come before setContentView, because Android rejects
     * window features once content is set.
     */
    public void showLiveBroadcastFinishedDialog() {
        livebroadcastEnded = new Dialog(LiveBroadcastActivity.this, android.R.style.Theme_Light);


        Window window =  livebroadcastEnded.getWindow();
        livebroadcastEnded.requestWindowFeature(Window.FEATURE_NO_TITLE);

        window.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        livebroadcastEnded.setContentView(R.layout.dialog_livestream_ended);

        CircularImageView profilePic = (CircularImageView) livebroadcastEnded.findViewById(R.id.profilePic);
        TextView profileName = (TextView) livebroadcastEnded.findViewById(R.id.profileName);
        Button btnClose = (Button) livebroadcastEnded.findViewById(R.id.btnClose);

        livebroadcastEnded.show();

        // The image is loaded after show, into a view from the dialog's layout.
        mImageLoader.displayImage(Helper.getPicture(globApp.getPointedType(), photo, 1), profilePic,
                Helper.getDisplayImageOptions(globApp.getPointedType()));
        profileName.setText(Html.fromHtml(fullname) + "'s");

        // Close finishes the activity and then dismisses the dialog.
        btnClose.setOnClickListener(v -> {
            finish();
            livebroadcastEnded.dismiss();
        });


    }

    /**
     * Asks for one broadcast of the owner guid, using "start" 1 and "pageLenth" 1. The first entry
     * decides whether the viewer sees the finished dialog or connects, and its comments seed
     * lastDate.
     */
    public void loadBroadcastList() {
        Map<String, String> ops = new LinkedHashMap<>();
        ops.put("start", "1");
        ops.put("pageLenth", "1");
        ops.put("idGuid", broadCastUserGuidId);
        ops.put("pointedType", "1");
        ops.put("ticket", globApp.getTicket());
        ops.put("idBroadcast", "");
        ops.put("pointedId", "");
        ops.put("pointedGuid", "");
        ops.put("broadcastState", "");
        ops.put("liveStreamIsRecorded", "");


        ServiceCalls sc = RestAPIFactory.getRestService();
        sc.GetBroadcastList(ops, new Callback<List<BroadcastWrapper>>() {
            @Override
            public void success(List<BroadcastWrapper> result, Response response) {
                if (result != null) {
                    // The state is stored so that a later init call can skip this request.
                    broadCastState = result.get(0).BroadcastState;
                    if (!result.get(0).BroadcastState) { //livestream Ended
                        showLiveBroadcastFinishedDialog();
                    } else {
                        setUpNewWebRtcClient();
                    }
                    if (result.get(0).Comments != null && result.get(0).Comments.Comments.size() > 0) {
                        // The last comment in the returned list supplies lastDate, which the first
                        // poll then sends.
                        lastDate = result.get(0).Comments.Comments.get(result.get(0).Comments.Comments.size() - 1).DateCreated;
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // On failure broadCastState stays null, and no client is built.
                Log.d(TAG, retrofitError.getMessage());
                Toast.makeText(LiveBroadcastActivity.this, "Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //------------------------------------timer task that shows the live broadcast time------------
    protected class StartLBTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so the count and the text both change on the UI thread.
            // Example: 125 s shows "02:05", and 3725 s shows "01:02:05".
            runOnUiThread(() -> {
                liveSeconds++;
                int hours = liveSeconds / 3600,
                        minutes = (liveSeconds % 3600) / 60,
                        seconds = liveSeconds % 60;

                String timeString;

                if (hours == 0)
                    timeString = String.format(Locale.US, "%02d:%02d", minutes, seconds);
                else
                    timeString = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);

                txtLivebroadcastingTime.setText(timeString);
                time = timeString;
            });
        }
    }

    //-------------------------------------- Check Connectivity broadcast receiver-------------
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtil.getInternetStatus(LiveBroadcastActivity.this)) {// check when to interrupt ticking
                if (isTicking) {
                    cdTimer.cancel();
                    countingStart.setVisibility(View.GONE);
                    rlErrorTicking.setVisibility(View.VISIBLE);
                    tvErrorTicking.setText("Initiation has failed.\nPlease start e new live\nbroadcasting");
                    btnStartAgainTicking.setText("Start New");

                    btnStartAgainTicking.setOnClickListener(v -> {
                        rlErrorTicking.setVisibility(View.GONE);
                        countingCircle.setVisibility(View.GONE);
                        rlStartLive.setVisibility(View.VISIBLE);
                        etAddDescription.setText("");
                        tvProfileName.setText("Broadcast as " + globApp.getUserLoggedInfo().FullName);
                        mImageLoader.displayImage(Helper.getPicture(globApp.getPointedType(),
                                globApp.getUserLoggedInfo().ProfilePicture, 1),
                                imgProfile,
                                Helper.getDisplayImageOptions(globApp.getPointedType()));

                        tvLocation.setText("Tap to choose location");
                        tvVisibility.setText("Public");
                    });
                } else {
                    // With the network back, the presenter's technical-issue dialog is closed.
                    if (currentState == ActivityState.Presenter) {
                        if (technicalIssueAlert != null && technicalIssueAlert.isShowing()) {
                            technicalIssueAlert.dismiss();
                        }
                    } else {
                        // A finished dialog already showing is dismissed before a new one is
                        // created and assigned to livebroadcastEnded.
                        if (livebroadcastEnded != null && livebroadcastEnded.isShowing()) {
                            livebroadcastEnded.dismiss();
                            showLiveBroadcastFinishedDialog();
                        }
                    }
                }
            } else if (isTicking) {
                cdTimer.cancel();
                countingStart.setVisibility(View.GONE);
                rlErrorTicking.setVisibility(View.VISIBLE);
                tvErrorTicking.setText("Initiation has failed.\nPlease start e new live\nbroadcasting");
                btnStartAgainTicking.setText("Start New");

                btnStartAgainTicking.setOnClickListener(v -> {
                    rlErrorTicking.setVisibility(View.GONE);
                    countingCircle.setVisibility(View.GONE);
                    rlStartLive.setVisibility(View.VISIBLE);
                    etAddDescription.setText("");
                    tvProfileName.setText("Broadcast as " + globApp.getUserLoggedInfo().FullName);
                    mImageLoader.displayImage(Helper.getPicture(globApp.getPointedType(),
                            globApp.getUserLoggedInfo().ProfilePicture, 1),
                            imgProfile,
                            Helper.getDisplayImageOptions(globApp.getPointedType()));

                    tvLocation.setText("Tap to choose location");
                    tvVisibility.setText("Public");
                });
            }
        }
    };


    /**
     * This polls comments every 5000 ms, with the first request 5 s after the call. Each call
     * first stops the previous poll, then replaces handler and loadCommentsRunnable, so onDestroy
     * removes callbacks for the only running poll.
     */
    public void loadLiveStreamComments(String broadcastId) {
        // Stopping the earlier runnable before replacing the fields means a second call does not
        // leave an older poll running that onDestroy could no longer remove.
        if (handler != null && loadCommentsRunnable != null) {
            handler.removeCallbacks(loadCommentsRunnable);
        }
        handler = new Handler(Looper.getMainLooper());
        int delay = 5000;

        loadCommentsRunnable = new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat formatUTC = new SimpleDateFormat(
                        "yyyy-MMM-dd HH:mm:ssZ");
                formatUTC.setTimeZone(TimeZone.getTimeZone("gmt"));
                Map<String, String> ops = new LinkedHashMap<>();
                // Without a known comment, a fixed early timestamp is sent, so the server's
                // comments since then are returned.
                ops.put("LastDateItem", lastDate != null ? lastDate : "2016-01-01T00:01:01.000Z");
                // Type "21" is the same object type that SaveComment sends as idObjectType.
                ops.put("type", "21");
                ops.put("ticket", globApp.getTicket());
                ops.put("idObject", broadcastId);

                RestAPIFactory.getRestService().GetNewCommentsLiveStream(ops, new Callback<CommentsWithLikeStates>() {
                    @Override
                    public void success(CommentsWithLikeStates result, Response response) {
                        if (result != null) {
                            // New comments are counted as the server's list size minus the
                            // adapter's. Example: with 4 shown and 6 returned, the badge grows by
                            // 2, unless the panel is open, which resets the count to 0.
                            int allComments = result.commentPgWraper.Comments.size();
                            int oldComments = livestreamCommentAdapter.getCount();
                            int newComments = allComments - oldComments;
                            //count unseen comments
                            unSeenComment += newComments;
                            if (unSeenComment > 0 && !isCommentLayoutVisible) {
                                if (isPresenter) {
                                    badgeNotifications.setText(String.valueOf(unSeenComment));
                                    badgeNotifications.setVisibility(View.VISIBLE);
                                } else {
                                    badgeNotificationsUser.setText(String.valueOf(unSeenComment));
                                    badgeNotificationsUser.setVisibility(View.VISIBLE);
                                }
                            } else {
                                unSeenComment = 0;
                                if (isPresenter) {
                                    badgeNotifications.setVisibility(View.GONE);
                                } else {
                                    badgeNotificationsUser.setVisibility(View.GONE);
                                }
                            }
                            // The adapter is refilled with the whole returned list and attached
                            // again on every poll.
                            livestreamCommentAdapter.clear();
                            livestreamCommentAdapter.addAll(result.commentPgWraper.Comments);
                            lvComments.setAdapter(livestreamCommentAdapter);
                            livestreamCommentAdapter.setSolApp(globApp, LiveBroadcastActivity.this);


                            if (allComments > 0) {
                                commentsResponse = result.commentPgWraper;
                                // The first returned comment becomes lastDate for the next
                                // request.
                                lastDate = result.commentPgWraper.Comments.get(0).DateCreated;
                            }
                            progressBar.setVisibility(View.GONE);
                            if (livestreamCommentAdapter.getCount() == 0)
                                empty.setVisibility(View.VISIBLE);
                            else empty.setVisibility(View.GONE);


                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        progressBar.setVisibility(View.GONE);
                        Log.d(TAG, retrofitError.getMessage());


                    }
                });
                // The next run is scheduled as soon as the request is sent, not when it answers,
                // so requests go out every 5000 ms.
                handler.postDelayed(this, delay);
            }
        };
        handler.postDelayed(loadCommentsRunnable, delay);
    }


    /**
     * Posts the comment text, with reference spans turned into markup and the tagged entries sent
     * as a JSON list. Every exit path clears isCommenting and re-attaches postContentWatcher,
     * which is removed before the text is edited.
     */
    @SuppressLint("ResourceAsColor")
    public void SaveComment() {
        if (com.melrerio.network.NetworkUtil.getInternetStatus(this)) {
            if (!etWriteComment.getText().toString().trim().isEmpty()) {
                /** Hiding Keyboard **/
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);

                uInfo = globApp.getUserLoggedInfo();

                // This Gson instance converts dates in the comment service's responses. The
                // adapter below targets the V1_1 endpoint and sends the authentication header as
                // User-Agent.
                Gson dateGson = new GsonBuilder().setDateFormat(
                        "yyyy'-'MM'-'dd'T'HH':'mm':'ss").create();


                String restApiEndpoint = SharedPreferencesUtils.getApiEnvironment().getRestApiEndpoint(RestApiVersion.V1_1);
                RestAdapter resAdp = new RestAdapter.Builder()
                        .setRequestInterceptor(request ->
                                request.addHeader(
                                        "User-Agent",
                                        SharedPreferencesUtils.getAuthenticationHeader()
                                )

                        )
                        .setEndpoint(restApiEndpoint)
                        .setConverter(new GsonConverter(dateGson))
                        .build();

                ArrayList<SuggestionResultSearchOfFriends> listTagsItems = new ArrayList<>();


                // Words split on single spaces that start with '#' and have more than two
                // characters are joined without separators. Example: "#ab #cd" becomes "#ab#cd".
                String hashTagsList = "";
                String[] items = etWriteComment.getText().toString().split(" ");
                for (String item : items)
                    if (item.startsWith("#") && item.length() > 2)
                        hashTagsList += item;

                // Detached so that the replace below and the later clearing of the text do not
                // trigger the span logic again. The grey text shows that sending is in progress.
                etWriteComment.removeTextChangedListener(postContentWatcher);
                etWriteComment.setTextColor(getResources().getColor(R.color.grey));
                String content = etWriteComment.getText().toString();
                Editable s = etWriteComment.getEditableText();
                // The text from the unclickable index to the end is dropped from both the editable
                // and the content string.
                if (etWriteComment.getUnclickableIndex() != -1) {
                    s.replace(etWriteComment.getUnclickableIndex(), etWriteComment.getText().length(), "");
                    content = content.substring(0, etWriteComment.getUnclickableIndex());
                }

                MelrerioClickableSpan[] urls = s.getSpans(0, s.length(), MelrerioClickableSpan.class);
                // Spans are sorted by start, so the running offset j only ever shifts spans that
                // come later.
                Arrays.sort(urls, (a, b) -> s.getSpanStart(a) - s.getSpanStart(b));
                int j = 0;
                for (MelrerioClickableSpan span : urls) {
                    if (span.url.contains("~reference~")) {
                        String id = span.url.split("~reference~")[1];
                        for (int i = 0; i < listTagsItemsReference.size(); i++) {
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
                                // Span offsets are read from the editable, which this loop never
                                // rewrites, while content changes length with each replacement.
                                // The spans are visited in text order, and j holds the total
                                // length change of the earlier replacements.
                                int start = s.getSpanStart(span) + j;
                                int end = s.getSpanEnd(span) + j;
                                String name = content.subSequence(start, end).toString();
                                // @[["+ user guid + "][@" + username + "]]
                                String markup = "@[[" + id + "][@" + listTagsItemsReference.get(i).FullName + "]]";
                                content = content.substring(0, start) + markup + content.substring(end);
                                j += markup.length() - name.length();
                                // Each entry is used once. A second span with the same id finds
                                // nothing and stays plain text.
                                listTagsItemsReference.remove(i);
                                break;
                            }
                        }
                    }
                }


                ServiceCalls sc = resAdp.create(ServiceCalls.class);
                try {
                    // serializeNulls keeps null user fields such as the birth date in the
                    // analytics JSON instead of dropping them.
                    Gson gson = new GsonBuilder().serializeNulls().create();

                    JsonObject solAnl = new JsonObject();
                    solAnl.addProperty("ParrentObjectId", "");
                    solAnl.addProperty("ParrentType", 0);
                    solAnl.addProperty("BirthDate", uInfo.Birthdate);
                    solAnl.addProperty("Gender", uInfo.IdGender);
                    solAnl.addProperty("Index", uInfo.ITIndex);
                    solAnl.addProperty("Job", uInfo.Expirience != null ? uInfo.Expirience.JobTitle : "");

                    JsonObject solGeo = new JsonObject();
                    solGeo.addProperty("latitude", "");
                    solGeo.addProperty("longitude", "");
                    solGeo.addProperty("city_name", "");
                    solGeo.addProperty("country_name", "");

                    // Without a target guid there is nothing to attach the comment to, so sending
                    // stops here and the field is restored.
                    if (broadCastUserGuidId == null || broadCastUserGuidId.isEmpty()) {
                        isCommenting = false;
                        invalidateOptionsMenu();
                        etWriteComment.addTextChangedListener(postContentWatcher);
                        etWriteComment.setTextColor(getResources().getColor(R.color.black));
                        Toast.makeText(LiveBroadcastActivity.this, "Failed to post your comment!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PostValuesComment postValues = new PostValuesComment();
                    postValues.idObjectGuid = !broadCastUserGuidId.matches("") ? UUID.fromString(broadCastUserGuidId) : UUID.fromString("");
                    postValues.commentContents = content;
                    postValues.idObjectType = 21;
                    // The last date from the latest poll is passed along, or null before any
                    // comment has been loaded.
                    postValues.lastDateItem = commentsResponse != null && commentsResponse.LastDateItem != null ?
                            commentsResponse.LastDateItem : null;
                    postValues.hashTagsList = hashTagsList;
                    postValues.inlineTagList = new Gson().toJson(listTagsItems);
                    postValues.ticket = globApp.getTicket();
                    postValues.solAnl = gson.toJson(solAnl);
                    postValues.solGeo = gson.toJson(solGeo);
                    postValues.richMediaJson = "";
                    postValues.replyToIdComment = "";

                    sc.PostComment(postValues, new Callback<QACommentPgWraper>() {
                        @Override
                        public void success(QACommentPgWraper result, Response response) {
                            // The first returned comment is appended locally, so it shows before
                            // the next poll. The field is cleared only when comments came back.
                            if (result.Comments != null) {
                                WallComment comment = result.Comments.get(0);
                                livestreamCommentAdapter.add(comment);
                                etWriteComment.setText("");
                            }


                            empty.setVisibility(View.GONE);
                            isCommenting = false;
                            invalidateOptionsMenu();
                            etWriteComment.addTextChangedListener(postContentWatcher);
                            etWriteComment.setTextColor(getResources().getColor(R.color.black));
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            isCommenting = false;
                            invalidateOptionsMenu();
                            etWriteComment.addTextChangedListener(postContentWatcher);
                            etWriteComment.setTextColor(getResources().getColor(R.color.black));
                            Toast.makeText(LiveBroadcastActivity.this, "Failed to post your comment!", Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (RetrofitError e) {

                    // A RetrofitError thrown while setting up the call restores the field without
                    // a message.
                    isCommenting = false;
                    invalidateOptionsMenu();
                    etWriteComment.addTextChangedListener(postContentWatcher);
                    etWriteComment.setTextColor(getResources().getColor(R.color.black));

                }

            } else {
                isCommenting = false;
                invalidateOptionsMenu();
                etWriteComment.addTextChangedListener(postContentWatcher);
                etWriteComment.setTextColor(getResources().getColor(R.color.black));
                Toast.makeText(this, "Please put comment content!", Toast.LENGTH_SHORT).show();
            }
        } else {
            isCommenting = false;
            invalidateOptionsMenu();
            etWriteComment.addTextChangedListener(postContentWatcher);
            etWriteComment.setTextColor(getResources().getColor(R.color.black));
            Toast.makeText(this, R.string.offline_action_error,
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The task first runs 500 ms after the edit and then repeats every 500 ms until stopTask
     * cancels it. A new task is built each time, because a TimerTask cannot be scheduled twice.
     */
    public void doTimerTask(final String current) {
        searchTimerTask = new TimerTask() {
            public void run() {
                getReferenceList(current);
            }
        };
        searchTimer.schedule(searchTimerTask, 500, 500);
    }

    /**
     * Only the latest task is tracked. The shared searchTimer keeps running for later searches.
     */
    public void stopTask() {

        // Cancelling only stops the tracked task, while the timer itself keeps running.
        if (searchTimerTask != null) {
            searchTimerTask.cancel();
        }
    }


    /**
     * Fetches user suggestions for the word without its '@' on a background thread, then shows
     * those not yet referenced in a popup just above the comment field.
     */
    public void getReferenceList(String current) {
        new AsyncTask<Void, Void, ElementTagsReference>() {
            @Override
            protected ElementTagsReference doInBackground(Void... params) {
                ServiceCalls sc = RestAPIFactory.getRestService();
                ElementTagsReference tags = null;
                Map<String, String> ops = new LinkedHashMap<String, String>();
                ops.put("pointedGuid", globApp.getPointedGuid().toString());
                ops.put("pointedInt", globApp.getPointedId().toString());
                ops.put("pointedType", "0");
                ops.put("whereClause", current.substring(1));
                ops.put("queryKey", "Users");
                ops.put("ticket", globApp.getTicket());

                try {
                    // Failure leaves tags null. A null response makes onPostExecute throw, and its
                    // catch absorbs that, so nothing is shown.
                    tags = sc.GetTagsReference(ops);
                } catch (RetrofitError error) {

                }
                return tags;
            }

            @Override
            protected void onPostExecute(ElementTagsReference responseTags) {
                try {
                    ArrayList<SuggestionResultSearchTagging> listTagsItems = new ArrayList<SuggestionResultSearchTagging>();
                    for (int i = 0; i < responseTags.getListTagsForUser().size(); i++) {
                        SuggestionResultSearchTagging item = responseTags.getListTagsForUser().get(i);
                        boolean addRef = true;
                        if (listTagsItemsReference.size() > 0) {
                            for (int j = 0; j < listTagsItemsReference.size(); j++) {
                                SuggestionResultSearchTagging compare = listTagsItemsReference.get(j);
                                // A suggestion is skipped when any non-null user, company or
                                // product guid of an existing reference matches.
                                if (compare.IdUserGuid != null && compare.IdUserGuid.equals(item.IdUserGuid)) {
                                    addRef = false;
                                    break;
                                } else if (compare.IdCompanyGuid != null && compare.IdCompanyGuid.equals(item.IdCompanyGuid)) {
                                    addRef = false;
                                    break;
                                } else if (compare.IdProductGuid != null && compare.IdProductGuid.equals(item.IdProductGuid)) {
                                    addRef = false;
                                    break;
                                }

                            }
                        }
                        if (addRef)
                            listTagsItems.add(item);

                    }
                    if (listTagsItems.size() > 0) {
                        final ReferencesListAdapter dataAdapter = new ReferencesListAdapter(LiveBroadcastActivity.this);
                        dataAdapter.addAll(listTagsItems);
                        listViewReferences.setAdapter(dataAdapter);
                        // The popup rises by 150 px for two results and 300 px for more. A single
                        // result sits at the field's top with no offset.
                        int dropDown;
                        if(listTagsItems.size() == 2) dropDown = 150;
                        else if(listTagsItems.size() > 2) dropDown = 300;
                        else dropDown = 0;


                        // The first popup records the field position. No dimming and a non-modal
                        // window let touches outside reach the activity, so typing can continue.
                        if (alertDialogReference == null) {
                            postContentTop = etWriteComment.getTop();
                            postContentLeft = etWriteComment.getLeft();
                            alertDialogReference = new AlertDialog.Builder(LiveBroadcastActivity.this)
                                    .setView(listViewReferences)
                                    .show();
                            alertDialogReference.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            alertDialogReference.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                    , WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                            alertDialogReference.setCancelable(true);
                            alertDialogReference.setCanceledOnTouchOutside(true);
                            WindowManager.LayoutParams wmlp = alertDialogReference.getWindow().getAttributes();
                            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
                            wmlp.x = postContentLeft;   //x position
                            wmlp.y = postContentTop - dropDown;   //y position
                            wmlp.height = 500;
                            alertDialogReference.getWindow().setAttributes(wmlp);
                        } else {
                            // Later searches reuse the same dialog, reposition it and show it
                            // again.
                            WindowManager.LayoutParams wmlp = alertDialogReference.getWindow().getAttributes();
                            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
                            wmlp.x = postContentLeft;   //x position
                            wmlp.y = postContentTop - dropDown;   //y position
                            wmlp.height = 500;
                            alertDialogReference.getWindow().setAttributes(wmlp);
                            alertDialogReference.show();
                        }
                    } else
                        alertDialogReference.cancel();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.execute();

    }

    /**
     * Stores the tapped author in the application object, then ends this screen with result code 2
     * and a "navigate" extra of 20 for the caller to act on.
     */
    public void finishCommentNavigate(Integer ObjectType, UUID UserOwnerGuid, String Picture, String Name) {
        globApp.setPointedShortInfo(ObjectType, UserOwnerGuid, Picture, Name);
        Intent intentMessage = new Intent();
        intentMessage.putExtra("navigate", 20);
        setResult(2, intentMessage);
        finish();

    }

    /**
     * View reference on click
     */
    public void openLink(String link) {
        // Opens the link with CustomTabActivityHelper.openCustomTab.
        CustomTabActivityHelper.openCustomTab(
                this,
                link
        );
    }

    /**
     * Span used for everything in the comment field. Its url identifies references
     * ("~reference~"), temp markers and links, and setColor picks the colour: 1 light blue, 2
     * black, 3 grey.
     */
    public class MelrerioClickableSpan extends ClickableSpan {
        private String url;
        private int setColor;

        public MelrerioClickableSpan(String url, int setColor) {
            this.setColor = setColor;
            this.url = url;
        }

        @Override
        public void onClick(View tv) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Links are never underlined. Any setColor value other than 1, 2 or 3 keeps the
            // paint's existing colour.
            ds.setUnderlineText(false);
            if (setColor == 1)
                ds.setColor(getResources().getColor(R.color.light_blue));
            else if (setColor == 2)
                ds.setColor(getResources().getColor(R.color.black));
            else if (setColor == 3)
                ds.setColor(getResources().getColor(R.color.grey));
        }
    }
}
