package com.elrelix.chat;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Messenger;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelix.ChatApplication;
import com.elrelix.chat.adapters.GroupCallAdapter;
import com.elrelix.chat.adapters.VisibiltyListChatLibraryAdapter;
import com.elrelix.chat.models.ChatSubscriptionMethods;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.RecallUser;
import com.elrelix.chat.models.VideoOfferGroupUserView;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.ChatUserTvDevicesModel;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.models.VisibilityListItem;
import com.elrelix.models.tv_models.CallFromTVParams;
import com.elrelix.utils.ProximitySensorInteractor;
import com.elrelix.webrtc.AppRTCAudioManager;
import com.elrelix.webrtc.SocketClientInfo;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import org.webrtc.AudioSource;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import com.google.gson.Gson;
import com.elrelix.solaboratechat.R;
import java.util.Date;
import java.util.Map;
import microsoft.aspnet.signalr.client.ConnectionState;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.IntentFilter;
import com.elrelix.models.ChatListType;
import com.elrelix.rest_api.models.responses.PagingUserModel;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.utils.NetworkUtil;
import com.elrelix.utils.SharedPreferencesUtils;
import io.socket.client.IO;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import javax.net.ssl.SSLContext;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import org.webrtc.SessionDescription;
import android.os.AsyncTask;
import android.widget.ImageButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.PresenceView;
import com.elrelix.chat.models.SendAckMessage;
import com.elrelix.chat.models.SendAckMissedMessage;
import com.elrelix.chat.models.VideoCallView;
import java.lang.reflect.Type;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatNotificationsSettings;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.GroupChatClientView;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.sqllite.model.CacheItem;
import java.util.UUID;
import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.ErrorCallback;
import android.text.TextUtils;
import android.widget.Toast;
import com.elrelix.chat.models.ChatClientGroupName;
import com.elrelix.chat.models.ChatOfflineMessageItem;
import com.elrelix.chat.models.MissedMessagesView;
import com.elrelix.chat.models.SendMessageModel;
import com.elrelix.chat.models.SendMissedMessage;
import com.elrelix.chat.models.UploadFile;
import com.elrelix.models.FileUploadModel;
import com.elrelix.utils.FileUtils;
import com.elrelix.chat.models.ChatGroupUserTView;
import org.apache.commons.lang3.StringEscapeUtils;
import com.elrelix.chat.models.ChatTVCommands;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.elrelix.models.userinfo.ChatDocumentsModel;
import com.elrelix.utils.Helper;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.elrelix.chat.runnables.ResetIsInitCallSCHS;
import com.elrelix.models.tv_models.TVLiveStartParams;
import java.util.TimeZone;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import java.net.URISyntaxException;
import android.widget.AdapterView;
import com.elrelix.chat.adapters.ListOfTvsAdapter;
import com.elrelix.chat.models.ListTvsItem;
import org.webrtc.IceCandidate;
import android.media.AudioManager;
import android.widget.ImageView;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.VideoRendererGui;
import android.graphics.PixelFormat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import com.elrelix.chat.adapters.MessagesAdapter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.view.Gravity;
import android.widget.Button;
import android.Manifest;
import android.animation.Animator;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.elrelix.utils.SimpleAnimationListener;
import org.webrtc.CameraVideoCapturer;
import android.view.animation.ScaleAnimation;
import android.content.res.Configuration;
import org.webrtc.DataChannel;
import org.webrtc.MediaConstraints;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

/**
 * Bound service that keeps the chat hub connection state and the WebRTC call state, and takes
 * requests from clients through the Messenger returned by onBind.
 *
 * Chat side of the service: sends text and attachment messages over the SignalR hub proxy, falls
 * back to MelrerioChatHelper.postMessageOffline when there is no network or no hub connection,
 * and keeps the cached chat user list in step with incoming and outgoing messages.
 *
 * Service side of chat and calling: sends hub requests through chatProxy, hands UI work to
 * handler, and keeps the per-call state, including the Device fields used when a call is routed
 * through a TV device.
 *
 * Sends group chat operations over the SignalR hub proxy and mirrors the results into the offline
 * chat list and the chat helper listener.
 *
 * Android Service that turns numbered Messages into chat, call and TV-device actions. Call state
 * such as recallUser, members, currentCallGroupId and isInitCall lives in fields, so each call
 * request overwrites whatever the previous one left.
 *
 * A service that shows call screens as overlay windows through WindowManager and renders video
 * with VideoRendererGui.
 *
 * Service that drives the floating call windows added through WindowManager and relays call
 * controls to a paired TV device with ChatTVCommands. The click handlers below take the view they
 * act on as an argument; the trailing View is the clicked view and is not read.
 *
 * Service that keeps the SignalR chat hub and the socket connection alive and drives WebRTC calls.
 * Its call state lives in fields that the peer observers and the timer tasks share.
 */
@SuppressWarnings("CanBeFinal")
public class MelrerioChatService extends Service implements VideoRendererHelperListener {
    final public static String LOG_CONNECTION = "MelrerioChatConection";
    private final static int LOCAL_X_CONNECTED = 65;
    private final static int LOCAL_Y_CONNECTED = 72;
    private final static int LOCAL_WIDTH_CONNECTED = 35;
    private final static int LOCAL_HEIGHT_CONNECTED = 25;

    /**
     * Pairs with TRANSFER_APP = 2. The two values must stay distinct.
     */
    private final static int TRANSFER_TV = 1;

    // Refreshes presence every 20 seconds while the chat is started and the user is logged in
    /**
     * Holds the service only weakly, so a pending handler post never keeps a destroyed service
     * alive. While chat is started and the user is logged in, it refreshes presence and reposts
     * itself every 20 s. Otherwise it clears isPresenceRunning and stops, and something else must
     * post it again.
     *
     * Refreshes presence every 20000 ms (20 seconds) by re-posting itself. It stops, and clears
     * isPresenceRunning, as soon as chat is not started or the user is logged out.
     */
    protected static class PresenceRunnable implements Runnable {
        private final WeakReference<MelrerioChatService> serviceRef;

        public PresenceRunnable(MelrerioChatService service) {
            serviceRef =
                    new WeakReference<>(service);
        }

        @Override
        public void run() {
            // A collected service ends the cycle silently, because nothing re-posts the runnable.
            MelrerioChatService service = serviceRef.get();
            if (service != null) {
                // The next run is scheduled only while both conditions hold. When either fails,
                // the chain ends and isPresenceRunning drops to false, so whoever starts presence
                // again can tell that nothing is queued.
                if (service.isChatStarted() && service.globApp.isLogin()) {
                    service.refreshPresence();
                    service.isPresenceRunning = true;
                    // This posts the presenceRunnable field, not this instance. If the field is
                    // replaced, the chain continues with the new object, and the 20000 ms delay
                    // applies from the end of this refresh.
                    service.handler.postDelayed(service.presenceRunnable, 20000L);
                } else {
                    service.isPresenceRunning = false;
                }
            }
        }
    }

    /**
     * One-shot task. It first cancels and replaces callEndTimer so nothing stays pending. It then
     * ends the call only if the call never started (callStartTime == 0) and stopCall is set.
     */
    private class EndCallTimerTask extends TimerTask {
        @Override
        public void run() {
            // This runs on every tick, before the end-call check and whatever that check decides.
            // Like the rest of run, it executes on the Timer's background thread, not the main
            // thread.
            reScheduleEndCallTimer(false, 0);

            Log.d("Socket", "end call");
            // The call is ended only while callStartTime is still 0 and stopCall is set. Any
            // nonzero start time means this task never ends the call.
            if(callStartTime==0L && stopCall) {
                endCall();
            }
        }
    }

    /**
     * AUDIO through TV describe the kind of call and share values with ANSWER, DECLINE and CAMERA
     * (1 to 3). Compare a value only against constants from its own group.
     */
    public final static int AUDIO = 1;
    public final static int VIDEO = 2;
    public final static int SCREEN = 3;
    public final static int TV = 4;
    public final static int ANSWER = 1;
    public final static int DECLINE = 2;
    public final static int CAMERA = 3;
    private final static int TRANSFER_APP = 2;
    protected View menuBar;
    protected RelativeLayout incomingCall;
    protected RelativeLayout outgoingCall;

    TextView tvLocationLiveStream;

    protected RelativeLayout outgoingCallMinimized;
    protected LayoutInflater inflater;
    protected ArrayList<VideoOfferGroupUserView> members;
    protected View.OnTouchListener socketServiceOnTouchListener = new View.OnTouchListener() {
        private int initialX;
        private int initialY;
        private float initialTouchX;
        private float initialTouchY;
        private long lastTouch = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isConsumed = true;
            Log.d("BRANI", "onTouch, is full screen: " + isFullScreen);
            if (isFullScreen) {
                //kad je fullscreen mozemo da pokratamo i/ili da izgasimo menija
                long touch = new Date().getTime();
                //update new only if additional more then 200 ms
                if (lastTouch == 0 || touch - lastTouch > 200) {
                    // lastTouch moves only on accepted taps. With taps at 1000, 1150 and 1250 ms,
                    // the 1150 tap is skipped and the 1250 tap toggles again, being 250 ms after
                    // 1000.
                    lastTouch = touch;
                    // The user list follows the menu bar's visibility, not its own, so both are
                    // always shown or hidden together.
                    int visible = View.VISIBLE;
                    if (menuBar.getVisibility() == View.VISIBLE)
                        visible = View.INVISIBLE;
                    menuBar.setVisibility(visible);
                    listUsers.setVisibility(visible);
                    if (visible == View.VISIBLE) {
                        // These views are raised only when they are shown, so they are drawn over
                        // the video.
                        menuBar.bringToFront();
                        listUsers.bringToFront();
                    }
                }
            } else if (gestureDetector.onTouchEvent(event)) {
                Log.e("BRANI", new Gson().toJson(event));
                isFullScreen = true;
                menuBar.setVisibility(View.VISIBLE);
                menuBar.bringToFront();
                Resources r = getResources();
                // For callType 1 the minimized window is swapped for the full one. For 2 and 3 the
                // same window is enlarged and re-laid out through updateViewLayout.
                if (callType == AUDIO) {
                    outgoingCallMinimized.setVisibility(View.GONE);
                    outgoingCall.setVisibility(View.VISIBLE);
                    outgoingParams = (WindowManager.LayoutParams) outgoingCall.getLayoutParams();
                    outgoingParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    outgoingParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                } else if (callType == VIDEO || callType == SCREEN) {
                    outgoingParams = (WindowManager.LayoutParams) outgoingCall.getLayoutParams();
                    outgoingParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    outgoingParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    // This is an assignment, so any earlier window flags are replaced and only
                    // FLAG_KEEP_SCREEN_ON remains.
                    outgoingParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    outgoingCall.findViewById(R.id.rlOutgoingView).setVisibility(View.VISIBLE);
                    outgoingCall.findViewById(R.id.list_users).setVisibility(View.VISIBLE);
                    outgoingParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                    // Zero dip converts to 0 px at any density, so this clears the video's bottom
                    // margin.
                    int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, r.getDisplayMetrics());
                    lp.bottomMargin = pixels;
                    videoView.setLayoutParams(lp);
                    // This detaches the drag listener from the video, so touches on it no longer
                    // move the window while it is full screen.
                    videoView.setOnTouchListener(null);
                    if(isGroupCall){
                        listUsers.setVisibility(View.VISIBLE);
                    }
                    windowManager.updateViewLayout(outgoingCall, outgoingParams);
                }
                isConsumed = true;
            } else {
                if (callType == AUDIO) {
                    switch (event.getAction()) {
                        // Raw screen coordinates are used because the window moves under the
                        // finger, which would make view-relative coordinates drift. With the
                        // window at x=100, a press at raw 300 and a move to 340, the new x is 140.
                        case MotionEvent.ACTION_DOWN:
                            //remember init position
                            if (outgoingCallMinimized != null) {
                                initialX = outgoingParamsMinimized.x;
                                initialY = outgoingParamsMinimized.y;

                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            //calculate new position
                            if (outgoingParamsMinimized != null) {
                                outgoingParamsMinimized.x = initialX + (int) (event.getRawX() - initialTouchX);
                                outgoingParamsMinimized.y = initialY + (int) (event.getRawY() - initialTouchY);
                                //update param (with new position)
                                windowManager.updateViewLayout(outgoingCallMinimized, outgoingParamsMinimized);
                            }
                            break;
                        // Any other action returns false, so the event is left unconsumed.
                        default:
                            isConsumed = false;
                            break;
                    }

                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //remember init position
                            if (outgoingParams != null) {
                                initialX = outgoingParams.x;
                                initialY = outgoingParams.y;

                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            //calculate new position
                            if (outgoingParams != null) {
                                outgoingParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                                outgoingParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                                //update param (with new position)
                                windowManager.updateViewLayout(outgoingCall, outgoingParams);
                            }
                            break;
                        default:
                            isConsumed = false;
                            break;
                    }

                }

            }
            return isConsumed;
        }
    };
    protected WindowManager.LayoutParams outgoingParamsMinimized;
    protected WindowManager.LayoutParams outgoingParams;
    protected ImageLoader mImageLoader;
    protected CallFromTVParams transferCallParam;
    protected String callerClients = null;
  /*** sub section call clients ***/
    protected String myClients = null;
    protected int callType = 0;
    /**
     * 0 means no start time recorded. EndCallTimerTask relies on this to decide whether a pending
     * call may still be ended.
     */
    protected long callStartTime = 0;
    /**
     * Must be true for EndCallTimerTask to end a call whose callStartTime is still 0.
     */
    protected boolean stopCall=true;
    protected boolean isFullScreen = true;
    protected boolean isIamCaller = false;
    protected boolean isGroupCall =false;
    protected boolean isGroupOwner = false;
    protected GestureDetector gestureDetector;
    // sound notification system
  /*** ringing objects ***/
    protected Vibrator vibrator;
    protected MediaPlayer mediaPlayer;
    protected String chatConnectionId;// Signalr
    protected final String HUB_NAME = "solChat";
    private View listViewVisibility;
    protected ListView listUsers;
    private float dX, dY;
    private float x, y;
    private boolean isSecurityCameraCall = false;
    public boolean isPermanent = false; // PERMANENT IS AN ONE TO ONE CHAT
    public boolean isDynamic = false; // DYNAMIC IS A REGULAR CHAT GROUP
    protected ChatUserViewModel outgoingCallUser;
    protected ChatUserViewModel DeviceUser;
    protected boolean callTransferedFromTheOtherSide = false; // if one client transfer the call to the other side (tv),
    /**ChatConstants**/
    protected final String LOG = "MelrerioChatService";
    //WebRTCParams
	/**
	 * Peer data keyed by client id, kept in insertion order.
	 */
    protected LinkedHashMap<String, MelrerioCallData> callUser;
    protected boolean incomingCallActive = false;
    /**
     * Group id of the chat that is open, as a UUID string; null means no chat is open.
     * getMissedMessages needs it to be set and parseable, and the pending message keys use it.
     *
	 * This is the target group for the group operations below. It must be set before calling them.
	 */
    protected String activeChatGroupId;
    protected boolean activeChatIsGroup;
    //timers
    protected Timer callEndTimer = new Timer();
  /*** audio objects ***/
    protected AppRTCAudioManager audioManager = null;
    protected boolean isInitCall = false;
    protected boolean isInCall = false;
    protected HashMap<String, String> callerGroupClients = null;
    protected RecallUser recallUser;
    protected int END_CALL = 60000;
    protected boolean isPhoneSpeakerMute = false;
    protected String currentCallGroupId;
    protected int groupCallCountMembers = 0;
    protected int signalRNumberOfConnecting =0;
    protected boolean thisClientLooseConnection = false;
    protected boolean thisClientBrakeOngoingCall = false;
    /**
     * The Handler is built with the no-argument constructor, so it uses the looper of the thread
     * that constructs the service. handleMessage runs on that thread.
     */
    protected final Messenger mMessenger = new Messenger(new IncomingHandler(this));
    /**
     * Used by PresenceRunnable to schedule the next presence refresh.
     *
     * Chat list reads and writes, cache updates and listener calls are posted through this
     * handler, so they run in the order they were posted.
     */
    protected Handler handler;
    /**WebRtc **/
    /**Video call**/
    protected final String VIDEO_TRACK_ID = "ARDAMSv0";
    protected final String AUDIO_TRACK_ID = "ARDAMSa0";
    protected Integer TV_ID=3023;

    /**ChatVariables**/
    protected boolean signalRStarted = false;
    protected boolean chatStarted = false;
    /**
     * Set only by PresenceRunnable: true after each refresh that schedules another run, false when
     * a run stops the chain.
     */
    protected boolean isPresenceRunning = false;
    protected Runnable runnableTimer;
    /**
     * PresenceRunnable reposts whatever this field holds, so it must point at the instance that
     * should keep running.
     */
    //Presence
    protected PresenceRunnable presenceRunnable;
    protected TextView typeConnection;
    protected Timer chatTimer = new Timer();
    /**
     * Paired with callEndTimer. EndCallTimerTask ends the call only when callStartTime is 0 and
     * stopCall is true.
     */
    protected EndCallTimerTask calEndCallTimerTask;
    protected SignalRReconnectTimerTask chatReconnectTimerTask;
    protected EditText messageToSend;

    protected HashMap<ChatSubscriptionMethods, String> subscriptionMethods;
    //Chat fields
  /*** socket objects ***/
    protected Socket socket;//Socket.IO

    protected HubProxy chatProxy;
    protected HubConnection chatconnection;
    protected Context context;
    private boolean isLiveStreamCall = false;
    private View menuItemsExceptDisconnect;
    protected GroupCallAdapter userAdapter;
    protected WindowManager windowManager;
    protected boolean DeviceCallActive = false; // the call goes through a TV device
    protected boolean DeviceCallStatus = false;
    protected Integer DeviceCallActiveDevice = null; //Current Device
    protected Integer DeviceCallActionType = null; // 1 Call
    protected boolean DeviceMuted = false;
    protected boolean DeviceShowConversation = false;
    protected boolean DeviceTransferFromTVDeviceInProgress = false;
    protected boolean DeviceTransferToTVDeviceInProgress = false;
    protected ChatApplication globApp;
    // client info of the socket connection
    protected SocketClientInfo socketClientInfo = new SocketClientInfo();
    protected boolean callOnMyDevice = false;
    protected boolean callTransferRequested = false;
    protected boolean callOnMyDeviceTransfered = false;

    private ProximitySensorInteractor proximitySensorInteractor;

    private int liveStreamVisibility = 1;
    /**
     * 0 means no transfer target, 1 means TV and 2 means app. It is written by the drag handler
     * and read on release.
     */
    private int actionSelected = 0;
    protected boolean tvShow = false;
	/**
	 * Gates the state reset in resetCall.
	 */
    protected boolean flagReset=true;


    private static final long TRANSFER_TO_HELLO_ANIMATION_DURATION = 300;
    private static final float TRANSFER_TO_HELLO_SCALE_ANIMATION_VALUE = 0.8f;
    private String getGroupNameResult = "";
    // Ends the call after the busy screen times out, notifying the TV device first if one is active
    /**
     * Broadcasts END_HELLO_CALL_ACTION with StopCall set to true. Any receivers of that action act
     * on it.
     */
    Runnable endHelloAndLocalCallRunnable = () -> {
        try {
            if (DeviceCallActive) {
                sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), DeviceCallActiveDevice, null);
            }
            endCall();
        } catch (Exception e) {
            // ignored
        }
    };
    private float buttonPositionX;
    private float buttonPositionY;
  /*** renderer  objects***/
    protected RendererCommon.ScalingType scalingType;
	/**
	 * Set once the service is destroyed; connectToSocketIO checks it before opening a socket.
	 */
    private boolean isDestroyed;
    protected List<ChatUserTvDevicesModel> myTvDevices = null;
    protected int videoCounter =0;

    private VisibiltyListChatLibraryAdapter dataAdapterVisibility;
    VisibilityListItem itemVisibility;
    protected long transferredCallStartTime = 0;


    /**
     * True from the long press that shows the TV/app buttons until the finger is lifted.
     */
    private boolean isTransferCallLayoutVisible;
    // State of the call screen's camera and microphone buttons
    private boolean isVideoEnabled;
    private boolean isMicMuted;
    private boolean isUserCallingDeviceDirectly = false;
    //Call
    public MelrerioCallData tempCallData = new MelrerioCallData();

    //RECALL GroupUsr
    protected ArrayList<String> recallGroupMembers = new ArrayList<String>();

    private static final String TAG = "MelrerioChatService";

    protected PeerConnectionFactory factory = null;
    protected LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<PeerConnection.IceServer>();

    protected VideoSource videoSource;
    protected VideoTrack videoTrack;
  /*** peer connection objects ***/
    private AudioSource audioSource;
    protected MediaStream mediaStream = null;
    private VideoCapturer videoCapturer;
    protected boolean useFrontFacingCamera = true;

    //Video
    protected GLSurfaceView videoView;
    protected VideoRenderer localRenderer;


    protected VideoRenderer.Callbacks localRender;
    protected VideoRenderer.Callbacks remoteRender;
    protected VideoRenderer videoRenderer;

    Animation animation;
    protected AnimationDrawable animDots;

    private Timer testTimer;
    private TimerTask testTimerTask;

    /**
     * Tears down the peer connection of one profile. The observers are cleared, the local stream
     * is removed and the connection is disposed. Exceptions from removal or dispose are swallowed
     * so that pc is still nulled. The entry stays in callUser. A payload without profileId is only
     * logged and changes nothing.
     */
    public Emitter.Listener stopClients = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("Socket", " stopClients " + args);
            String pId = null;
            JSONObject data;
            try {
                data = (JSONObject) args[0];
                pId = data.getString("profileId");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (callUser != null && pId != null) {

                Log.d("Socket", "check" + pId + "  " + callUser);
                if (callUser.get(pId) != null) {
                    MelrerioCallData chatObj = callUser.get(pId);
                    if (chatObj.sdpObserver != null) {
                        Log.d("resetCall", "sdpObserver");
                        chatObj.sdpObserver = null;
                    }
                    if (chatObj.pcObserver != null) {
                        Log.d("resetCall", "pcObserver");
                        chatObj.pcObserver = null;
                    }
                    if (chatObj.pc != null) {
                        try {
                            Log.d("resetCall", "removeStream");
                            chatObj.pc.removeStream(mediaStream);
                            Log.d("resetCall", "pc dispose");
                            chatObj.pc.dispose();
                        } catch (Exception e) {

                        }
                        chatObj.pc = null;
                    }
                }

            }
        }
    };

    double liveStreamLocationX = 0;
    double liveStreamLocationY =0;
    String liveStreamLocationDescription = "";

    /**WebRtc**/
    protected BroadcastReceiver audioBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Headset events are ignored unless the most recently added call user exists and
            // already has an offer. Each callUserLastProfileId call walks the whole map, and this
            // check makes up to three of them.
            if(callUser==null || callUser.get(callUserLastProfileId())==null || callUser.get(callUserLastProfileId()).offer==null) return;

            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                if (intent.hasExtra("state")) {
                    // hasExtra was checked first, so the default 0 is never used. Only 0
                    // (unplugged) and 1 (plugged) change anything; any other state value leaves
                    // audio routing as it is.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 0) { // headset unplugged
                        audioManager.setWiredHeadsetOn(false);
                        // The speakerphone is switched only when callType is 2. For every other
                        // type, only the wired-headset flag follows the plug.
                        if (callType == VIDEO){
                            audioManager.setSpeakerphoneOn(true);
                        }
                    } else if (state == 1) { // headset plugged in
                        // On plug-in the speaker goes off before the headset is marked on. On
                        // unplug the order is reversed, headset off and then speaker on.
                        if (callType == VIDEO) {
                            audioManager.setSpeakerphoneOn(false);
                        }
                        audioManager.setWiredHeadsetOn(true);
                    }
                }
            }
        }
    };

    /**
     * In a one-to-one call every entry is torn down, whatever profileId says. In a group call only
     * the entry whose key matches profileId is torn down. Entries stay in the map, and entries
     * with null values are skipped.
     */
    public Emitter.Listener userToggled = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("Socket", " userToggled " + args);
            String pId = null;
            JSONObject data;
            try {
                // A payload without profileId throws here, before any teardown, so neither the
                // connections nor videoCounter are reset.
                data = (JSONObject) args[0];
                pId = data.getString("profileId");
                Log.d("Socket", "userToggled check reset 1");
                if (!isGroupCall) {

                    if (callUser != null) {
                        for (Map.Entry<String, MelrerioCallData> entry : callUser.entrySet() ) {
                            if(entry.getValue()==null) continue;
                            if (entry.getValue().sdpObserver != null) {
                                entry.getValue().sdpObserver = null;
                            }
                            if (entry.getValue().pcObserver != null) {
                                entry.getValue().pcObserver = null;
                            }
                            if (entry.getValue().pc != null) {
                                try {
                                    entry.getValue().pc.removeStream(mediaStream);
                                    Log.d("resetCall", "1-1 pc dispose");
                                    entry.getValue().pc.dispose();

                                } catch (Exception e) {

                                }
                                entry.getValue().pc =null;
                            }
                        }
                    }
                }else{
                    if (callUser != null) {
                        for (Map.Entry<String, MelrerioCallData> entry : callUser.entrySet() ) {
                            Log.d("Socket", " resetRecall group " + entry.getKey());
                            Log.d("Socket", " resetRecall group forUser " + pId);
                            if (entry.getKey().equals(pId) || pId == null ) {
                                if(entry.getValue()==null) continue;
                                if (entry.getValue().sdpObserver != null) {
                                    Log.d("resetCall", "sdpObserver");
                                    entry.getValue().sdpObserver = null;
                                }
                                if (entry.getValue().pcObserver != null) {
                                    Log.d("resetCall", "pcObserver");
                                    entry.getValue().pcObserver = null;
                                }
                                if (entry.getValue().pc != null) {
                                    try {
                                        Log.d("resetCall", "removeStream");
                                        entry.getValue().pc.removeStream(mediaStream);
                                        Log.d("resetCall", "pc dispose");
                                        entry.getValue().pc.dispose();

                                    } catch (Exception e) {

                                    }
                                    entry.getValue().pc = null;
                                }

                            }
                        }
                    }
                }

                // The counter is reset only after the teardown loop has finished for either call
                // kind.
                videoCounter = 0;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public Emitter.Listener receiveSignalS = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("Socket", " receiveSignalS " + args);
            onReceiveSignal(args);
        }
    };

    public Emitter.Listener onConnectMessage = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            onNodeConnectMessage(args);
        }

    };

    public Emitter.Listener onError = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            Log.d("Socket", "socket error");
            onNodeError(args);
        }

    };

    public Emitter.Listener onConnectError = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            Log.d("Socket", "socket error connect");
            onNodeConnectError(args);
        }

    };

    public Emitter.Listener onReconnectError = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            Log.d("Socket", "socket reconnect error");
            Log.d("Socket", args.toString());
            onNodeReconnectError(args);
        }

    };

    public Emitter.Listener onConnected = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {

            Log.d("Socket", "on connected");
            onNodeConnected(args);
        }

    };

    public Emitter.Listener onDisconnect = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            Log.d("Socket", args + " socket disconnected");
            onNodeDisconnect(args);
        }

    };

    public Emitter.Listener onReconnect = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            Log.d("Socket", "socket reconnected");
            onNodeReconnect(args);
        }
    };

    private CompoundButton.OnCheckedChangeListener movementDetectionCheckedListener = new MovementDetectionCheckListener();

    /**Messanger**/
    /**
     * Holds the service weakly so queued messages do not keep a destroyed service alive. Messages
     * arriving after collection are dropped.
     */
    static class IncomingHandler extends Handler {
        private final WeakReference<MelrerioChatService> mService;
        IncomingHandler(MelrerioChatService service) {
            mService = new WeakReference<>(service);
        }
        @Override
        public void handleMessage(Message msg) {
            MelrerioChatService service = mService.get();
            if (service != null) {
                service.handleMessage(msg);
            }
        }
    }

    /**
     * This reads chatconnection directly, so it may only be called once the hub connection has
     * been assigned.
     */
    protected boolean isSignalRConnected() {
        return chatconnection.getState() == ConnectionState.Connected;
    }

    protected  boolean isSignalRStarted() {
        return signalRStarted;
    }
    protected void setSignalRStarted(boolean signalRStarted) {
        this.signalRStarted = signalRStarted;
    }
    protected boolean isChatStarted() {
        return chatStarted;
    }
    protected void setChatStarted(boolean chatStarted) {
        this.chatStarted = chatStarted;
    }
    protected void setChatConnectionId(String chatConnectionId) {
        this.chatConnectionId = chatConnectionId;
    }

    /**
     * Every read also pushes the current status to the chat listener, so calling this has a status
     * callback as a side effect.
     */
    protected ChatUserViewModel getMe() {
        ChatUserViewModel myChatUser = ChatApplication.getInstance()
                .getMyChatUser();
        if (myChatUser != null && globApp.getChatHelperListener()!=null) {
            globApp.getChatHelperListener().changeChatStatus(Integer.valueOf(myChatUser.Status));
        }
        return myChatUser;
    }
    /**
     * The status is reported only when a listener is set and Status is not null. The argument
     * itself must not be null.
     */
    protected void setMe(ChatUserViewModel me) {
        ChatApplication.getInstance().setMyChatUser(me);
        if (globApp.getChatHelperListener() != null && me.Status != null) {
            globApp.getChatHelperListener().changeChatStatus(Integer.valueOf(me.Status));
        }
    }


    @Override
    public int onStartCommand(Intent action, int flags, int startId) {
        // With START_STICKY the system may restart the service after killing it and pass a null
        // intent. The intent is never read here, so that case needs nothing extra.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /**
     * LinkedHashMap iterates in insertion order, so the loop ends on the key added most recently:
     * keys put as "a", "b", "c" give "c". Putting an existing key again does not move it. A null
     * or empty map gives "".
     */
    protected String callUserLastProfileId(){
        String ProfileId="";
        if( callUser==null ) return ProfileId;
        for (Map.Entry<String,MelrerioCallData> entry : callUser.entrySet())
        {
            ProfileId = entry.getKey();
        }

        return ProfileId;
    }

    public static class LoggerImpl implements Logger {
        @Override
        public void log(String message, LogLevel level) {}
    }

    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Returning true consumes the single tap so the gesture is treated as confirmed.
            return true;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        globApp = (ChatApplication)getApplication();

        initSubscriptionMethods();

        // The SignalR Android platform component is loaded before startChat creates the
        // HubConnection.
        Platform.loadPlatformComponent(new AndroidPlatformComponent());

        handler = new Handler();
        windowManager = (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
        gestureDetector = new GestureDetector(this, new SingleTapConfirm());
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        inflater = LayoutInflater.from(this);

        mImageLoader = ImageLoader.getInstance();
        handler = new Handler();

        iceServers.add(new PeerConnection.IceServer("turn:turn.example:3478", "turn-user", "TURN_PASSWORD"));

        PeerConnectionFactory.initializeAndroidGlobals(context, true, true, false);

        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_HEADSET_PLUG);

        registerReceiver(audioBroadcastReceiver, filter);

        proximitySensorInteractor = new ProximitySensorInteractor(this);

        try {
            // Socket.IO's default SSL context is set before joinChat opens the socket. On failure
            // the library default stays in place.
            IO.setDefaultSSLContext(SSLContext.getDefault());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        //With Signalr strategy
        startChat();
        if(globApp.getChatHelperListener()!= null){
            globApp.getChatHelperListener().refreshChat();
        }

        presenceRunnable = new PresenceRunnable(this);

        testTimer = new Timer();
        // Periodically checks the call and connection states and reconnects when needed
        testTimerTask = new TimerTask() {
            @Override
            public void run() {

                if(globApp.isLogin()){


                    String profileId = callUserLastProfileId();
                    if(!isGroupCall){
                        if(callUser != null && (callUser.get(profileId) != null && callUser.get(profileId).pc != null)){
                            String conn = callUser.get(profileId).pc.iceConnectionState().toString();
                        }
                    }else{
                        String conn = "";
                        if(callUser != null) {
                            Iterator<Map.Entry<String, MelrerioCallData>> it = callUser.entrySet().iterator();
                            while (it.hasNext()){
                                Map.Entry<String, MelrerioCallData> groupCallUser = it.next();
                                if(groupCallUser.getValue() != null && groupCallUser.getValue().pc != null){
                                    conn+=groupCallUser.getValue().pc.iceConnectionState().toString() + ";";
                                }
                            }
                        }
                    }

                    if(NetworkUtil.getInternetStatus(context)){
                        // Re-offers the call only when this client broke it and both SignalR and
                        // Socket.IO are connected again. Otherwise the offer would have no
                        // channel.
                        if((isInCall && (socket != null && chatconnection != null && chatconnection.getState() == ConnectionState.Connected && socket.connected())) && thisClientBrakeOngoingCall){
                            Log.d("PEER", "Peer Connection, Node 1 reconnect");
                            reCallOngoingCall();
                        }

                        // Skipped while a reconnect task is already running. Without this, every 5
                        // s tick would cancel and restart the reconnect cycle.
                        if(chatReconnectTimerTask == null || !chatReconnectTimerTask.running) {
                            if((chatconnection!=null && (chatconnection.getState() == ConnectionState.Disconnected || chatconnection.getState() == ConnectionState.Reconnecting)) || (socket!= null && !socket.connected())){
                                reScheduleTimer(true);
                            }
                            // A Socket.IO client whose stored signalId differs from the current
                            // SignalR connection id is re-registered with nodeStoreClientInfo.
                            if((socket!=null && socket.connected() && socketClientInfo.signalId != chatconnection.getConnectionId())){
                                nodeStoreClientInfo();
                            }
                        }
                    }
                }
            }
        };
        // First check after 1 s, then one every 5 s.
        testTimer.scheduleAtFixedRate(testTimerTask, 1000, 5000);
    }

    @Override
    public void onDestroy() {

        // Set first so that connected or reconnected callbacks arriving after destruction see it.
        isDestroyed = true;
        Log.d("MelrerioChatService", "onDestroy");
        super.onDestroy();
        try{
            unregisterReceiver(audioBroadcastReceiver);
        }catch (Exception e){}

        Log.d("resetCall", "onDestroy *****************************************************************************");
        // The call is reset while the socket is still connected.
        resetCall(false);

        try{
            socket.disconnect();
            unsubscribeSocketIOMethods();//unsubscribe socketIO methods
        }catch (Exception e){ e.printStackTrace(); }

        socket = null;

        stopChat();

        // Stops the monitor so it no longer calls into the destroyed service.
        testTimer.cancel();
        testTimer.purge();

        testTimerTask.cancel();

        // Drops pending presence and timer posts, which would otherwise run after destruction.
        handler.removeCallbacks(presenceRunnable);
        handler.removeCallbacks(runnableTimer);

        // While the user is still logged in, the service starts itself again.
        if(globApp.isLogin()){
            startService(new Intent(this, getClass()));
        }

        proximitySensorInteractor.unRegisterProximitySensor();
    }

    public HubConnection createHubConnection(){
        String signalREndpoint = SharedPreferencesUtils.getApiEnvironment().getChatSignalREndpoint();
        // The second argument is "<userId>~<deviceId>"; user 42 on device abc gives "42~abc".
        return new HubConnection(signalREndpoint,globApp.getLoggedUserId()+"~"+globApp.getUniqueDeviceId(),true,new LoggerImpl());
    }

    public HubProxy createHubProxy(HubConnection connection){
        return connection.createHubProxy("solChat");
    }

    public void setIsInitCall(boolean isInitCall)
    {
        this.isInitCall = isInitCall;
    }

    /**
     * Always builds a new chatTimer, because a cancelled Timer cannot schedule again. The running
     * flag mirrors whether a reconnect task is scheduled. With reschedule true, the task runs
     * after 1 s and then every 5 s.
     */
    private void reScheduleTimer(boolean reschedule){
        try{
            chatTimer.cancel();
            chatTimer.purge();
        }catch(IllegalStateException e){}

        chatTimer = new Timer();

        if(chatReconnectTimerTask!=null){
            try{
                chatReconnectTimerTask.cancel();
            }catch (IllegalStateException e){}

            chatReconnectTimerTask.running = false;
        }

        if(reschedule){
            chatReconnectTimerTask = new SignalRReconnectTimerTask();
            try{
                chatTimer.schedule(chatReconnectTimerTask, 1000, 1000*5);
                chatReconnectTimerTask.running = true;
            }catch (IllegalStateException e){}
        }
    }


    /**
     * delay is in milliseconds. The log divides by 1000 as an int, so 30000 logs "30 seconds" and
     * 1500 logs "1 seconds". A new Timer is always created, so the old one is never reused.
     */
    final void reScheduleEndCallTimer(boolean reschedule, int delay){
        callEndTimer.cancel();
        callEndTimer.purge();

        callEndTimer = new Timer();

        if(calEndCallTimerTask!=null){
            calEndCallTimerTask.cancel();
        }

        if(reschedule){
            calEndCallTimerTask = new EndCallTimerTask();
            callEndTimer.schedule(calEndCallTimerTask, delay);

            Log.d("END_CALL", "Schedule end call in " + delay/1000 + " seconds");
        }
    }

    /**
     * Clears the sdpObserver, creates a fresh offer and sends it built from the peer connection's
     * local description. In a group call, only peers that already have a local description get
     * one. Clearing thisClientBrakeOngoingCall stops the monitor from re-offering on its next
     * tick.
     */
    private void reCallOngoingCall(){
        if(!isGroupCall){

            if(callUser != null) {
                String profileId = callUserLastProfileId();
                callUser.get(profileId).sdpObserver = null;
                createOffer(isGroupCall, profileId, true);
                SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER, callUser.get(profileId).pc.getLocalDescription().description);
                sendOfferSdp(callUser.get(profileId).offer, sdp);
                thisClientBrakeOngoingCall = false;
            }
        }else{
            if(callUser != null) {
                String loggedProfileId = globApp.getUserLoggedInfo().GuidId.toString();
                Iterator<Map.Entry<String, MelrerioCallData>> it = callUser.entrySet().iterator();
                while (it.hasNext()){
                    Map.Entry<String, MelrerioCallData> groupCallUser = it.next();
                    if(groupCallUser.getValue() != null && groupCallUser.getValue().pc!=null && groupCallUser.getValue().pc.getLocalDescription() != null){
                        groupCallUser.getValue().sdpObserver = null;
                        createOffer(isGroupCall, groupCallUser.getKey(),true);
                        SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER, groupCallUser.getValue().pc.getLocalDescription().description);
                        sendOfferSdp(groupCallUser.getValue().offer, sdp);
                    }
                }
                thisClientBrakeOngoingCall = false;
            }
        }
    }

    /**
     * The error, connected, reconnecting, reconnected and closed handlers are attached before
     * start(), so no early state change is missed.
     */
    public void startChat() {
        Log.d("MelrerioChatService", "**** Calling main method startChat ****");
            chatconnection = createHubConnection();
            chatProxy = createHubProxy(chatconnection);

            // On error while logged in, the connection is dropped and recovery is left to the 5 s
            // reconnect task.
            chatconnection.error(error -> {
                toggleChatConnectionState();
                appendLog("SRConnection error: " + error.getMessage());
                setSignalRStarted(false);
                thisClientLooseConnection = true;
                if(globApp.isLogin()){
                    chatconnection.disconnect();
                    reScheduleTimer(true);
                }
            });

            chatconnection.connected(() -> {
                // A connection that completes after onDestroy is torn down by running onDestroy
                // again 1 s later.
                if (isDestroyed) {
                    handler.postDelayed(() -> {
                        Log.d("KushtrimLeakTest", "Chat connection connected ALREADY DESTROYED");
                        onDestroy();
                    }, 1000);
                } else {
                    // Stops the reconnect task once connected, so it does not start a second
                    // connection.
                    reScheduleTimer(false);
                    appendLog("SRConncection last Id : " + chatConnectionId);
                    setChatConnectionId(chatconnection.getConnectionId());
                    appendLog("SRConncection current Id : " + chatConnectionId);
                    setSignalRStarted(true);
                    appendLog("SRConnection is in Connected state! (Node )");
                    joinChat();
                    Log.d("Tag", "Join chat from connected");
                    toggleChatConnectionState();

                }
            });

            chatconnection.reconnecting(() -> {
                appendLog("SRConnection is in Reconnecting State! (Node )");
                toggleChatConnectionState();
            });

            chatconnection.reconnected(() -> {
                reScheduleTimer(false);
                if (isDestroyed) {
                    handler.postDelayed(() -> {
                        Log.d("KushtrimLeakTest", "Chat connection reconnected ALREADY DESTROYED");
                        onDestroy();
                    }, 1000);
                } else {
                    setSignalRStarted(true);
                    appendLog("SRConnection is in Reconnected State! (Node )");
                    toggleChatConnectionState();
                    // Keeps signalId in step with the new connection id, so the monitor does not
                    // re-register without need.
                    socketClientInfo.signalId = chatconnection.getConnectionId();

                }
            });


            // Subscriptions are removed on close. Reconnecting is scheduled only while logged in.
            chatconnection.closed(() -> {
                appendLog("SRConnection is closed 1. (Node )");
                toggleChatConnectionState();
                removeSubscriptions();
                thisClientLooseConnection = true;
                if(globApp.isLogin()){
                    setSignalRStarted(false);
                    reScheduleTimer(true);
                }
            });

            SignalRFuture<Void> signalRFuture = chatconnection.start();

            signalRFuture = signalRFuture
                    .done(obj -> {
                        appendLog("SRConnection started (Node )");
                    })
                    .onError(error -> {
                        appendLog("SRConnection error on connecting 2. (Node )");
                        thisClientLooseConnection = true;
                        reScheduleTimer(true);
                    });


            chatconnection.connectionSlow(() -> {
                appendLog("SRConnection is slow!");
            });

    }

    public void toggleChatConnectionState(){
        globApp.setChatConnectionState(chatconnection.getState());
        // The listener is called on the handler's thread, created in onCreate on the main thread.
        handler.post(() -> {
            if(globApp.getChatHelperListener()!=null){
                globApp.getChatHelperListener().toggleInternetConnection(chatconnection.getState());
            }
        });
    }

    /**
     * Socket.IO is connected on every call. The hub join, subscriptions and list paging happen
     * only once SignalR has started.
     */
    public void joinChat() {
        boolean isSignalRStarted = isSignalRStarted();
        appendLog("joiningChat (Node )");
        appendLog("isChatStarted (Node ):" + chatStarted + " isSignalRStarted:" + isSignalRStarted);
        connectToSocketIO();
        Log.d("Tag", "after connectToSocketIO");
        Log.d("Tag", isSignalRStarted + "signalr Started");
        if(isSignalRStarted) {

            // Old subscriptions are removed before subscribing, so handlers are not registered
            // twice on a rejoin.
            removeSubscriptions();
            subscribeOnLogon();
            // TV devices join with "joinTVDevice" and their device id. Others join with
            // "joinMobile" and the logged user's Id.
            chatProxy.invoke(
                    globApp.getIsTV() ? "joinTVDevice" : "joinMobile",
                    globApp.getIsTV() ? globApp.getTvDeviceId() : globApp.getUserLoggedInfo().Id,
                    null,
                    2,
                    globApp.getUniqueDeviceId() ).
                    done(obj -> {
                        handler.post(() -> {
                        Log.d("MelrerioChatService", "join result");
                        setChatStarted(true);
                            // Presence starts only after a successful join, on the handler's
                            // thread.
                            startRefreshPresence();
                        Log.d("Tag", isSignalRStarted + "after done");

                        });
                    })
                    .onError(error -> {
                        // A failed join marks chat as not started and calls joinChat again.
                        setChatStarted(false);


                        Log.d("MelrerioChatConection", getCurrentTime() + " " + "joinChat 1");
                        appendLog("joinChat 1");
                        joinChat();
                        Log.d("MelrerioChatConection", getCurrentTime() + " " + "ERROR TEST FROM HUB" + error.getMessage());
                        appendLog("ERROR TEST FROM HUB" + error.getMessage());
                        Log.d("Tag", isSignalRStarted + "after error");
                    });

            // TV devices do not load chat groups here.
            if(!globApp.getIsTV()) {
                getChatGroupsPaging(1);
            }

            getChatContactsPaging(1);
        }
    }

    /**
     * Requests one page of 20 groups. The current page and total pages are stored before the
     * listener is notified. A failure is reported to the listener with the page index.
     */
    public void getChatGroupsPaging(int pageIndex){
        boolean isSignalRStarted = isSignalRStarted();
        Log.d("ChatLoadMore", String.format(" invoke getChatGroupsPaging, pageIndex: %s, isSignalRStarted: %s , connectionState: %s", pageIndex, isSignalRStarted, chatconnection.getState().name()));
        chatProxy.invoke(
                PagingUserModel.class,
                "GetChatGroupsPaging",
                globApp.getUserLoggedInfo().Id,
                2,
                pageIndex,
                20

        )
        .done(pagingUserModel -> {
            // Handled on the handler's thread like the contacts page, so the cached list is not
            // read and written from two threads at once.
            handler.post(() -> {
            // A page that arrives after sign-out belongs to the signed-out user: it is dropped.
            if (globApp.getUserLoggedInfo() == null) return;
            Log.d("ChatLoadMore", " result getChatGroupsPaging " + pageIndex + ", " + pagingUserModel.toString());
            ArrayList<ChatUserViewModel> usersFromServer = pagingUserModel.chatUserViewModels;
            SharedPreferencesUtils.setCurrentPage(ChatListType.Groups, pageIndex);
            SharedPreferencesUtils.setTotalPages(ChatListType.Groups, pagingUserModel.totalPages);
            if(globApp.getChatHelperListener() != null){
                globApp.getChatHelperListener().updateChatGroupsTab(usersFromServer, pageIndex, pagingUserModel.totalPages);
            }
            saveNewChatUsersPageInDatabase(usersFromServer);
            });
        })
        .onError(error -> {
            if(globApp.getChatHelperListener()!= null){
                globApp.getChatHelperListener().notifyChatListGetNewPageFailed(ChatListType.Groups, pageIndex);
            }
        });
    }

    /**
     * Merges a server page into the cached list by GroupId and UserId. Matches are replaced in
     * place and keep their cached showInRecentsTab. New users are appended with showInRecentsTab
     * false. For example, cache [A, B] and page [B', C] give [A, B', C]. Cached GroupId must not
     * be null, since equals is called on it.
     */
    private void saveNewChatUsersPageInDatabase(ArrayList<ChatUserViewModel> usersFromServer){
        ArrayList<ChatUserViewModel> cachedUserList = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
        for (ChatUserViewModel userFromServer : usersFromServer){
            int foundPosition = -1;
            userFromServer.showInPaginatedTab = true;
            userFromServer.showInRecentsTab = false;
            for (int i = 0; i < cachedUserList.size(); i++ ){
                ChatUserViewModel cachedUser = cachedUserList.get(i);
                if(cachedUser.GroupId.equals(userFromServer.GroupId) && cachedUser.UserId == userFromServer.UserId){
                    foundPosition = i;
                    userFromServer.showInRecentsTab = cachedUser.showInRecentsTab;
                    break;
                }
            }
            if(foundPosition == -1){
                cachedUserList.add(userFromServer);
            }
            else {
                cachedUserList.set(foundPosition, userFromServer);
            }
        }
        cacheChatUserList(cachedUserList);
    }

    /**
     * Marks the given users as shown in the recents tab in the cached list, matched by GroupId and
     * UserId like saveNewChatUsersPageInDatabase, so the page merge that follows keeps them there.
     * Users not cached yet are appended.
     */
    private void reSaveRecentsTabChatUserList(ArrayList<ChatUserViewModel> recentUsers){
        ArrayList<ChatUserViewModel> cachedUserList = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
        for (ChatUserViewModel recentUser : recentUsers){
            recentUser.showInRecentsTab = true;
            int foundPosition = -1;
            for (int i = 0; i < cachedUserList.size(); i++ ){
                ChatUserViewModel cachedUser = cachedUserList.get(i);
                if(cachedUser.GroupId.equals(recentUser.GroupId) && cachedUser.UserId == recentUser.UserId){
                    foundPosition = i;
                    break;
                }
            }
            if(foundPosition == -1){
                cachedUserList.add(recentUser);
            }
            else {
                cachedUserList.get(foundPosition).showInRecentsTab = true;
            }
        }
        cacheChatUserList(cachedUserList);
    }

    /**
     * Requests one page of 20 contacts. The result is handled on the handler's thread.
     */
    public void getChatContactsPaging(int pageIndex){
        boolean isSignalRStarted = isSignalRStarted();
        Log.d("ChatLoadMore", String.format(" invoke getChatContactsPaging, pageIndex: %s, isSignalRStarted: %s , connectionState: %s", pageIndex, isSignalRStarted, chatconnection.getState().name()));
        chatProxy.invoke(
                PagingUserModel.class,
                "GetChatContactsPaging",
                globApp.getUserLoggedInfo().Id,
                pageIndex,
                20
        )
        .done(pagingUserModel -> {
            handler.post(() -> {
            // As for groups, a page that arrives after sign-out is dropped.
            if (globApp.getUserLoggedInfo() == null) return;
            Log.d("ChatLoadMore", " result getChatContactsPaging " + pageIndex + ", " + pagingUserModel.toString());
            ArrayList<ChatUserViewModel> usersFromServer = pagingUserModel.chatUserViewModels;

            SharedPreferencesUtils.setCurrentPage(ChatListType.Contacts, pageIndex);
            SharedPreferencesUtils.setTotalPages(ChatListType.Contacts, pagingUserModel.totalPages);

            // Page 1 also replaces the stored recent users and the total user count.
            if(pageIndex == 1){
                SharedPreferencesUtils.setRecentUsers(usersFromServer);
                SharedPreferencesUtils.setChatTotalUsersCount(pagingUserModel.count);
            }
            if(globApp.getChatHelperListener()!=null){
                globApp.getChatHelperListener().updateChatContactsTab(usersFromServer, pageIndex, pagingUserModel.totalPages);
            }

            if(pageIndex == 1){
                if(globApp.getIsTV()) {
                    if (globApp.getChatHelperListener() != null) {
                        globApp.getChatHelperListener().updateChatRecentUsers(usersFromServer);
                    }
                } else {
                    SharedPreferencesUtils.setChatTotalUsersCount(pagingUserModel.count);
                    // The recents list is the first min(count, 8) users: count 5 keeps 5, count 30
                    // keeps 8.
                    List<ChatUserViewModel> recentUsersToDisplay = usersFromServer.subList(0, (pagingUserModel.count < 8 ? pagingUserModel.count : 8));
                    if(globApp.getChatHelperListener()!=null){
                        globApp.getChatHelperListener().updateChatRecentUsers(usersFromServer);
                    }
                    reSaveRecentsTabChatUserList(new ArrayList<>(recentUsersToDisplay));
                }
            }

            saveNewChatUsersPageInDatabase(usersFromServer);
            // With the call manager in use, each contacts page also reloads groups page 1.
            if(globApp.getUseCallManager()) {
                getChatGroupsPaging(1);
            }
            });
        })
        .onError(error -> {
            if(globApp.getChatHelperListener()!= null){
                globApp.getChatHelperListener().notifyChatListGetNewPageFailed(ChatListType.Contacts, pageIndex);
            }
        });
    }

    // Stores a loaded page of chat contacts and, on TV, requests the next page
    final void onChatContactsPageLoaded(int pageIndex, PagingUserModel pagingUserModel) {
        Log.d("ChatLoadMore", " result getChatContactsPaging " + pageIndex + ", " + pagingUserModel.chatUserViewModels);
        ArrayList<ChatUserViewModel> usersFromServer = pagingUserModel.chatUserViewModels;
        // The current page and total pages are stored before the listener is told.
        SharedPreferencesUtils.setCurrentPage(ChatListType.Contacts, pageIndex);
        SharedPreferencesUtils.setTotalPages(ChatListType.Contacts, pagingUserModel.totalPages);
        if (globApp.getChatHelperListener() != null) {
            globApp.getChatHelperListener().updateChatContactsTab(pagingUserModel.chatUserViewModels, pageIndex, pagingUserModel.totalPages);
        }
        saveNewChatUsersPageInDatabase(usersFromServer);
        // On TV, pages are chained until pageIndex equals totalPages. For example, with 3 pages,
        // page 1 requests 2 and page 2 requests 3, which stops. Each page is saved before the next
        // one is requested.
        if (globApp.getIsTV() && pageIndex != pagingUserModel.totalPages) {
            getChatContactsPaging(pageIndex + 1);
        }
    }

    /**
     * Only the listener is told, and nothing is retried here.
     */
    final void onChatContactsPageLoadFailed(int pageIndex, Throwable error) {
        if (globApp.getChatHelperListener() != null) {
            globApp.getChatHelperListener().notifyChatListGetNewPageFailed(ChatListType.Contacts, pageIndex);
        }
    }

    public void subscribeOnLogon() {
        // Each subscribed object's public method name is the hub event name it handles, so
        // renaming a method stops that event from arriving.
        chatProxy.subscribe(new LogOnHubHandler(this));
        chatProxy.subscribe(new LogOnTvHubHandler(this));
        chatProxy.subscribe(new AddUserHubHandler(this));
        chatProxy.subscribe(new AddMessageHubHandler(this));
        chatProxy.subscribe(new AddGroupMessageHubHandler(this));

        chatProxy.subscribe(new Object() {
            public void UpdateUnreadMessages(String groupId, boolean isGroup) {
                updateUnreadMessages(groupId, isGroup, false);
            }
        });

        chatProxy.subscribe(new OpenGroupChatHubHandler(this));
        chatProxy.subscribe(new NewGroupChatHubHandler(this));
        chatProxy.subscribe(new AddPeopleAndOpenGroupChatListener(this));
        chatProxy.subscribe(new NotifyRemoveUserFromGroupChatListener(this));
        chatProxy.subscribe(new NotifyRemovedFromGroupChatListener(this));
        chatProxy.subscribe(new OnGroupNameChangedListener(this));
        chatProxy.subscribe(new OnGroupPictureChangedListener(this));
        chatProxy.subscribe(new NotifyRemoveGroupHubHandler(this));
        chatProxy.subscribe(new NotifyLeaveNewHubHandler(this));
        chatProxy.subscribe(new AddDeviceHubHandler(this));
        chatProxy.subscribe(new IncomingCallHubHandler(this));

        chatProxy.subscribe(new Object() {
            public void StoreNotifiedClients(String notifiedClients) {
                // StopClients uses the value stored here, and ClearClients sets it back to null.
                callerClients = notifiedClients;
            }
        });

        chatProxy.subscribe(new Object() {
            public void StopClients() {
                // The 2 passed here is the same value StopGroupClients passes.
                stopOtherClients(callerClients, 2);
            }
        });

        chatProxy.subscribe(new Object() {
            public void ClearClients() {
                Log.d("Socket", "ClearClients");
                callerClients = null;
                callerGroupClients = null;
            }
        });

        chatProxy.subscribe(new CallDeclinedHubHandler(this));
        chatProxy.subscribe(new NotifyAcceptUsersHubHandler(this));

        chatProxy.subscribe(new Object() {
            public void NotifyToggleAcceptUsers(JsonElement acceptList, String status, boolean screenend) {
                Log.d("Socket", "NotifyToggleAcceptUsers: " + acceptList);
                // Any status other than "1" resets the call.
                if (status.equals("1")) {
                    Type type = new TypeToken<List<VideoCallView>>() {
                    }.getType();
                    ArrayList<VideoCallView> offers = new Gson().fromJson(acceptList, type);
                    Log.d("Socket", "offers size is " + offers.size());
                    VideoCallView firstOffer = offers.get(0);
                    // Call type is 2 for video and 1 for audio. The caller's video flag is used
                    // when the logged-in user is the caller, otherwise the callee's.
                    toggleCallType(offers, firstOffer.CallerInt == globApp.getUserLoggedInfo().Id ? (firstOffer.CallerVideo ? VIDEO : AUDIO) : (firstOffer.CalleeVideo ? VIDEO : AUDIO), false);
                } else {
                    Log.d("resetCall", "NotifyToggleAcceptUsers *****************************************************************************");
                    resetCall(true);
                }
            }
        });

        chatProxy.subscribe(new Object() {
            public void CallEnded(boolean closeIncoming) {
                myClients = null;
                myTvDevices = null;
                callerGroupClients = null;
                Log.d("Socket", "CallEnded");
                Log.d("resetCall", "CallEnded *****************************************************************************");
                // incomingCallActive is cleared before resetCall runs.
                incomingCallActive = false;
                resetCall(true);
            }
        });

        chatProxy.subscribe(new CallGroupEndedHubHandler(this));

        chatProxy.subscribe(new Object() {
            public void UserBusy(Integer status) {
                onUserBusy(status);
            }
        });

        chatProxy.subscribe(new JoinDeniedHubHandler(this));
        chatProxy.subscribe(new ToggleOtherMemberHubHandler(this));

        chatProxy.subscribe(new Object() {
            public void StoreNotifiedGroupClients(String callerClientsLocal, String profileId) {
                Log.d("Socket", "StoreNotifiedGroupClients Node");
            }
        });

        chatProxy.subscribe(new GroupUserBusyHubHandler(this));

        chatProxy.subscribe(new Object() {
            public void StopGroupClients(String profileId) {

                Log.d("Socket", "StopGroupClients");
                // Each group key is stopped at most once because it is removed right after.
                if (callerGroupClients != null && callerGroupClients.containsKey(profileId)) {
                    stopOtherClients(callerGroupClients.get(profileId), 2);
                    callerGroupClients.remove(profileId);
                }
            }
        });

        chatProxy.subscribe(new SetTypingHubHandler(this));
        chatProxy.subscribe(new ClearTypingHubHandler(this));
        chatProxy.subscribe(new PrivateChatMuteChangeHubHandler(this));
        chatProxy.subscribe(new ChangePresenceStatusHubHandler(this));
        chatProxy.subscribe(new PrivateChatBlockerHubHandler(this));
        chatProxy.subscribe(new PrivateChatBlockedHubHandler(this));
        chatProxy.subscribe(new RecieveMessageFromTvHubHandler(this));
        chatProxy.subscribe(new TvClientNotAvailableHubHandler(this));

        chatProxy.subscribe(new Object() {
            // The TV side of RecieveMessageFromTv: the owner's command is carried out by the
            // screen that listens, and its result goes back to the owner under the same command.
            public void RecieveMessageFromOwnerTv(JsonElement msg, JsonElement extra, JsonElement ownerConnectionId) {
                if (globApp.getIsTV()) {
                    Gson gson = new Gson();
                    final ChatTVCommands command = ChatTVCommands.valueOf(gson.fromJson(msg, String.class));
                    final String extraMessage = extra == null || extra.isJsonNull() ? "" : gson.fromJson(extra, String.class);
                    handler.post(() -> {
                        if (globApp.getChatHelperListener() != null) {
                            JsonElement result = globApp.getChatHelperListener().executeCommand(command,
                                    TextUtils.isEmpty(extraMessage) ? JsonNull.INSTANCE : new JsonParser().parse(extraMessage));
                            if (result != null)
                                sendCommandFromAndroidTvToMaster(command.name(), globApp.getLoggedUserId(), result.isJsonPrimitive() ? result.getAsString() : result.toString());
                        }
                    });
                }
            }
        });

        chatProxy.subscribe(new Object() {
            public void TransferFailed(Integer status) {
                Log.d("Socket", "TransferFailed message:" + status);
                // Both transfer flags are cleared whatever status is reported.
                DeviceTransferFromTVDeviceInProgress = false;
                DeviceTransferToTVDeviceInProgress = false;
            }
        });

    }

    //================= CALLING ===================================================================
    protected void onCallDeclined(String calleeId) {
        if (!isGroupCall) {
            if (outgoingCall != null && !isInCall) {
                initUserBusy(1);
            }
        } else {//Process for group
            Log.d("Socket", "CallDeclined: " + isGroupOwner);
            if (callUser != null && callUser.get(calleeId) != null && callUser.get(calleeId).offer != null) {
                userAdapter.updateStatus(callUser.get(calleeId).offer.CalleeInt, GroupCallAdapter.USER_DECLINED);
            }
            if (recallGroupMembers.contains(calleeId)) {
                // Removes one occurrence, the last one, if the id was listed more than once.
                recallGroupMembers.remove(recallGroupMembers.lastIndexOf(calleeId));
            }

            boolean flagResetDeclined = true;

            // The call is reset only when every member's status is 1 or 2. With no items in the
            // adapter, the flag stays true and the call is reset.
            for (int i = 0; i < userAdapter.getCount(); i++) {
                if (userAdapter.getItem(i).status == GroupCallAdapter.USER_DECLINED || userAdapter.getItem(i).status == GroupCallAdapter.USER_BUSY) {
                } else {
                    flagResetDeclined = false;
                }
            }
            if (flagResetDeclined) {
                Log.d("resetCall", "CallDeclined 2*****************************************************************************");
                // endCall runs only before the call was connected, but resetCall always runs.
                if (!isInCall) endCall();
                resetCall(true);
            }


        }
    }

    protected void onUserBusy(Integer status) {
        Log.d("CallStatus", "Busy");
        // Client lists are cleared before the busy screen is shown. The busy screen appears only
        // for an outgoing call that is not yet connected.
        myClients = null;
        myTvDevices = null;
        callerClients = null;
        if (outgoingCall != null && !isInCall) {
            initUserBusy(status);
        }
    }


    //================ End Calling ===================================================================

    // update the selected devices movement detection status in local device list for the current user
    final void updateMovementDetectionStatusInDB(Integer deviceId, boolean movementDetectionStatus) {

        ChatUserViewModel currentUserInfo = getMe();
        List<ChatUserTvDevicesModel> devices = currentUserInfo.ChatTVDeviceList;

        // All devices matching the id are updated, then the whole user is written back through
        // setMe.
        for (ChatUserTvDevicesModel device : devices) {
            if (device.IdDevice == deviceId) {
                device.isMotionDetectionOn = movementDetectionStatus;
            }
        }
        setMe(currentUserInfo);
    }

    // update the selected devices live stream broadcasting status in local device list for the current user
    final void updateDeviceLivestreamStatusInDB(Integer deviceId, boolean liveStatus) {

        ChatUserViewModel currentUserInfo = getMe();
        List<ChatUserTvDevicesModel> devices = currentUserInfo.ChatTVDeviceList;

        // All devices matching the id are updated, then the whole user is written back through
        // setMe.
        for (ChatUserTvDevicesModel device : devices) {
            if (device.IdDevice == deviceId) {
                device.isLiveBroadcasting = liveStatus;
            }
        }
        setMe(currentUserInfo);
    }

    public void DeviceTvCommandInProgress() { //Called by device (In progress)
        if (incomingCall != null) {


            // Both answer buttons are disabled and their listeners removed, so the call cannot be
            // answered here while it moves to the device.
            ImageButton answerOnTv = incomingCall.findViewById(R.id.btnAnswerOnTv);
            answerOnTv.setEnabled(false);
            answerOnTv.setOnClickListener(null);
            ImageButton answer = incomingCall.findViewById(R.id.ibIncomingAccept);
            answer.setEnabled(false);
            answer.setOnClickListener(null);
            TextView txtInfo = incomingCall.findViewById(R.id.txtCallStatusTime);
            String afterText = "Transferring call to device...";
            txtInfo.setText(afterText);
        }

    }

    public void DeviceTvCommandTransferToDeviceDone() {
        // Marks the device call as active and the transfer as done before local peer connections
        // are released.
        DeviceTransferToTVDeviceInProgress = false;
        DeviceCallActive = true;
        DeviceCallStatus = true;
        String profileId = callUserLastProfileId();
        if (callUser != null && callUser.get(profileId).offer != null) {
            // Once the call is on the TV device, every local peer connection and its observers are
            // released.
            for (Iterator<Map.Entry<String, MelrerioCallData>> iterator = callUser.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, MelrerioCallData> entry = iterator.next();
                Log.d("resetCall", "DeviceTvCommandTransferToDeviceDone " + globApp.getUserLoggedInfo().Id);
                if (entry.getValue() != null) {
                    if (entry.getValue().sdpObserver != null)
                        entry.getValue().sdpObserver = null;
                    if (entry.getValue().pcObserver != null)
                        entry.getValue().pcObserver = null;
                    if (entry.getValue().pc != null) {
                        // Exceptions from removeStream or dispose are ignored, so pc is still
                        // nulled and the loop moves on to the other entries.
                        try {
                            entry.getValue().pc.removeStream(mediaStream);
                            entry.getValue().pc.dispose();
                        } catch (Exception e) {
                        }
                        entry.getValue().pc = null;

                    }
                }
            }
        } else {
            Log.d("DeviceTvCommand", "DeviceTvCommand TransferToDevice Done callUser is empty");

        }
        updateActiveDeviceCallView();
    }

    public void DeviceTvCommandAnswered() { //Called by device (Answered)

        DeviceCallActive = true;
        DeviceCallStatus = true;
        if (!isGroupCall) {
            // The incoming overlay is removed and ringing stopped before the outgoing call view is
            // shown.
            if (windowManager != null && incomingCall != null) {
                windowManager.removeView(incomingCall);
                incomingCall = null;
            }
            stopRinging();
            currentCallGroupId = DeviceUser.GroupId;
            initOutgoingCall(
                    false,
                    DeviceUser.FullName,
                    DeviceUser.ProfilePicture,
                    DeviceUser.CurrentJob
            );
            updateVideoView();
        } else {
            if (windowManager != null && incomingCall != null) {
                windowManager.removeView(incomingCall);
                incomingCall = null;
            }
            stopRinging();
            // Only whether the map has a first entry is checked. A null or empty callUser resets
            // the call without closing the view.
            if (callUser != null) {

                Iterator<Map.Entry<String, MelrerioCallData>> iterator = callUser.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<String, MelrerioCallData> entry = iterator.next();
                    Log.d("Socket", " DeviceTvCommandAnswered incomingCall " + DeviceUser.FullName);
                    Log.d("Socket", " DeviceTvCommandAnswered iterator" + entry.getKey());
                    initOutgoingCall(
                            false,
                            DeviceUser.FullName,
                            DeviceUser.ProfilePicture,
                            DeviceUser.CurrentJob
                    );
                } else {
                    Log.d("Socket", "Is this reset OK? - 6");
                    Log.d("resetCall", "DeviceTvCommandAnswered 1 *****************************************************************************");
                    resetCall(false);
                }
            } else {
                Log.d("Socket", "Is this reset OK? - 7");
                Log.d("resetCall", "DeviceTvCommandAnswered 2 *****************************************************************************");
                resetCall(false);
            }
        }


    }

    // Mute Button Pressed
    public void DeviceTvCommandMute(Boolean muted) {
        if (outgoingCall != null) {
            ImageButton button_mute = outgoingCall.findViewById(R.id.button_mute);
            // A non-null value sets the mute state to it, because it is inverted here
            // and flipped again below. For example, true gives DeviceMuted false, then the else
            // branch sets it to true with the inactive microphone icon. A null value just
            // toggles the current state.
            if (muted != null) DeviceMuted = !muted;

            if (DeviceMuted) {
                DeviceMuted = false;
                button_mute.setImageResource(R.drawable.ic_microphone_active);
                button_mute.setSelected(true);
            } else {
                DeviceMuted = true;
                button_mute.setImageResource(R.drawable.ic_microphone);
                button_mute.setSelected(false);
            }
        }
    }

    // SpMute Button Pressed
    public Boolean DeviceTvCommandSpMute(Boolean speakersMuted) {
        Boolean muteState = null;
        // Returns null when there is no outgoing call view or audio manager, or in a group call.
        if (outgoingCall != null && audioManager != null && !isGroupCall) {
            String profileId = callUserLastProfileId();
            ImageButton optionMute = outgoingCall.findViewById(R.id.button_mute);
            // With no value given, the current speaker mute state decides: a speaker that is not
            // muted gets muted, a muted one gets unmuted.
            if (speakersMuted == null) speakersMuted = audioManager.isSpeakersMute();
            if (!speakersMuted) {//mute
                audioManager.saveSpeakers();
                // The mute branch changes nothing unless the stream has at least one audio track.
                if (callUser.get(profileId).mediaStream != null && callUser.get(profileId).mediaStream.audioTracks.size() > 0) {
                    callUser.get(profileId).mediaStream.audioTracks.get(0).setEnabled(false);
                    audioManager.setSpeakersMute(true);
                    audioManager.resetSpeakers();
                    optionMute.setImageResource(R.drawable.ic_microphone);
                    outgoingCall.findViewById(R.id.button_mute).setSelected(false);
                }
            } else {
                callUser.get(profileId).mediaStream.audioTracks.get(0).setEnabled(true);
                audioManager.resetSpeakers();
                audioManager.setSpeakersMute(false);
                optionMute.setImageResource(R.drawable.ic_microphone_active);
                outgoingCall.findViewById(R.id.button_mute).setSelected(true);
            }
            muteState = audioManager.isSpeakersMute();
        }
        return muteState;
    }

    public void DeviceTvCommandShowConversation(Boolean show) {
        if (outgoingCall != null) {
            // Same pattern as DeviceTvCommandMute: a non-null value ends with
            // DeviceShowConversation equal to it after the flip below, and null toggles. For
            // example, true gives false here, so the button is selected with the active icon, and
            // the flag ends as true.
            if (show != null) DeviceShowConversation = !show;
            ImageButton optionMute = outgoingCall.findViewById(R.id.button_chat);
            if (DeviceShowConversation) {
                optionMute.setSelected(false);
                optionMute.setImageResource(R.drawable.ic_chat_video);
            } else {
                optionMute.setSelected(true);
                optionMute.setImageResource(R.drawable.ic_chat_video_active);
            }
            DeviceShowConversation = !DeviceShowConversation;
        }
    }

    //region Delivery Notification
    public void AcknowledgeMessage(SendAckMessage data) {

        AsyncTask<SendAckMessage, Void, Long> asyncTask =
                new AsyncTask<SendAckMessage, Void, Long>() {

                    @Override
                    protected Long doInBackground(SendAckMessage... result) {
                        // The acknowledgement runs in the background because invoke talks to the
                        // hub. When offline or disconnected it is dropped, not queued, and the
                        // return value is unused.
                        if (NetworkUtil.getInternetStatus(context) && isSignalRConnected()) {
                            chatProxy.invoke(JsonElement.class, "acknowledgeMessage", result[0]);
                        }
                        return 0L;
                    }
                };
        asyncTask.execute(data);
    }

    public void AcknowledgeMissedMessage(SendAckMissedMessage data) {

        AsyncTask<SendAckMissedMessage, Void, Long> asyncTask =
                new AsyncTask<SendAckMissedMessage, Void, Long>() {

                    @Override
                    protected Long doInBackground(SendAckMissedMessage... result) {
                        // Same rule as acknowledgeMessage: a missed-message acknowledgement is
                        // dropped when offline or disconnected.
                        if (NetworkUtil.getInternetStatus(context) && isSignalRConnected()) {
                            chatProxy.invoke(JsonElement.class, "acknowledgeMissedMessage", result[0]);
                        }
                        return 0L;
                    }
                };
        asyncTask.execute(data);
    }
    //endregion

    //region Presence Runnable
    protected void startRefreshPresence() {
        // 20000 ms is a 20 second delay before the first presence refresh. Nothing is posted while
        // isPresenceRunning is set.
        if (!isPresenceRunning)
            handler.postDelayed(presenceRunnable, 20000);
    }

    public void stopChat() {
        reScheduleTimer(false);
        // Clears the start and presence flags before the connection is stopped.
        signalRStarted = chatStarted = isPresenceRunning = false;
        chatconnection.stop();
    }

    //Refresh presence
    protected void refreshPresence() {


        // Presence is requested only while SignalR is started and the connection is Connected.
        if (isSignalRStarted() && chatconnection.getState() == ConnectionState.Connected) { //Online
            ArrayList<PresenceView> presenceViews = new ArrayList<>();
            ArrayList<ChatUserViewModel> chatContacts = DatabaseHelper.getInstance(context).loadChatUserlistOffline(this);
            for (int i = 0; i < chatContacts.size(); i++) { //Add list of contact profiles
                // Group entries have no single user presence, so they are skipped.
                if (chatContacts.get(i).IsGroup)
                    continue;

                PresenceView presence = new PresenceView();
                presence.UserId = chatContacts.get(i).UserId;
                presenceViews.add(presence);
            }

            if (TV_ID != null) { //Add TV profile (currently signed)
                PresenceView presence = new PresenceView();
                presence.UserId = TV_ID;
                presenceViews.add(presence);
            }
            // Nothing is sent when there are no contacts and no TV profile.
            if (presenceViews.size() != 0) {
                chatProxy.invoke(JsonArray.class, "refreshPresence", presenceViews).done(res -> {
                    Gson gson = new Gson();
                    Type presenceViewListType = new TypeToken<ArrayList<PresenceView>>() {
                    }.getType();
                    ArrayList<PresenceView> presence = gson.fromJson(res, presenceViewListType);
                    Log.d("MelrerioChatService", "refresh presence :" + presence.size());
                    ArrayList<ChatUserViewModel> contacts = new ArrayList<>();
                    // Contacts without a returned status keep their old Status but are still
                    // cached. Only contacts that got a status back are sent to the listener.
                    for (int i = 0; i < chatContacts.size(); i++) {
                        for (int j = 0; j < presence.size(); j++) { // Adds contacts that got a status back
                            if (chatContacts.get(i).UserId == presence.get(j).UserId) {
                                // Status is kept as a string on the view model.
                                chatContacts.get(i).Status = Integer.toString(presence.get(j).Status);
                                contacts.add(chatContacts.get(i));
                                break;
                            }
                        }
                    }
                    cacheChatUserList(chatContacts);
                    // The listener is notified through the handler, not from the invoke callback.
                    handler.post(() -> {
                        if (globApp.getChatHelperListener() != null) {
                            for (ChatUserViewModel contact : contacts) {
                                globApp.getChatHelperListener().notifyChatUserUpdated(contact);
                            }
                        }

                    });
                }).onError(data -> {
                });
            }

        }
    }
    //endregion Presence Runnable


    /**
     * Nothing is written when getMe() is null. When it is not null, the whole list replaces the
     * entry keyed by the current chat user's id, and the current user's own record is stored under
     * the logged-in user's id.
     */
    protected void cacheChatUserList(ArrayList<ChatUserViewModel> chatUserList) {
        Log.d("MelrerioChatService", "**** CacheChatUserList called ");
        if (getMe() != null) {
            String key = "chatList_" + getMe().UserId;
            Log.d("MelrerioChatService", "kesiram: " + key);
            DatabaseHelper db = DatabaseHelper.getInstance(context);

            Gson gson = new Gson();
            db.setItem(new CacheItem(key, gson.toJson(chatUserList)));

            UserLoggedInfo userLoggedInfo = globApp.getUserLoggedInfo();
            if (userLoggedInfo != null) {
                String keyMe = "chatMyInfo_" + userLoggedInfo.Id;
                db.setItem(new CacheItem(keyMe, gson.toJson(getMe())));
            }
        }
    }

    /**
     * With refresh set, the server searches. Otherwise the cached list is filtered by a
     * case-insensitive substring of FullName. The listener is notified even when the result is
     * empty.
     */
    public void searchContacts(boolean refresh, String q) {
        if (refresh) {
            chatProxy.invoke(JsonArray.class,"searchPeople", q, globApp.getUserLoggedInfo().Id).done(new Action<JsonArray>() {
                @Override
                public void run(JsonArray userList) {
                    Gson gson = new Gson();
                    Type collectionType = new TypeToken<ArrayList<ChatUserViewModel>>() {
                    }.getType();
                    ArrayList<ChatUserViewModel> searchUsers = gson.fromJson(userList, collectionType);
                    if (globApp.getChatHelperListener() != null) {
                        globApp.getChatHelperListener().notifySearch(searchUsers);
                    }
                }
            }).onError(new ErrorCallback() {
                // A failed server search is dropped, so the listener never hears about it.
                @Override
                public void onError(Throwable error) {
                }
            });
        } else {
            ArrayList<ChatUserViewModel> searchUsers = new ArrayList<ChatUserViewModel>();
            ArrayList<ChatUserViewModel> cachedUserList = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
            for (int i = 0; i < cachedUserList.size(); i++) {
                if (cachedUserList.get(i).FullName.toLowerCase().contains(q.toLowerCase())) {
                    searchUsers.add(cachedUserList.get(i));
                }
            }

            if (globApp.getChatHelperListener() != null) {
                globApp.getChatHelperListener().notifySearch(searchUsers);
            }
        }
    }

    /**
     * The returned settings are handed to the listener to open the settings screen. A failure
     * produces no callback.
     */
    public void GetChatNotificationsSettings() {
        chatProxy.invoke(JsonElement.class,"GetChatNotificationsSettings",globApp.getUserLoggedInfo().Id).done(new Action<JsonElement>() {
            @Override
            public void run(JsonElement cs) {
                Gson gson = new Gson();
                Type collectionType = new TypeToken<ChatNotificationsSettings>() {
                }.getType();
                ChatNotificationsSettings chatSettings = gson.fromJson(cs, collectionType);
                if (globApp.getChatHelperListener() != null) {
                    globApp.getChatHelperListener().startSettingsActivity(chatSettings);
                }
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable error) {
            }
        });
    }

    public void UpdateChatNotificationsSettingsMobile(Boolean soundmobilenotifications, Boolean pushmobilenotifications) {
        chatProxy.invoke(Void.class,"UpdateChatNotificationsSettingsMobile", globApp.getUserLoggedInfo().Id, soundmobilenotifications, pushmobilenotifications).done(new Action<Void>() {
            @Override
            public void run(Void cs) {
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable error) {
            }
        });
    }

    /**
     * 0 maps to "online" and every other value maps to "offline". The local state and the listener
     * change before the server call, and they are not reverted if the call fails. getMe() must not
     * return null here.
     */
    public void ChangeUserStatus(int chatStatus) {
        ChatUserViewModel meFound = getMe();

        meFound.Active = (chatStatus == 0 ? "online" : "offline");
        meFound.Status = String.valueOf(chatStatus);

        setMe(meFound);

        if (globApp.getChatHelperListener() != null) {
            globApp.getChatHelperListener().changeChatStatus(chatStatus);
        }

        chatProxy.invoke(Void.class,"ChangeUserStatus", chatStatus).done(new Action<Void>() {
            @Override
            public void run(Void cs) {
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable error) {
            }
        });
    }

    /**
     * The cache and listener are updated only after the server confirms the change. A failure
     * leaves the cached flag unchanged.
     */
    public void MuteNotificationsPrivateChat(int id, Boolean mutenotifications, int hoursmuted, UUID groupid) {
        chatProxy.invoke(Void.class,"MuteNotificationsPrivateChat", globApp.getUserLoggedInfo().Id, id, mutenotifications, hoursmuted, groupid).done(new Action<Void>() {
            @Override
            public void run(Void cs) {
                Log.d("SignalRSubscription", "MuteNotificationsPrivateChat|" + mutenotifications);

                // The list and the screens are updated on the handler's thread, as the views need.
                handler.post(() -> {
                        ArrayList<ChatUserViewModel> chatUsers = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
                        ChatUserViewModel chatUser = null;
                        // This loop has no break, so every cached entry with this GroupId gets the
                        // new mute flag, and chatUser ends up as the last match.
                        for (int j = 0; j < chatUsers.size(); j++) {
                            // The cached GroupId must equal the UUID's string form exactly for a
                            // match.
                            if (chatUsers.get(j).GroupId.equals(String.valueOf(groupid))) {
                                chatUser = chatUsers.get(j);
                                chatUser.MN = mutenotifications;
                            }
                        }
                        // Nothing is cached or reported when no cached entry has this group.
                        if (chatUser != null) {
                            cacheChatUserList(chatUsers);
                            if (globApp.getChatHelperListener() != null) {
                                globApp.getChatHelperListener().notifyChatUserUpdated(chatUser);
                                globApp.getChatHelperListener().updateChatConversationMute(groupid, mutenotifications);
                            }
                        }
                });
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError (Throwable error){
            }
        });
    }

    public void MuteNotificationsGroupChat(UUID idgroupchat, Boolean mutenotifications, int hoursmuted) {
        chatProxy.invoke(Void.class,"MuteNotificationsGroupChat", idgroupchat, globApp.getUserLoggedInfo().Id, mutenotifications, hoursmuted).done(new Action<Void>() {
            @Override
            public void run(Void cs) {
                handler.post(() -> {
                ArrayList<ChatUserViewModel> chatUsers = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
                ChatUserViewModel chatUser = null;
                for (int j = 0; j < chatUsers.size(); j++) {
                    // Every matching entry is updated, as in the private-chat variant.
                    if (chatUsers.get(j).GroupId.equals(String.valueOf(idgroupchat))) {
                        chatUser = chatUsers.get(j);
                        chatUser.MN = mutenotifications;
                    }
                }
                if (chatUser != null) {
                    cacheChatUserList(chatUsers);
                    if (globApp.getChatHelperListener() != null) {
                        globApp.getChatHelperListener().notifyChatUserUpdated(chatUser);
                        globApp.getChatHelperListener().updateChatConversationMute(idgroupchat, mutenotifications);
                    }
                }
                });
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError (Throwable error){
            }
        });
    }

    /**
     * Only the MyBlock flag changes here, and only after the server confirms it. No
     * conversation-level callback follows, unlike the mute methods.
     */
    public void BlockOtherPrivateChat(UUID groupid, Boolean myblock, int userid) {
        chatProxy.invoke(Void.class,"BlockOtherPrivateChat", globApp.getUserLoggedInfo().Id, userid, myblock, groupid).done(new Action<Void>() {
            @Override
            public void run(Void cs) {
                handler.post(() -> {
                ArrayList<ChatUserViewModel> chatUsers = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
                ChatUserViewModel chatUser = null;
                for (int j = 0; j < chatUsers.size(); j++) {
                    // Only the first entry with this GroupId is changed, unlike the mute methods.
                    if (chatUsers.get(j).GroupId.equals(String.valueOf(groupid))) {
                        chatUser = chatUsers.get(j);
                        chatUser.MyBlock = myblock;
                        break;
                    }
                }
                if (chatUser != null) {
                    cacheChatUserList(chatUsers);
                    if (globApp.getChatHelperListener() != null) {
                        globApp.getChatHelperListener().notifyChatUserUpdated(chatUser);
                    }
                }
                });
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError (Throwable error){
            }
        });
    }

    protected void loadChatCommunication(String groupid, int opponentUserId, final String localSessionId) {
        // Private conversations are cached per group and per logged-in user. Group conversations
        // use a separate "chatgroup_" prefix, but both share the same pending-message key.
        final String key = "chat_communication_" + groupid + "_" + globApp.getUserLoggedInfo().Id;
        String pending_messages_key = "pending_message_" + groupid + "_" + globApp.getUserLoggedInfo().Id;
        Log.d("UPDATE_COMMUNICATION", "loadChatCommunication groupId = " + groupid);
        // There are three paths. With a network and a connected hub, messages are fetched from the
        // server. With a network but no connection, or with no network, they come from the cache
        // through the handler.
        if (NetworkUtil.getInternetStatus(context)) {
            Log.d("UPDATE_COMMUNICATION", "loadChatCommunication has net");
            if (chatconnection.getState() == ConnectionState.Connected) {
                Log.d("UPDATE_COMMUNICATION", "loadChatCommunication connected");
                chatProxy.invoke(JsonArray.class,"clientLoadMessages", groupid, opponentUserId, globApp.getUserLoggedInfo().Id).done(new Action<JsonArray>() {
                    @Override
                    public void run(JsonArray userList) {
                        Gson gson = new Gson();
                        Type collectionType = new TypeToken<ArrayList<ChatMessageModel>>() {
                        }.getType();
                        Type dataSetTypeOneType = new TypeToken<ChatMessageModel>() {
                        }.getType();
                        final ArrayList<ChatMessageModel> mess = gson.fromJson(userList, collectionType);
                        // A saved pending message is appended after the server messages, so it
                        // ends up last in the list.
                        CacheItem penddingItem = DatabaseHelper.getInstance(context).getItem(pending_messages_key);
                        if(penddingItem!= null){
                            ChatMessageModel pendingMessage = gson.fromJson(penddingItem.getValue(),dataSetTypeOneType);
                            mess.add(pendingMessage);
                        }

                        // This processing runs before the handler post, on the thread that
                        // delivered the server result.
                        final ArrayList<ChatMessageModel> messages = DatabaseHelper.getInstance(context).setupChatMessages(mess,groupid,context);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("UPDATE_COMMUNICATION", "updateCommunication no listener");
                                if (globApp.getChatHelperListener() != null) {
                                    // The listener gets the raw server list plus the pending
                                    // message. The cache gets the list returned by
                                    // setupChatMessages.
                                    globApp.getChatHelperListener().updateCommunication(mess, localSessionId);
                                    Log.d("UPDATE_COMMUNICATION", "updateCommunication");
                                }

                                // The cache write runs in the background, so the handler thread
                                // does not block on the database.
                                new AsyncTask<ArrayList<ChatMessageModel>, Void, Long>() {
                                    @Override
                                    protected Long doInBackground(ArrayList<ChatMessageModel>... result) {
                                        // This guards the varargs array: execute always passes
                                        // exactly one list here.
                                        if(result.length > 0) {
                                            DatabaseHelper db = DatabaseHelper.getInstance(MelrerioChatService.this.context);

                                            Gson gson = new Gson();
                                            db.setItem(new CacheItem(key, gson.toJson(result[0])));
                                        }
                                        return 0L;
                                    }

                                    protected void onPostExecute(Long nr) {
                                    }
                                }.execute(messages);

                            }
                        });
                    }
                }).onError(new ErrorCallback() {
                    @Override
                    public void onError(Throwable error) {
                        Log.d("UPDATE_COMMUNICATION", "loadChatCommunication error" + error.getMessage());
                        // On a failed load, the cache is read here, but nothing is passed to the
                        // listener on this path.
                        DatabaseHelper.getInstance(context).loadChatMessagesFromCache(key, groupid, context);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("UPDATE_COMMUNICATION", "loadChatCommunication not connected");
                        if (globApp.getChatHelperListener() != null) {
                            globApp.getChatHelperListener().updateCommunication(DatabaseHelper.getInstance(context).loadChatMessagesFromCache(key, groupid, context), localSessionId);
                            Log.d("UPDATE_COMMUNICATION", "updateCommunication - cachhe");
                        }
                    }
                });
            }

        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("UPDATE_COMMUNICATION", "loadChatCommunication no net");
                    if (globApp.getChatHelperListener() != null) {
                        globApp.getChatHelperListener().updateCommunication(DatabaseHelper.getInstance(context).loadChatMessagesFromCache(key, groupid, context), localSessionId);
                        Log.d("UPDATE_COMMUNICATION", "updateCommunication - cachhe");
                    }
                }
            });
        }
    }

    public void loadGroupChatCommunication(final String groupid, final String localSessionId) {
        final String key = "chatgroup_communication_" + groupid + "_" + globApp.getUserLoggedInfo().Id;
        String pending_messages_key = "pending_message_" + groupid + "_" + globApp.getUserLoggedInfo().Id;
        Log.d("UPDATE_COMMUNICATION", "loadGroupChatCommunication groupId = " + groupid);
        if (NetworkUtil.getInternetStatus(context)) {
            if (chatconnection.getState() == ConnectionState.Connected) {
                chatProxy.invoke(JsonElement.class,"loadGroupChat",groupid, globApp.getUserLoggedInfo().Id).done(new Action<JsonElement>() {
                    @Override
                    public void run(JsonElement userList) {
                        Gson gson = new Gson();
                        Type collectionType = new TypeToken<GroupChatClientView>() {
                        }.getType();
                        final GroupChatClientView groupContact = gson.fromJson(userList, collectionType);
                        // The pending message below is appended to this list in place.
                        final ArrayList<ChatMessageModel> mess = groupContact.Messages;



                        Type dataSetTypeOneType = new TypeToken<ChatMessageModel>() {
                        }.getType();

                        CacheItem penddingItem = DatabaseHelper.getInstance(context).getItem(pending_messages_key);
                        if(penddingItem!= null){
                            ChatMessageModel pendingMessage = gson.fromJson(penddingItem.getValue(),dataSetTypeOneType);
                            mess.add(pendingMessage);
                        }


                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (globApp.getChatHelperListener() != null) {
                                    Log.d("UPDATE_COMMUNICATION", "updateCommunication");
                                    globApp.getChatHelperListener().updateCommunication(mess, localSessionId);
                                    globApp.getChatHelperListener().updateGroupChatUsers(groupContact.GroupChatUsers, null);
                                }


                                // Unlike the private-chat path, setupChatMessages runs on the
                                // handler thread, after the listener has already received the
                                // messages.
                                final ArrayList<ChatMessageModel> messages = DatabaseHelper.getInstance(context).setupChatMessages(mess,groupid,context);

                                new AsyncTask<ArrayList<ChatMessageModel>, Void, Long>() {
                                    @Override
                                    protected Long doInBackground(ArrayList<ChatMessageModel>... result) {
                                        if(result.length > 0) {
                                            DatabaseHelper db = DatabaseHelper.getInstance(MelrerioChatService.this.context);

                                            Gson gson = new Gson();
                                            db.setItem(new CacheItem(key, gson.toJson(result[0])));
                                        }
                                        return 0L;
                                    }

                                    protected void onPostExecute(Long nr) {
                                    }
                                }.execute(messages);


                            }
                        });
                    }
                }).onError(new ErrorCallback() {
                    @Override
                    public void onError(Throwable error) {
                        Log.d("UPDATE_COMMUNICATION", "error");
                        DatabaseHelper.getInstance(context).loadGroupChatMessagesFromCache(key, groupid, context);
                    }
                });
            } else{
                // This cache fallback calls the listener directly on the caller's thread, without
                // going through the handler.
                if(globApp.getChatHelperListener() != null){
                    Log.d("UPDATE_COMMUNICATION", "loadChatCommunication from cache 1");
                    globApp.getChatHelperListener().updateCommunication(DatabaseHelper.getInstance(context).loadGroupChatMessagesFromCache(key,groupid,context), localSessionId);
                }
            }
        } else {
            if(globApp.getChatHelperListener() != null){
                Log.d("UPDATE_COMMUNICATION", "loadChatCommunication from cache 2");
                globApp.getChatHelperListener().updateCommunication(DatabaseHelper.getInstance(context).loadGroupChatMessagesFromCache(key,groupid,context), localSessionId);
            }
        }
    }

    public void addMessage(final ChatMessageModel messageModel, final ChatUserClientView from, final ChatUserClientView to) {

        final ChatUserViewModel contact = new ChatUserViewModel();
        Log.d("MelrerioChatService", "AcknowledgeMessage Missed");
        SendAckMissedMessage ack = new SendAckMissedMessage();
        ack.Groupid = messageModel.GroupId;
        ack.Messageid = messageModel.MessageId;
        ack.Messagetype = 1;
        ack.UniqueDeviceId = globApp.getUniqueDeviceId();
        ack.Userid = globApp.getUserLoggedInfo().Id;
        // The acknowledgement goes out on the calling thread, before the contact-list update is
        // posted, so it does not wait on the handler queue.
        AcknowledgeMissedMessage(ack);

        // Everything below runs on the handler's thread. It reads and rewrites the cached contact
        // list there, and calls the listener there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                contact.Active = to.Active;
                contact.ActiveFrom = to.ActiveFrom;
                contact.CGroupList = to.CGroupList;
                contact.FirstName = to.FirstName;
                contact.FullName = to.FullName;
                contact.GroupId = to.GroupId.toString();
                contact.IsGroup = to.IsGroup;
                contact.IsOwner = to.IsOwner;
                contact.IsRegister = to.IsRegister;
                contact.LastActivityInt = to.LastActivityInt;
                contact.LastMessageTimeInt = to.LastMessageTimeInt;
                contact.NumUnread = to.NumUnread;
                contact.ProfileId = to.ProfileId;
                contact.ProfilePicture = to.ProfilePicture;
                contact.Status = to.Status;
                contact.UserId = to.UserId;
                contact.UserListName = to.UserListName;
                contact.VideoId = to.VideoId;

                ArrayList<ChatUserViewModel> chatList = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);

                boolean isExist = false;
                for (int i = 0; i < chatList.size(); i++) {
                    if (chatList.get(i).UserId == to.UserId) {
                        isExist = true;
                        Integer number = chatList.get(i).NumUnread + 1;
                        ChatUserViewModel model = chatList.get(i);


                        // current time in .NET ticks
                        long millis = (System.currentTimeMillis() * 10000) + 621355968000000000L;
                        // Both fields get the same tick value. Each .NET tick is 100 ns, so one
                        // millisecond is 10000 ticks. For example, 1000 ms after the Unix epoch
                        // gives 10000000 + 621355968000000000 = 621355968010000000. A current
                        // millisecond count times 10000 stays far below Long.MAX_VALUE.
                        model.LastActivityInt = millis;
                        model.LastMessageTimeInt = millis;


                        // An open conversation for this group keeps the unread count at 0.
                        // Otherwise the count rises by one, unless the contact is the current
                        // user, in which case it is left unchanged.
                        if (activeChatGroupId != null && activeChatGroupId.compareTo(messageModel.GroupId.toString()) == 0) {
                            model.NumUnread = 0;
                        } else if (getMe().UserId != to.UserId) {
                            model.NumUnread = number;
                        }

                        if (globApp.getChatHelperListener() != null) {
                            globApp.getChatHelperListener().notifyChatUserUpdated(model);
                        }

                    }
                }
                // A new contact is added only when no cached entry has the same UserId. It is
                // never added for the current user, and it is shown in the recents tab only.
                if (!isExist && to.GroupId != null) {
                    if (getMe().UserId != to.UserId) {
                        contact.showInRecentsTab = true;
                        contact.showInPaginatedTab = false;
                        chatList.add(contact);
                        if (globApp.getChatHelperListener() != null) {
                            globApp.getChatHelperListener().notifyChatUserAdded(contact);
                        }
                    }
                }

                // The list is written back even when nothing matched, so the cache always reflects
                // the refreshed timestamps.
                cacheChatUserList(chatList);

                // This is the same group test as above, written with equals. The message reaches
                // the listener only when its group is the open one.
                if (activeChatGroupId != null && activeChatGroupId.equals(messageModel.GroupId.toString())) {
                    if (globApp.getChatHelperListener() != null) {
                        clearUnreadMessages(contact.GroupId, false, true);
                        // The arrival time is overwritten with the local clock in .NET ticks,
                        // using the same formula as LastActivityInt.
                        messageModel.TimeOfSendingI = (System.currentTimeMillis() * 10000) + 621355968000000000L;
                        globApp.getChatHelperListener().addMessage(messageModel);


                    }
                }
            }
        });
    }

    /**
     * Handles an incoming group message. The ack goes out on the calling thread before any list
     * work; the list update and UI callbacks run later on the handler.
     */
    public void addGroupMessage(final ChatMessageModel messageModel, final ArrayList<ChatClientGroupName> cusers) {
        final ChatUserViewModel contact = new ChatUserViewModel();
        Log.d("MelrerioChatService", "AcknowledgeMessage Missed");
        SendAckMissedMessage ack = new SendAckMissedMessage();
        ack.Groupid = messageModel.GroupId;
        ack.Messageid = messageModel.MessageId;
        // 2 marks the ack as a group message ack.
        ack.Messagetype = 2;
        ack.UniqueDeviceId = this.globApp.getUniqueDeviceId();
        ack.Userid = getMe().UserId;
        AcknowledgeMissedMessage(ack);
        handler.post(new Runnable() {
            @Override
            public void run() {
                int index = -1;
                ArrayList<ChatUserViewModel> chatList = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
                int i = 0;
                // There is no break, so index ends on the last entry whose GroupId matches.
                while (i < chatList.size()) {
                    if (chatList.get(i).GroupId.equals(messageModel.GroupId.toString())) {
                        index = i;
                    }
                    i++;
                }

                // Stays empty when cusers is null or holds no entry for the logged in user; the
                // cached FullName is then left as it is.
                String findGroupName = "";
                if (cusers != null) {
                    for (i = 0; i < cusers.size(); i++) {
                        if (globApp.getUserLoggedInfo().Id == cusers.get(i).UserId) {
                            findGroupName = cusers.get(i).GroupName;
                            break;
                        }
                    }
                }

                if (index != -1) {
                    ChatUserViewModel user = chatList.get(index);
                    contact.Active = user.Active;
                    contact.ActiveFrom = user.ActiveFrom;
                    contact.CGroupList = user.CGroupList;
                    contact.FirstName = user.FirstName;
                    contact.FullName = user.FullName;
                    contact.GroupId = messageModel.GroupId.toString();
                    contact.IsGroup = true;
                    contact.IsOwner = user.IsOwner;
                    contact.IsRegister = user.IsRegister;
                    contact.LastActivityInt = user.LastActivityInt;
                    contact.LastMessageTimeInt = user.LastMessageTimeInt;
                    contact.NumUnread = user.NumUnread;
                    contact.ProfileId = user.ProfileId;
                    contact.ProfilePicture = user.ProfilePicture;
                    contact.Status = messageModel.User.Status;
                    contact.UserId = user.UserId;
                    contact.UserListName = user.UserListName;
                    contact.VideoId = user.VideoId;

                    // The list is only touched when the matching entry is a group; a message for a
                    // group that is not in the cached list changes nothing.
                    if (user.IsGroup) {

                        boolean isExist = false;
                        for (int y = 0; y < chatList.size(); y++) {
                            ChatUserViewModel userViewModel = chatList.get(y);
                            if (userViewModel.GroupId.equals(messageModel.GroupId.toString())) {
                                isExist = true;
                                // Own messages, e.g. echoes from another device, do not raise the
                                // unread count.
                                if (getMe().UserId != messageModel.User.UserId) {
                                    userViewModel.NumUnread++;
                                    if (findGroupName.length() > 0) {
                                        userViewModel.FullName = findGroupName;
                                    }
                                }
                                // Converts Unix milliseconds to 100-ns ticks counted from year
                                // one. Millis 0 gives 621355968000000000, and each further
                                // millisecond adds 10000.
                                long millis = (System.currentTimeMillis() * 10000) + 621355968000000000L;
                                userViewModel.LastActivityInt = millis;
                                userViewModel.LastMessageTimeInt = millis;
                                // When this group is the open chat, the count raised above is
                                // reset to 0, so an open chat never shows unread messages.
                                if (activeChatGroupId != null && activeChatGroupId.equals(messageModel.GroupId.toString())) {
                                    userViewModel.NumUnread = 0;
                                    if (findGroupName.length() > 0) {
                                        userViewModel.FullName = findGroupName;
                                    }
                                }

                                if (globApp.getChatHelperListener() != null) {
                                    globApp.getChatHelperListener().notifyChatUserUpdated(userViewModel);
                                }
                            }
                        }
                        if (!isExist && messageModel.GroupId != null) {
                            contact.showInRecentsTab = true;
                            contact.showInPaginatedTab = false;
                            chatList.add(contact);

                            if (globApp.getChatHelperListener() != null) {
                                globApp.getChatHelperListener().notifyChatUserAdded(contact);
                            }
                        }

                        // The whole list is written back, including entries edited in place in the
                        // loop above.
                        cacheChatUserList(chatList);

                        // Unread clearing and message display happen only when a listener is
                        // registered.
                        if (activeChatGroupId != null && activeChatGroupId.compareTo(messageModel.GroupId.toString()) == 0) {
                            if (globApp.getChatHelperListener() != null) {
                                clearUnreadMessages(contact.GroupId, true, true);
                                globApp.getChatHelperListener().addMessage(messageModel);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Asks the server for messages this device missed in the open chat. activeChatGroupId must be
     * a UUID string; UUID.fromString throws on null or bad input.
     */
    public void getMissedMessages() {
        SendMissedMessage sendMissedMessage = new SendMissedMessage();
        sendMissedMessage.Userid = globApp.getUserLoggedInfo().Id;
        sendMissedMessage.UniqueDeviceId = this.globApp.getUniqueDeviceId();
        sendMissedMessage.GroupId = UUID.fromString(this.activeChatGroupId);

        Log.d("MelrerioChatService", "getMissedMessages - uid:" + sendMissedMessage.Userid);
        Log.d("MelrerioChatService", "getMissedMessages - udid:" + sendMissedMessage.UniqueDeviceId);
        Log.d("MelrerioChatService", "getMissedMessages - gid:" + sendMissedMessage.GroupId);
        this.chatProxy.invoke(JsonElement.class, "getMissedMessages", new Object[]{sendMissedMessage}).done(new Action<JsonElement>() {
            public void run(JsonElement missedMessagesJson) throws Exception {
                Gson gson = new Gson();
                Type type = new TypeToken<MissedMessagesView>() {
                }.getType();
                final MissedMessagesView missedMessages = (MissedMessagesView) gson.fromJson(missedMessagesJson, type);

                // Assumes the server always returns a Messages list, even an empty one.
                Log.d("MelrerioChatService", "getMissedMessages:" + missedMessages.Messages.size());

                //re-join the chat if client ids empty or current connection not in client ids
                if (missedMessages.ClientIds == null || missedMessages.ClientIds.size() == 0){
                    joinChat();
                } else {
                    boolean ok = false;
                    // This connection is counted as joined only if its id is in the returned
                    // ClientIds; otherwise joinChat runs again.
                    for (int i = 0; i < missedMessages.ClientIds.size(); i++) {
                        UUID clientid = missedMessages.ClientIds.get(i);
                        if (clientid.toString().equals(chatconnection.getConnectionId()))
                            ok = true;
                    }
                    if (!ok)
                        joinChat();
                }

                handler.post(new Runnable() {
                    public void run() {
                        if (missedMessages.Messages.size() == 0) {
                            Log.d("MelrerioChatService", "No Missed messages...");
                        } else {
                            for (int i = 0; i < missedMessages.Messages.size(); i++) {
                                SendMessageModel message = missedMessages.Messages.get(i);
                                Log.d("MelrerioChatService", "Processing message " + message.Message.MessageId.toString());

                                // Type 1 goes to the one-to-one path. Every other type is treated
                                // as a group message with no member names, so group names are not
                                // refreshed from missed messages.
                                if (message.Type == 1) {

                                    Log.d("MelrerioChatService", "addMessage" + message.Message.User.UserId);
                                    addMessage(message.Message, message.To, message.From);

                                } else {

                                    Log.d("MelrerioChatService", "addGroupMessage" + message.Message.User.UserId);
                                    addGroupMessage(message.Message, null);
                                }
                            }

                        }
                    }
                });

            }
        }).onError(new ErrorCallback() {
            public void onError(Throwable throwable) {
                Log.d("MelrerioChatService", throwable.getMessage());
            }
        });
    }

    /**
     * Sends a text message. Blank text, or any text on TV, does nothing: no send, no offline
     * queue, no listener call.
     */
    public void sendMess(final String message, final ChatUserViewModel contact, int messageType) {
        ArrayList<UploadFile> attachments = new ArrayList<UploadFile>();

        if (message.trim().length() > 0 && !this.globApp.getIsTV()) {
            final ChatUserClientView frominfo = new ChatUserClientView();
            frominfo.UserId = getMe().UserId;
            frominfo.FullName = getMe().FullName;
            frominfo.ProfilePicture = getMe().ProfilePicture;
            frominfo.ProfileId = getMe().ProfileId;
            frominfo.VideoId = getMe().VideoId;
            frominfo.Active = getMe().Active;
            frominfo.Status = getMe().Status;
            frominfo.IsRegister = true;
            frominfo.NumUnread = 0;
            // contact.GroupId must be a UUID string; parsing it throws before anything is sent.
            frominfo.GroupId = UUID.fromString(contact.GroupId);

            final ChatUserClientView toInfo = new ChatUserClientView();
            toInfo.UserId = contact.UserId;
            toInfo.FullName = contact.FullName;
            toInfo.ProfilePicture = contact.ProfilePicture;
            toInfo.ProfileId = contact.ProfileId;
            toInfo.VideoId = contact.VideoId;
            toInfo.Active = contact.Active;
            toInfo.Status = contact.Status;
            toInfo.GroupId = UUID.fromString(contact.GroupId);


            final String room = contact.GroupId;
            final ChatMessageModel newMessage = new ChatMessageModel();
            newMessage.User = getMe();
            // Same tick conversion as in addGroupMessage. The value is shared by the message and
            // the chat list entry.
            final long millis = (System.currentTimeMillis() * 10000) + 621355968000000000L;
            newMessage.TimeOfSendingI = millis;
            newMessage.Content = message;
            newMessage.MessageType = messageType;
            newMessage.GroupId = UUID.fromString(contact.GroupId);
            newMessage.IsSend = 2;
            newMessage.Attachments = attachments;
            newMessage.MessageId = UUID.randomUUID();

            final boolean isOnline = NetworkUtil.getInternetStatus(context);
            final boolean isSignalROnline = chatconnection.getState() == ConnectionState.Connected;
            newMessage.IsSend = isOnline ? 2 : 3;
            newMessage.IsSend = isSignalROnline ? 2 : 3;

            // Only the local copy is HTML-encoded; sendM gets the raw text in message. For
            // example, "a<b" is sent as is but kept locally as "a&lt;b".
            newMessage.Content = TextUtils.htmlEncode(newMessage.Content);


            if (isOnline) {
                if (isSignalROnline) {
                    // Argument order is text, room, sender, receiver, group flag, attachments,
                    // type, 2, message id. The group flag comes from activeChatIsGroup, not from
                    // contact.IsGroup.
                    this.chatProxy.invoke(String.class, "sendM", new Object[]{message, room, frominfo, toInfo, Boolean.valueOf(this.activeChatIsGroup), newMessage.Attachments, Integer.valueOf(messageType), Integer.valueOf(2), newMessage.MessageId}).done(new Action<String>() {
                        public void run(final String messageId) throws Exception {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("statusMessage", "Message sent");
                                    ArrayList<ChatUserViewModel> chatList = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
                                    // The id returned by the server replaces the local random id.
                                    // The reply must be a UUID string or this throws.
                                    newMessage.MessageId = UUID.fromString(messageId);

                                    int found = -1;

                                    // One-to-one chats are matched by UserId and groups by
                                    // GroupId; the first match wins.
                                    if (contact.IsGroup == false) {
                                        for (int i = 0; i < chatList.size(); i++) {
                                            if (chatList.get(i).UserId == contact.UserId) {
                                                found = i;
                                                break;
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < chatList.size(); i++) {
                                            if (contact.GroupId.equals(chatList.get(i).GroupId)) {
                                                found = i;
                                                break;
                                            }
                                        }
                                    }

                                    if (found > -1) {
                                        ChatUserViewModel user = chatList.get(found);
                                        user.LastActivityInt = millis;
                                        user.LastMessageTimeInt = millis;
                                        user.LastMessage = newMessage.Content;
                                        user.IsActive = true;
                                        user.showInRecentsTab = true;
                                        if (newMessage.Attachments.size() > 0)
                                            user.isLastMessageAttachment = true;
                                        else
                                            user.isLastMessageAttachment = false;
                                    } else {
                                        contact.LastActivityInt = millis;
                                        contact.LastMessageTimeInt = millis;
                                        contact.showInRecentsTab = true;
                                        contact.showInPaginatedTab = false;
                                        chatList.add(contact);
                                    }

                                    cacheChatUserList(chatList);
                                }
                            });
                        }
                    }).onError(new ErrorCallback() {
                        public void onError(Throwable throwable) {
                            Log.d("statusMessage", "on error 3");
                            //server down
                            newMessage.IsSend = 3;
                            MelrerioChatHelper.postMessageOffline(message, room, frominfo, toInfo, true, 0, 2, newMessage, context);
                        }
                    });
                } else {
                    //server down
                    newMessage.IsSend = 3;
                    Log.d("statusMessage", "no signalR 3");
                    MelrerioChatHelper.postMessageOffline(message, room, frominfo, toInfo, true, 0, 2, newMessage, context);
                }
            } else {
                //no internet
                newMessage.IsSend = 3;
                Log.d("statusMessage", "no internet 3");
                MelrerioChatHelper.postMessageOffline(message, room, frominfo, toInfo, true, 0, 2, newMessage, context);
            }
            // The listener gets the message at once whatever the send outcome. It is the same
            // object that the done callback changes later.
            if (this.globApp.getChatHelperListener() != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        globApp.getChatHelperListener().addMessage(newMessage);
                    }
                });
            }
        }
    }


    /**
     * Builds one local message holding all chosen files and stores it as pending, without sending
     * it. Documents need DocumentFile to be non-null.
     */
    public void addPendingMessages(ArrayList<FileUploadModel> photolist, ChatUserViewModel contact) {
        final ArrayList<UploadFile> attachments = new ArrayList<>();
        for (int i = 0; i < photolist.size(); i++) {
            FileUploadModel a = photolist.get(i);
            UploadFile file = new UploadFile();
            if (a.isPicture) {
                file.TumbnailUri = a.TumbnailUri;
                // Pictures are always labelled .jpg. Video and document extensions come from the
                // file name or path.
                file.FileExtension = ".jpg";
                file.FileName = a.FileName;
                file.NewFileName = a.FileName;
                file.IsPicture = true;
                file.PictureWidth = Integer.toString(a.Width);
                file.PictureHeight = Integer.toString(a.Height);
                // PicIndex is the position in photolist. Videos do not set it.
                file.PicIndex = i;
            } else if (a.isVideo) {

                file.FileExtension = FileUtils.getExtension(a.FileName);
                file.FileName = a.FileName;
                file.NewFileName = a.FileName;
                file.IsPicture = false;
                file.TumbnailUri = a.TumbnailUri;
            } else {
                file.FileExtension = FileUtils.getExtension(a.DocumentFile.getAbsolutePath());
                file.FileName = a.FileName;
                file.NewFileName = a.FileName;
                file.IsPicture = false;
                file.PicIndex = i;

            }
            attachments.add(file);
        }

        final ChatMessageModel newMessage = new ChatMessageModel();
        newMessage.User = getMe();
        newMessage.TimeOfSendingI = (System.currentTimeMillis() * 10000) + 621355968000000000L;
        newMessage.Content = "";
        newMessage.GroupId = UUID.fromString(contact.GroupId);
        // 1 marks an attachment message that has not been sent yet. sendPendingMessage moves it to
        // 3 when it goes offline.
        newMessage.IsSend = 1;
        newMessage.MessageType = 1;
        newMessage.Attachments = attachments;
        newMessage.MessageId = UUID.randomUUID();


        // The key has one slot per open chat and user. sendPendingMessage later builds it from
        // contact.GroupId, so the two must name the same group or the pending copy is not found.
        String key = "pending_message_" + this.activeChatGroupId + "_" + globApp.getUserLoggedInfo().Id;
        DatabaseHelper.getInstance(context).setItem(new CacheItem(key, new Gson().toJson(newMessage)));
        Log.d("Stored MESSAGE ID", newMessage.MessageId.toString());

        if (globApp.getChatHelperListener() != null) {
            globApp.getChatHelperListener().addMessage(newMessage);
        }
    }


    /**
     * Sends a message built by addPendingMessages with empty text and type 0. The outcome is
     * reported through the listener's updateMessage or addMessage.
     */
    public void sendPendingMessage(final ChatMessageModel pendingMessage, final ChatUserViewModel contact) {
        Log.d("uploadFile", "servis " + pendingMessage.IsSend);
        final ChatUserClientView frominfo = new ChatUserClientView();
        frominfo.UserId = getMe().UserId;
        frominfo.FullName = getMe().FullName;
        frominfo.ProfilePicture = getMe().ProfilePicture;
        frominfo.ProfileId = getMe().ProfileId;
        frominfo.VideoId = getMe().VideoId;
        frominfo.Active = getMe().Active;
        frominfo.Status = getMe().Status;
        frominfo.IsRegister = true;
        frominfo.NumUnread = 0;
        frominfo.GroupId = UUID.fromString(contact.GroupId);

        final ChatUserClientView toInfo = new ChatUserClientView();
        toInfo.UserId = contact.UserId;
        toInfo.FullName = contact.FullName;
        toInfo.ProfilePicture = contact.ProfilePicture;
        toInfo.ProfileId = contact.ProfileId;
        toInfo.VideoId = contact.VideoId;
        toInfo.Active = contact.Active;
        toInfo.Status = contact.Status;
        toInfo.GroupId = UUID.fromString(contact.GroupId);


        final String room = contact.GroupId;


        final boolean isOnline = NetworkUtil.getInternetStatus(context);
        final boolean isSignalROnline = chatconnection.getState() == ConnectionState.Connected;


        if (isOnline) {
            if (isSignalROnline) {
                this.chatProxy.invoke(String.class, "sendM", new Object[]{"", room, frominfo, toInfo, Boolean.valueOf(this.activeChatIsGroup), pendingMessage.Attachments, Integer.valueOf(0), Integer.valueOf(2), pendingMessage.MessageId}).done(new Action<String>() {
                    public void run(final String messageId) throws Exception {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<ChatUserViewModel> chatList = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
                                Log.d("uploadFile", "done ");

                                int found = -1;

                                for (int i = 0; i < chatList.size(); i++) {
                                    // Matched by UserId only, even for group contacts.
                                    if (contact.UserId == chatList.get(i).UserId) {
                                        found = i;
                                        break;
                                    }
                                }

                                // The sent message is added to the message cache of the open chat,
                                // not of contact.GroupId.
                                String key = "chat_communication_" + activeChatGroupId + "_" + globApp.getUserLoggedInfo().Id;
                                ArrayList<ChatMessageModel> messages = DatabaseHelper.getInstance(context).loadChatMessagesFromCache(key, activeChatGroupId, context);
                                messages.add(pendingMessage);
                                DatabaseHelper.getInstance(context).setupChatMessages(messages, activeChatGroupId, context);


                                if (found > -1) {
                                    ChatUserViewModel user = chatList.get(found);
                                    user.isLastMessageAttachment = true;
                                    long millis = (System.currentTimeMillis() * 10000) + 621355968000000000L;
                                    user.LastActivityInt = millis;
                                    user.LastMessageTimeInt = millis;
                                    // Moving the entry to the end of the list changes the order in
                                    // which the cached list is stored.
                                    chatList.remove(chatList.get(found));
                                    chatList.add(user);
                                    cacheChatUserList(chatList);

                                    // The pending copy is dropped only when a listener is
                                    // registered. Without one it stays in the cache.
                                    if (globApp.getChatHelperListener() != null) {
                                        globApp.getChatHelperListener().notifyChatUserUpdated(user);
                                        ChatOfflineMessageItem item = new ChatOfflineMessageItem();
                                        item.messageModel = pendingMessage;
                                        globApp.getChatHelperListener().updateMessage(0, item, messageId, null, null);
                                        String pending_messages_key = "pending_message_" + room + "_" + globApp.getUserLoggedInfo().Id;


                                        //the message was sent, so drop its pending copy from the cache
                                        CacheItem penddingItem = DatabaseHelper.getInstance(context).getItem(pending_messages_key);
                                        if(penddingItem != null) {
                                            DatabaseHelper.getInstance(context).deleteItem(penddingItem);
                                        }
                                    }

                                }

                            }
                        });


                    }
                }).onError(new ErrorCallback() {
                    // On error the message stays pending and IsSend is not changed; only a toast
                    // is shown.
                    public void onError(Throwable throwable) {
                        Log.d("uploadFile", "Method ~ sendM error:  " + throwable.getMessage());
                        handler.post(() -> Toast.makeText(context, "Failed to send the message... please check your internet connection ...",
                                Toast.LENGTH_LONG).show());
                    }
                });
            } else {
                //server down
                pendingMessage.IsSend = 3;
                Log.d("uploadFile", "no signalR 3");
                // The offline paths pass the message to addMessage again, this time with IsSend
                // set to 3.
                MelrerioChatHelper.postMessageOffline("", room, frominfo, toInfo, true, 0, 2, pendingMessage, context);
                if (globApp.getChatHelperListener() != null) {
                    globApp.getChatHelperListener().addMessage(pendingMessage);
                }
            }
        } else {
            //no internet
            pendingMessage.IsSend = 3;
            Log.d("uploadFile", "no internet 3");
            MelrerioChatHelper.postMessageOffline("", room, frominfo, toInfo, true, 0, 2, pendingMessage, context);
            if (globApp.getChatHelperListener() != null) {
                globApp.getChatHelperListener().addMessage(pendingMessage);
            }
        }


    }

    /**
     * Typing notices are sent only when both the network and the hub are up. They are never
     * queued, and errors are only printed.
     */
    public void setMeTyping(List<UUID> clientId, String groupid) {
        final boolean isOnline = NetworkUtil.getInternetStatus(context);
        final boolean isSignalROnline = chatconnection.getState() == ConnectionState.Connected;

        if (isOnline && isSignalROnline) {
            this.chatProxy.invoke("TypingNew", new Object[]{
                    clientId, groupid
            }).done(new Action<Void>() {
                        public void run(Void aVoid) throws Exception {

                        }
                    }
            ).onError(new ErrorCallback() {
                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                }
            });
        }
    }

    public void clearMeTyping(List<UUID> UserIds, String GroupId) {
        boolean hasInternetAccess = NetworkUtil.getInternetStatus(context);
        // Assumes chatconnection is non-null; only the Connected state counts as usable,
        // reconnecting included.
        boolean hasSignalR = (chatconnection.getState() == ConnectionState.Connected) ? true : false;
        // Offline or disconnected calls are dropped; the typing-cleared state is not queued.
        if (hasInternetAccess && hasSignalR) {
            chatProxy.invoke("EmptytInputNew", UserIds, GroupId).done(chatuser -> {

            }).onError(error -> error.printStackTrace());
        }
    }

    //We add pending message,  not yet uploaded
    public void addGroupPendingMessages(ArrayList<FileUploadModel> photolist, ChatUserViewModel contact) {

        ArrayList<UploadFile> filesToUpload = new ArrayList<>();
        UploadFile item;
        // PicIndex is the position in photolist, counting every entry, and is set for pictures and
        // documents but not for videos.
        for (int i = 0; i < photolist.size(); i++) {
            FileUploadModel filemod = photolist.get(i);
            item = new UploadFile();
            if (filemod.isPicture) {
                item.TumbnailUri = filemod.TumbnailUri;
                // Pictures always get the .jpg extension, whatever FileName ends with.
                item.FileExtension = ".jpg";
                item.FileName = filemod.FileName;
                item.NewFileName = filemod.FileName;
                item.IsPicture = true;
                item.PictureWidth = Integer.toString(filemod.Width);
                item.PictureHeight = Integer.toString(filemod.Height);
                item.PicIndex = i;
            } else if (filemod.isVideo) {
                item.FileExtension = FileUtils.getExtension(filemod.FileName);
                item.FileName = filemod.FileName;
                item.NewFileName = filemod.FileName;
                item.IsPicture = false;
                item.TumbnailUri = filemod.TumbnailUri;
            } else {
                // Documents take their extension from the DocumentFile path rather than FileName,
                // so DocumentFile must be non-null here.
                item.FileExtension = FileUtils.getExtension(filemod.DocumentFile.getAbsolutePath());
                item.FileName = filemod.FileName;
                item.NewFileName = filemod.FileName;
                item.IsPicture = false;
                item.PicIndex = i;
            }

            filesToUpload.add(item);
        }
        ChatMessageModel pendingMess = new ChatMessageModel();
        pendingMess.User = getMe();
        // current time as .NET ticks
        long currentTime = System.currentTimeMillis() * 10000 + 621355968000000000L;
        pendingMess.TimeOfSendingI = currentTime;
        pendingMess.Content = "";
        // contact.GroupId must be a valid UUID string, otherwise UUID.fromString throws and
        // nothing is cached or shown.
        pendingMess.GroupId = UUID.fromString(contact.GroupId);
        // A freshly added pending message has IsSend 1; the offline branches of
        // sendGroupPendingMessage set it to 3.
        pendingMess.IsSend = 1;
        pendingMess.MessageType = 1;

        pendingMess.Attachments = filesToUpload;
        pendingMess.MessageId = UUID.randomUUID();

        // The key uses activeChatGroupId, but sendGroupPendingMessage deletes by contact.GroupId,
        // so the cached pending message is only cleared when the active group is the contact's
        // group.
        String pendingKey = "pending_message_" + activeChatGroupId + "_" + globApp.getUserLoggedInfo().Id;
        DatabaseHelper.getInstance(context).setItem(new CacheItem(pendingKey, new Gson().toJson(pendingMess)));

        if (globApp.getChatHelperListener() != null)
            globApp.getChatHelperListener().addMessage(pendingMess);

    }

    //Sends a pending message; without internet or SignalR it is stored offline with status pending
    public void sendGroupPendingMessage(ChatMessageModel pendingMessage, ChatUserViewModel contact) {

        ChatUserClientView from = new ChatUserClientView();
        from.UserId = this.getMe().UserId;
        from.FullName = this.getMe().FullName;
        from.ProfilePicture = this.getMe().ProfilePicture;
        from.ProfileId = this.getMe().ProfileId;
        from.VideoId = this.getMe().VideoId;
        from.Active = this.getMe().Active;
        from.Status = this.getMe().Status;
        // The sender is always marked as registered with no unread messages.
        from.IsRegister = true;
        from.NumUnread = 0;
        from.GroupId = UUID.fromString(contact.GroupId);


        ChatUserClientView to = new ChatUserClientView();
        to.UserId = contact.UserId;
        to.FullName = contact.FullName;
        to.ProfilePicture = contact.ProfilePicture;
        to.ProfileId = contact.ProfileId;
        to.VideoId = contact.VideoId;
        to.Active = contact.Active;
        to.Status = contact.Status;
        to.GroupId = UUID.fromString(contact.GroupId);


        String room = contact.GroupId;
        boolean hasInternetAccess = NetworkUtil.getInternetStatus(context);
        boolean hasSignalR = (chatconnection.getState() == ConnectionState.Connected) ? true : false;

        if (hasInternetAccess) {
            if (hasSignalR) {
                // The done callback runs on the SignalR thread; handler.post moves the database
                // and listener work onto the handler's thread.
                chatProxy.invoke(String.class, "sendM", "", room, from, to, true, pendingMessage.Attachments, 0, 2, pendingMessage.MessageId).done(message -> handler.post(() -> {
                    ArrayList<ChatUserViewModel> temp = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
                    Log.d("uploadFile", "done ");

                    // If the group is not in the cached list, the message is still stored, but the
                    // listener is not notified and the pending cache item is not deleted.
                    int index = -1;
                    for (int n = 0; n < temp.size(); n++) {
                        if (contact.GroupId.equals(temp.get(n).GroupId)) {
                            index = n;
                            break;
                        }
                    }

                    String chatKey = "chat_communication_" + contact.GroupId + "_" + globApp.getUserLoggedInfo().Id;
                    // Loads by the contact's chat key but passes activeChatGroupId as the group.
                    ArrayList<ChatMessageModel> messages = DatabaseHelper.getInstance(context).loadChatMessagesFromCache(chatKey, activeChatGroupId, context);

                    messages.add(pendingMessage);
                    DatabaseHelper.getInstance(context).setupChatMessages(messages, contact.GroupId, context);

                    if (index > -1) {
                        ChatUserViewModel chatu = temp.get(index);
                        chatu.LastActivityInt = System.currentTimeMillis() * 10000 + 621355968000000000L;
                        chatu.LastMessageTimeInt = System.currentTimeMillis() * 10000 + 621355968000000000L;

                        chatu.isLastMessageAttachment = true;
                        // The entry is removed and appended again so the most recent chat stays at
                        // the end of the cached list.
                        temp.remove(temp.get(index));
                        temp.add(chatu); //add at end since it is supposed to be latest.
                        cacheChatUserList(temp);

                        // The pending cache item is only deleted when a listener is registered;
                        // without one it stays in the database.
                        if (globApp.getChatHelperListener() != null) {
                            globApp.getChatHelperListener().notifyChatUserUpdated(chatu);

                            ChatOfflineMessageItem mess = new ChatOfflineMessageItem();
                            mess.messageModel = pendingMessage;
                            globApp.getChatHelperListener().updateMessage(0, mess, message, null, null);

                            String pendingKey = "pending_message_" + room + "_" + globApp.getUserLoggedInfo().Id;
                            CacheItem cachedPendingItem = DatabaseHelper.getInstance(context).getItem(pendingKey);
                            if (cachedPendingItem != null) {
                                DatabaseHelper.getInstance(context).deleteItem(cachedPendingItem);
                            }
                        }
                    }

                })).onError(error -> {
                    Log.d("MelrerioChatService", error.getMessage());
                });

            } else {
                //no signal R go
                pendingMessage.IsSend = 3;
                Log.d("uploadFile", "no signalR 3");

                MelrerioChatHelper.postMessageOffline("", room, from, to, true, 0, 2, pendingMessage, context);
                if (globApp.getChatHelperListener() != null) {
                    globApp.getChatHelperListener().addMessage(pendingMessage);
                }
            }
        } else {
            //no internet go, go pending
            pendingMessage.IsSend = 3;
            Log.d("uploadFile", "no internet 3");
            MelrerioChatHelper.postMessageOffline("", room, from, to, true, 0, 2, pendingMessage, context);
            if (globApp.getChatHelperListener() != null) {
                globApp.getChatHelperListener().addMessage(pendingMessage);
            }
        }
    }

    public void sendMessageGeneric(List<ChatGroupUserTView> selectedContacts, ChatUserClientView currentUser, String message, List<UploadFile> files) {
        boolean hasInternetAccess = NetworkUtil.getInternetStatus(context);
        boolean hasSignalR = (chatconnection.getState() == ConnectionState.Connected) ? true : false;

        if (hasInternetAccess) {
            if (hasSignalR) {
                chatProxy.invoke(String.class, "SendMessageGeneric", selectedContacts, currentUser, message, files).done(newGroupId -> handler.post(() -> {
                    // UUID.fromString throws IllegalArgumentException if the server reply is not a
                    // UUID string; it is thrown inside the posted runnable.
                    UUID groupId = UUID.fromString(newGroupId);
                    Log.d("tatusMessage", "on error 3");
                    loadGroupInfoFromNotification(groupId, globApp.getLoggedUserId(), false);
                })).onError(error -> {
                    Log.d("statusMessage", "on error 3");

                });
            } else {
                Log.d("statusMessage", "no signalR 3");
            }
        } else {
            Log.d("statusMessage", "no internet 3");
        }
    }

    public void StartOrganisationChat(ChatUserClientView currentUser, String message, List<UploadFile> files, int organisationId, String organisationType) {

        boolean hasInternetAccess = NetworkUtil.getInternetStatus(context);
        boolean hasSignalR = (chatconnection.getState() == ConnectionState.Connected) ? true : false;

        if (hasInternetAccess) {
            if (hasSignalR) {
                chatProxy.invoke(String.class,
                        "StartOrganisationChat",
                        currentUser,
                        message,
                        files,
                        organisationId,
                        organisationType)
                        .done(newGroupId -> handler.post(() -> {
                            UUID groupId = UUID.fromString(newGroupId);
                            Log.d("tatusMessage", "on error 3");
                            // Passes isGroup true, whereas sendMessageGeneric passes false for the
                            // same lookup.
                            loadGroupInfoFromNotification(groupId, globApp.getLoggedUserId(), true);
                        })).onError(error -> {
                    Log.d("statusMessage", "on error 3");

                });
            } else {
                Log.d("statusMessage", "no signalR 3");
            }
        } else {
            Log.d("statusMessage", "no internet 3");
        }
    }

    public void getGroupInfoFromBackend(UUID groupId, String message) {
        //use signalr to find group info in back end.
        boolean hasInternetAccess = NetworkUtil.getInternetStatus(context);
        boolean hasSignalR = (chatconnection.getState() == ConnectionState.Connected) ? true : false;
        if (hasInternetAccess) {
            if (hasSignalR) {
                // This call passes only group id and user id, without the isGroup flag used by the
                // other LoadGroupInfoFromNotification calls.
                chatProxy.invoke(ChatUserViewModel.class, "LoadGroupInfoFromNotification", groupId, globApp.getLoggedUserId()).done(info -> handler.post(() -> {
                    if (info != null) {
                        ArrayList<ChatUserViewModel> temp = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
                        ChatUserViewModel contact = info;

                        contact.showInPaginatedTab = false;
                        contact.showInRecentsTab = true;
                        // Starts the unread count at 1 for the message that triggered this lookup.
                        contact.NumUnread = 1;
                        long currentTime = System.currentTimeMillis() * 10000 + 621355968000000000L;
                        contact.LastMessageTimeInt = currentTime;
                        contact.LastActivityInt = currentTime;
                        // Turns escape sequences in the notification text, such as \n, into the
                        // real characters before showing it as the last message.
                        contact.LastMessage = StringEscapeUtils.unescapeJava(message);

                        // The contact is appended without checking whether the group is already in
                        // the cached list, so a repeated notification adds another entry.
                        temp.add(contact);
                        cacheChatUserList(temp);
                        if (globApp.getChatHelperListener() != null)
                            globApp.getChatHelperListener().notifyChatUserAdded(contact);
                    }
                })).onError(error -> {
                    Log.d("statusMessage", "on error 3");

                });
            } else {
                Log.d("statusMessage", "no signalR 3");
            }
        } else {
            Log.d("statusMessage", "no internet 3");
        }
    }

    public void sendQuickMessage(String groupId, int userProfileId, boolean isGroup, String message) {
        //look for the group in local db first, otherwise use signalr to find info in back end.
        boolean hasInternetAccess = NetworkUtil.getInternetStatus(context);
        boolean hasSignalR = (chatconnection.getState() == ConnectionState.Connected) ? true : false;
        // UUID.fromString throws IllegalArgumentException on a malformed groupId before any lookup
        // happens.
        ChatUserViewModel contact = searchForUserInDatabse(UUID.fromString(groupId));
        if (contact != null) {
            Log.d("statusMessage", "User found in local db.");
            sendMess(message, contact, 0);
        } else {
            Log.d("statusMessage", "User not found in local db.");
            if (hasInternetAccess) {
                if (hasSignalR) {
                    // This done callback calls sendMess directly, without handler.post, so it runs
                    // on the SignalR callback thread.
                    chatProxy.invoke(ChatUserViewModel.class, "LoadGroupInfoFromNotification", groupId, userProfileId, isGroup).done(quickContact -> {
                        sendMess(message, quickContact, 0);
                    }).onError(error -> {
                        Log.d("statusMessage", "on error 3");

                    });
                } else {
                    Log.d("statusMessage", "no signalR 3");
                }
            } else {
                Log.d("statusMessage", "no internet 3");
            }
        }

    }

    //gets the user of a group from the back end and passes it to the chat helper listener
    public void loadGroupInfoFromNotification(UUID groupId, int userid, boolean isGroup) {
        boolean hasInternetAccess = NetworkUtil.getInternetStatus(context);
        boolean hasSignalR = (chatconnection.getState() == ConnectionState.Connected) ? true : false;
        if (hasInternetAccess) {
            if (hasSignalR) {
                chatProxy.invoke(ChatUserViewModel.class, "LoadGroupInfoFromNotification", groupId, userid, isGroup).done(info -> handler.post(() -> {
                    if (globApp.getChatHelperListener() != null) {
                        globApp.getChatHelperListener().getChatUserInfo(info);
                    }
                })).onError(error -> {
                    Log.d("statusMessage", "on error 3");

                });
            } else {
                Log.d("statusMessage", "no signalR 3");
            }
        } else {
            Log.d("statusMessage", "no internet 3");
        }
    }

    public void takeActionForOfflineMessage(int action, String groupid, String messageId, boolean isGroup) {
        Log.d("offlineMessages", "takeActionForOfflineMessage");
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        Gson gson = new Gson();
        // The key list lives under "cachedChatMessageKeys"; each message is stored under
        // "cachedChatMessage-" plus its key.
        CacheItem csi = helper.getItem("cachedChatMessageKeys");

        if (csi != null) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            ArrayList<String> offlineMessageKeys = gson.fromJson(csi.getValue(), type);

            for (int i = 0; i < offlineMessageKeys.size(); i++) {
                String storedKey = offlineMessageKeys.get(i);
                String offlineMessageKey = "cachedChatMessage-" + storedKey;


                // A key matches when it merely contains both groupid and messageId as substrings;
                // only the first match is handled because of the break below.
                if (offlineMessageKeys.get(i).contains(groupid) && offlineMessageKeys.get(i).contains(messageId)) {
                    Log.d("offlineMessages", "keymatch found");
                    CacheItem itemMessage = helper.getItem(offlineMessageKey);
                    if (itemMessage != null) {
                        ChatOfflineMessageItem chItem = gson.fromJson(itemMessage.getValue(), new TypeToken<ChatOfflineMessageItem>() {
                        }.getType());
                        Log.d("offlineMessages", "typeAction: " + action);
                        // Action 1 resends through sendM, action 2 drops the cached message, and
                        // any other value changes nothing; the match still ends the loop.
                        if (action == 1) {
                            boolean hasInternetAccess = NetworkUtil.getInternetStatus(context);
                            if (hasInternetAccess && this.isSignalRConnected()) {
                                Log.d("offlineMessages", "online and connected, invoking sendM");
                                long currentTime = System.currentTimeMillis() * 10000 + 621355968000000000L;
                                // Refreshes the send time to the moment of the resend, in .NET
                                // ticks as above.
                                chItem.messageModel.TimeOfSendingI = currentTime;

                                chatProxy.invoke(String.class, "sendM", chItem.message, chItem.room, chItem.from, chItem.to, isGroup, chItem.messageModel.Attachments, 0, 2, chItem.messageModel.MessageId)
                                        .done(result -> handler.post(() -> {
                                            Log.d("offlineMessages", "sendM done");
                                            if (globApp.getChatHelperListener() != null) {
                                                globApp.getChatHelperListener().updateMessage(0, chItem, result, null, null);
                                            }

                                            // This runs after the loop has ended, so removing
                                            // storedKey here cannot disturb the iteration; the
                                            // whole key list is rewritten, not patched.
                                            helper.deleteItem(new CacheItem(offlineMessageKey, null));
                                            offlineMessageKeys.remove(storedKey);
                                            helper.setItem(new CacheItem("cachedChatMessageKeys", gson.toJson(offlineMessageKeys)));

                                        }))
                                        .onError(error -> {
                                            // On failure the cached item and its key stay in
                                            // place, so the message can be resent later; the
                                            // listener only gets status 3.
                                            Log.d("offlineMessages", "sendM error " + error.getMessage());
                                            if (globApp.getChatHelperListener() != null) {
                                                globApp.getChatHelperListener().updateMessage(3, chItem, null, null, null);
                                            }
                                        });
                            } else {
                                Log.d("offlineMessages", "not connected");
                                if (globApp.getChatHelperListener() != null) {
                                    globApp.getChatHelperListener().updateMessage(3, chItem, null, null, null);
                                }
                            }
                        }

                        if (action == 2) {
                            if (globApp.getChatHelperListener() != null) {
                                globApp.getChatHelperListener().updateMessage(1, null, null, chItem.messageModel.MessageId.toString(), null);
                            }

                            helper.deleteItem(new CacheItem(offlineMessageKey, null));
                            // Removing from the list inside the loop is only sound because the
                            // loop breaks right after, so no index is skipped.
                            offlineMessageKeys.remove(storedKey);
                            helper.setItem(new CacheItem("cachedChatMessageKeys", gson.toJson(offlineMessageKeys)));
                        }

                        break;
                    }
                }
            }
        }
    }

    //deletes the message on the server and notifies the listener
    public void deleteChatMessage(ChatMessageModel message, boolean isGroup) {
        {


            // Unlike the other calls, this one invokes the hub without checking internet or
            // connection state first.
            chatProxy.invoke("deleteMessage", message.GroupId, globApp.getUserLoggedInfo().Id, message.MessageId)
                    .done(result -> {
                        handler.post(() -> {
                            if (globApp.getChatHelperListener() != null) {
                                globApp.getChatHelperListener().updateMessage(2, null, null, null, message);
                            }
                        });
                    })
                    .onError(error -> {

                        Log.d("MelrerioChatService", "Error deleting history " + error.getMessage());
                    });
        }
    }

    protected void requestInitiatingScreenShareOffer(UUID calleeVideoId, MelrerioChatService.PCObserver observer) {
        Log.d("Socket", "requestInitiatingScreenShareOffer");

        JSONObject json = new JSONObject();
        // signalId comes from the observer's offer, not from the calleeVideoId parameter.
        MelrerioChatHelper.jsonPut(json, "signalId", observer.internalOffer.CalleeVideoId);
        MelrerioChatHelper.jsonPut(json, "profileid", observer.internalOffer.CallerId.toString());
        // Sends the current SignalR connection id along with the socket request.
        MelrerioChatHelper.jsonPut(json, "connectionid", chatconnection.getConnectionId());

        Log.d("Socket", "json " + json);
        socket.emit("requestScreen", json);
    }

    /**
     * Starts an outgoing call along one of four paths: one-to-one, group type 1, and other group
     * types with up to five or more than five offers. Each path either calls the hub directly or,
     * when DeviceCallActive is set, serializes a CallFromTVParams and sends TVCOMMAND_CALL to
     * DeviceCallActiveDevice.
     */
    public void call(final UUID groupid,
                     final ArrayList<VideoCallView> offers,
                     final boolean isGroup,
                     final int type,
                     String calleejob,
                     String calleeprofile,
                     String fullName,
                     boolean isVideoOn,
                     boolean initView,
                     boolean groupOwner,
                     boolean isTV,
                     String TVDeviceID,
                     Integer DeviceID,
                     final boolean isSecurityCameratype) {
        callType = type;
        isGroupOwner = groupOwner;

        // During a live stream call the security-camera flag keeps its earlier value.
        if (!isLiveStreamCall) {
            this.isSecurityCameraCall = isSecurityCameratype;
        }
        Log.d("CallStatus", "groupOwner " + isGroupOwner);


        flagReset = true;
        Log.d("Socket", "flagReset " + flagReset);

        isIamCaller = true;

        Log.d("Socket", "callType " + type);


        // This is null when no cached chat user has this group id. In a TV call, DeviceUser is
        // then null as well.
        outgoingCallUser = searchForUserInDatabse(groupid);
        // Both transfer flags are cleared on every new call, before the TV check, so a transfer
        // left in progress never carries over into this call.
        DeviceTransferFromTVDeviceInProgress=false;
        DeviceTransferToTVDeviceInProgress=false;
        // check if the call is to go to a TV device
        if (isTV) {

            DeviceUser = outgoingCallUser;
            DeviceCallActive = true; // Set Device Call Active.
            DeviceCallActiveDevice = DeviceID;
            DeviceMuted = false;
            DeviceShowConversation = false;
            DeviceCallActionType = 1;  // Set call type to call
            DeviceCallStatus = false;
        }

        if (!isGroup) {
            // DeviceCallActive is set only in the isTV block above and is not cleared in this
            // method. With isTV false, this branch follows whatever value earlier code left in it.
            if (!DeviceCallActive) {
                // type sets two flags: type 1 sends true,false, type 2 sends true,true and type 3
                // sends false,false. A hub error resets the call.
                this.chatProxy.invoke("callUser", groupid, globApp.getUserLoggedInfo().GuidId, globApp.getUserLoggedInfo().Id, offers.get(0).CalleeId, offers.get(0).CalleeInt, getMe(), type != SCREEN, (type == VIDEO), false, isTV, TVDeviceID, DeviceID).done(new Action<Void>() {
                    @Override
                    public void run(Void o) {
                        Log.d("SocketChat", "successfull call");
                    }
                }).onError(new ErrorCallback() {
                    @Override
                    public void onError(Throwable error) {
                        Log.d("SocketChat", "error call");
                        resetCall(true);
                    }
                });
            } else {
                CallFromTVParams prms = new CallFromTVParams();
                prms.groupId = groupid;
                prms.offersLocal = offers;
                prms.isGroupCallLocal = isGroup;
                prms.callTypeLocal = type;
                prms.job = calleejob;
                prms.profilePicture = calleeprofile;
                prms.fullName = fullName;
                // recallUser must be set before a device call, because its userIds are read here.
                prms.idUsers = recallUser.userIds;
                prms.withPicture = isVideoOn;
                prms.initView = initView;
                prms.groupOwner = groupOwner;
                prms.isTv = isTV;
                prms.masterDeviceId = TVDeviceID;
                prms.idDevice = DeviceID;
                prms.me = getMe();
                // One-to-one device calls send an empty member list; group device calls send the
                // members field.
                prms.members = new ArrayList<VideoOfferGroupUserView>();


                final Gson gson = new Gson();
                String textJSON = gson.toJson(prms);

                sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CALL.name(), DeviceCallActiveDevice, textJSON);
            }
            callUser = new LinkedHashMap<>();
            MelrerioCallData data = new MelrerioCallData();
            // Only the first offer is used. offers must hold at least one entry, or get(0) throws.
            data.offer = offers.get(0);

            String profileId;
            if (data.offer.CalleeInt != globApp.getUserLoggedInfo().Id) {
                // The key is the other party's id plus its TV flag, e.g. "<CalleeId>_true" for a
                // TV callee, so the same user on a phone and on a TV gets separate entries. When
                // the logged-in user is the callee, the caller is the other party.
                profileId = data.offer.CalleeId.toString() + "_" + data.offer.CalleeIsTv;
            } else {
                profileId = data.offer.CallerId.toString() + "_" + data.offer.CallerIsTv;
            }
            callUser.put(profileId, data);
            tempCallData = data;

            isGroupCall = false;
            callType = type;

            if (initView) {
                // With initView the outgoing call view is set up. Otherwise the peer
                // connection for profileId is created at once, but only when the call is not
                // routed to a TV device.
                initOutgoingCall(false, fullName, calleeprofile, calleejob);
            } else {
                if (!DeviceCallActive) { // if false
                    initPeerConnectionForResetOne(true, profileId);
                }
            }
            // A TV-routed call starts no end-call timer here.
            if (!DeviceCallActive) {
                callStartTime = 0;
                reScheduleEndCallTimer(true, END_CALL);
            }
        }
        else {
            if (type == AUDIO) {
                callUser = new LinkedHashMap<>();
                for (int i = 0; i < offers.size(); i++) {
                    MelrerioCallData data = new MelrerioCallData();
                    data.offer = offers.get(i);
                    String profileId;
                    if (data.offer.CalleeInt != globApp.getUserLoggedInfo().Id) {
                        profileId = data.offer.CalleeId.toString();
                    } else {
                        profileId = data.offer.CallerId.toString();
                    }
                    Log.d("resetCall", "profileId " + profileId + " CalleeId " + data.offer.CalleeId.toString());

                    // Group entries are keyed by CalleeId alone, without the "_" and TV-flag
                    // suffix that the one-to-one key carries.
                    callUser.put(data.offer.CalleeId.toString(), data);
                }
                isGroupCall = true;

                if (initView) {
                    // Group paths post initOutgoingCall to the handler, whereas the one-to-one
                    // path calls it directly.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initOutgoingCall(false, fullName, calleeprofile, calleejob);
                        }
                    });
                }
                if (!DeviceCallActive) { // if false
                    // Create a thread for group calls
                    ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            // This branch always sends true,false for the two flags that the other
                            // group branches derive from type.
                            chatProxy.invoke(Integer.class, "callGroup", groupid, globApp.getUserLoggedInfo().Id, globApp.getUserLoggedInfo().GuidId, true, false, false, false, false, null, null).done(new Action<Integer>() {
                                @Override
                                public void run(Integer o) {
                                    Log.d("SocketChat", "successfull group call 1 " + o);
                                    if ((int) o != 0) {
                                        // The hub returns an Integer. 0 leaves isIamCaller at the
                                        // true set earlier, 1 keeps it true, and any other
                                        // non-zero value, e.g. 2, makes this side the callee.
                                        isIamCaller = ((int) o == 1) ? true : false;
                                        Log.d("Socket", "isIamCaller " + isIamCaller);
                                        Log.d("Socket", "isGroupCall " + isGroupCall);

                                    }
                                }
                            }).onError(new ErrorCallback() {
                                @Override
                                public void onError(Throwable error) {
                                    Log.d("SocketChat", "error group call");
                                    resetCall(true);
                                }
                            });
                        }
                    };
                    worker.schedule(task, 3, TimeUnit.SECONDS);
                    callStartTime = 0;
                    reScheduleEndCallTimer(true, END_CALL);
                } else {
                    CallFromTVParams prms = new CallFromTVParams();
                    prms.groupId = groupid;
                    prms.offersLocal = offers;
                    prms.isGroupCallLocal = true;
                    prms.callTypeLocal = type;
                    prms.job = calleejob;
                    prms.profilePicture = calleeprofile;
                    prms.fullName = fullName;
                    prms.idUsers = recallUser.userIds;
                    prms.withPicture = isVideoOn;
                    prms.initView = initView;
                    prms.groupOwner = true;
                    prms.isTv = isTV;
                    prms.masterDeviceId = TVDeviceID;
                    prms.idDevice = DeviceID;
                    prms.me = getMe();
                    prms.members = members;


                    final Gson gson = new Gson();
                    String textJSON = gson.toJson(prms);

                    sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CALL.name(), DeviceCallActiveDevice, textJSON);

                }
            } else {
                // Both size branches send the same callGroup request except for one flag. With 5
                // offers the second-to-last boolean is false; with 6 it is true.
                if (offers.size() <= 5) {
                    callUser = new LinkedHashMap<>();
                    Log.d("resetCall", "offersLocal: " + new Gson().toJson(offers));
                    for (int i = 0; i < offers.size(); i++) {
                        MelrerioCallData data = new MelrerioCallData();
                        data.offer = offers.get(i);
                        String profileId;
                        if (data.offer.CalleeInt != globApp.getUserLoggedInfo().Id) {
                            profileId = data.offer.CalleeId.toString();
                        } else {
                            profileId = data.offer.CallerId.toString();
                        }
                        Log.d("resetCall", "profileId " + profileId + " CalleeId " + data.offer.CalleeId.toString());
                        Log.d("resetCall", "offer " + new Gson().toJson(data.offer));

                        callUser.put(data.offer.CalleeId.toString(), data);
                    }
                    isGroupCall = true;
                    // Group calls other than type 1 always mark this side as owner, whatever the
                    // groupOwner argument says.
                    isGroupOwner =true;
                    if (initView) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                initOutgoingCall(false, fullName, calleeprofile, calleejob);
                            }
                        });
                    }
                    if (!DeviceCallActive) { // if false
                        // Create a thread for group calls
                        ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                chatProxy.invoke(Integer.class, "callGroup", groupid, globApp.getUserLoggedInfo().Id, globApp.getUserLoggedInfo().GuidId, type != SCREEN, (type == VIDEO), false, false, false, null, null).done(new Action<Integer>() {
                                    @Override
                                    public void run(Integer o) {
                                        Log.d("SocketChat", "successfull group call 2 " + o);
                                        if ((int) o != 0) {
                                            isIamCaller = ((int) o == 1) ? true : false;
                                            Log.d("Socket", "isIamCaller " + isIamCaller);
                                            Log.d("Socket", "isGroupCall " + isGroupCall);
                                        }
                                    }
                                }).onError(new ErrorCallback() {
                                    @Override
                                    public void onError(Throwable error) {
                                        // Here a failed callGroup is only logged; unlike the
                                        // one-to-one and type 1 paths, the call is not reset.
                                        Log.d("SocketChat", "error group call");
                                    }
                                });
                            }
                        };
                        worker.schedule(task, 3, TimeUnit.SECONDS);
                        reScheduleEndCallTimer(true, END_CALL);
                    } else {
                        CallFromTVParams prms = new CallFromTVParams();
                        prms.groupId = groupid;
                        prms.offersLocal = offers;
                        prms.isGroupCallLocal = true;
                        prms.callTypeLocal = type;
                        prms.job = calleejob;
                        prms.profilePicture = calleeprofile;
                        prms.fullName = fullName;
                        prms.idUsers = recallUser.userIds;
                        prms.withPicture = isVideoOn;
                        prms.initView = initView;
                        prms.groupOwner = true;
                        prms.isTv = isTV;
                        prms.masterDeviceId = TVDeviceID;
                        prms.idDevice = DeviceID;
                        prms.me = getMe();
                        prms.members = members;


                        final Gson gson = new Gson();
                        String textJSON = gson.toJson(prms);

                        sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CALL.name(), DeviceCallActiveDevice, textJSON);
                    }
                } else {
                    callUser = new LinkedHashMap<>();
                    for (int i = 0; i < offers.size(); i++) {
                        MelrerioCallData data = new MelrerioCallData();
                        data.offer = offers.get(i);
                        String profileId;
                        if (data.offer.CalleeInt != globApp.getUserLoggedInfo().Id) {
                            profileId = data.offer.CalleeId.toString();
                        } else {
                            profileId = data.offer.CallerId.toString();
                        }
                        Log.d("resetCall", "profileId " + profileId + " CalleeId " + data.offer.CalleeId.toString());

                        callUser.put(data.offer.CalleeId.toString(), data);
                    }
                    isGroupCall = true;
                    isGroupOwner = true;

                    if (initView) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                initOutgoingCall(false, fullName, calleeprofile, calleejob);
                            }
                        });
                    }
                    if (!DeviceCallActive) { // if false
                        // Create a thread for group calls
                        ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                chatProxy.invoke(Integer.class, "callGroup", groupid, globApp.getUserLoggedInfo().Id, globApp.getUserLoggedInfo().GuidId, type != SCREEN, (type == VIDEO), false, true, false, null, null).done(new Action<Integer>() {
                                    @Override
                                    public void run(Integer o) {
                                        Log.d("SocketChat", "successfull group call 3 " + o);
                                        if ((int) o != 0) {
                                            isIamCaller = ((int) o == 1) ? true : false;
                                            Log.d("Socket", "isIamCaller " + isIamCaller);
                                            Log.d("Socket", "isGroupCall " + isGroupCall);
                                        }
                                    }
                                }).onError(new ErrorCallback() {
                                    @Override
                                    public void onError(Throwable error) {
                                        Log.d("SocketChat", "error group call");
                                    }
                                });
                            }
                        };
                        worker.schedule(task, 3, TimeUnit.SECONDS);
                        reScheduleEndCallTimer(true, END_CALL);
                    } else {
                        CallFromTVParams prms = new CallFromTVParams();
                        prms.groupId = groupid;
                        prms.offersLocal = offers;
                        prms.isGroupCallLocal = true;
                        prms.callTypeLocal = type;
                        prms.job = calleejob;
                        prms.profilePicture = calleeprofile;
                        prms.fullName = fullName;
                        prms.idUsers = recallUser.userIds;
                        prms.withPicture = isVideoOn;
                        prms.initView = initView;
                        prms.groupOwner = true;
                        prms.isTv = isTV;
                        prms.masterDeviceId = TVDeviceID;
                        prms.idDevice = DeviceID;
                        prms.me = getMe();
                        prms.members = members;
                        final Gson gson = new Gson();
                        String textJSON = gson.toJson(prms);
                        sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CALL.name(), DeviceCallActiveDevice, textJSON);
                    }
                }
            }
        }
    }

    /**
     * Linear scan of the offline chat user list. Returns the first entry whose GroupId equals
     * groupid as a string, or null.
     */
    private ChatUserViewModel searchForUserInDatabse(UUID groupid) {
        ArrayList<ChatUserViewModel> userList = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
        for(int i=0;i<userList.size();i++){
            if(groupid.toString().equals(userList.get(i).GroupId)){
                return userList.get(i);
            }
        }
        return null;
    }

    /**
     * Runs on the handler. Every cached entry with this group id gets NumUnread set to 0. The list
     * is re-cached, and the listener is told about the last match, only when at least one entry
     * matched. Each entry's GroupId must be non-null, because equals is called on it.
     */
    public void updateUnreadMessages(final String groupId, final boolean isGroup,
                                     final boolean isUpdate){
        handler.post(new Runnable() {
            @Override
            public void run() {
                ChatUserViewModel u = null;
                Log.d("LOG","updateUnreadMessages");
                ArrayList<ChatUserViewModel> list = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).GroupId.equals(groupId)) {
                        u = list.get(i);
                        u.NumUnread = 0;
                    }
                }
                if (u != null) {
                    cacheChatUserList(list);

                    if (globApp.getChatHelperListener() != null) {
                        globApp.getChatHelperListener().notifyChatUserUpdated(u);
                    }
                }
            }
        });
    }

    /**
     * Does nothing when isUpdate is false. The local count is cleared only after the hub confirms;
     * a hub error is swallowed and leaves the count as it was. groupId must be a UUID string, or
     * UUID.fromString throws IllegalArgumentException.
     */
    public void clearUnreadMessages(final String groupId, final boolean isGroup,
                                    final boolean isUpdate){
        if(isUpdate){
            this.chatProxy.invoke("clearUnreadMessages", UUID.fromString(groupId), globApp.getUserLoggedInfo().Id,
                    isGroup).done(new Action<Void>() {
                @Override
                public void run(Void o) {
                    updateUnreadMessages(groupId,isGroup,isUpdate);
                }
            }).onError(new ErrorCallback() {
                @Override
                public void onError(Throwable error) {
                }
            });
        }
    }

    /**
     * Local changes follow only a successful deleteHistory. The first matching entry is hidden
     * from recents and its LastMessage is blanked; then the list is re-cached and the listener is
     * told the entry was removed. Errors are only logged.
     */
    public void clearChatHistory(final String groupid, final boolean isGroup){
        //deleteHistory
        this.chatProxy.invoke("deleteHistory", groupid,globApp.getUserLoggedInfo().Id,isGroup).done(new Action<Void>() {
            @Override
            public void run(Void o) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChatUserViewModel u;
                        ArrayList<ChatUserViewModel> list = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
                        for(int i=0;i<list.size();i++) {
                            // The break stops at the first match, so any later entries with the
                            // same group id keep their history fields.
                            if (list.get(i).GroupId.equals(groupid)) {
                                u = list.get(i);
                                u.showInRecentsTab = false;
                                u.LastMessage = "";
                                cacheChatUserList(list);
                                if(globApp.getChatHelperListener()!=null){
                                    globApp.getChatHelperListener().notifyChatUserRemoved(u);
                                }
                                break;
                            }
                        }
                    }
                });
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable error) {
                Log.d("MelrerioChatService","Error deleting history "+error.getMessage());
            }
        });
    }

    /**
     * The hub result is parsed with Gson in the done callback, then passed to the listener on the
     * handler together with localSenderSessionID. Nothing is delivered when no listener is
     * registered.
     */
    public void loadPreviousMessages(final long milli, final String receiverUserId, final String localSenderSessionID) {
        this.chatProxy.invoke(JsonArray.class, "getOlderMessagesLong",milli, receiverUserId,globApp.getUserLoggedInfo().Id).done(new Action<JsonArray>() {
            @Override
            public void run(final JsonArray userList) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<ChatMessageModel>>(){}.getType();
                final ArrayList<ChatMessageModel> mList = gson.fromJson(userList,type);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(globApp.getChatHelperListener() != null){
                            globApp.getChatHelperListener().updateCommunication(mList, localSenderSessionID);
                        }

                    }
                });
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable error) {
                Log.d("MelrerioChatService","Method ~ getOlderMessagesLong error:  "+error.getMessage());
                // On failure the user sees a toast; the request is not retried.
                handler.post(() -> Toast.makeText(context,"Failed to load older messages... please check your internet connection...",Toast.LENGTH_LONG).show());
            }
        });
    }

    /**
     * Same flow as loadPreviousMessages, but the request goes to getGroupOlderMessagesLong with a
     * group id instead of a receiver user id.
     */
    public void loadGroupPreviousMessages(final long milli, final String groupId, final String localSenderSessionID) {
        this.chatProxy.invoke(JsonArray.class, "getGroupOlderMessagesLong",milli, groupId,globApp.getUserLoggedInfo().Id).done(new Action<JsonArray>() {
            @Override
            public void run(final JsonArray userList) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<ChatMessageModel>>(){}.getType();
                final ArrayList<ChatMessageModel> mList = gson.fromJson(userList,type);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(globApp.getChatHelperListener() != null){
                            globApp.getChatHelperListener().updateCommunication(mList, localSenderSessionID);
                        }

                    }
                });
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable error) {
                Log.d("MelrerioChatService","Method ~ refreshGroupMessages error:  "+error.getMessage());
                handler.post(() -> Toast.makeText(context,"Failed to load older messages... please check your internet connection...",Toast.LENGTH_LONG).show());
            }
        });
    }

    //region -- - GROUP CHAT METHODS ---

    public void createGroupChat(ArrayList<SuggestionResultSearchOfFriends> suggestionResultSearchOfFriendses, final String groupname, final String groupImage)
    {

        final ArrayList<ChatGroupUserTView> groupUserTViews = new ArrayList<>();
        Log.d("MelrerioChatService", "CREATE_CHAT_GROUP - start");
        for (SuggestionResultSearchOfFriends contact : suggestionResultSearchOfFriendses)
        {
            ChatGroupUserTView user = new ChatGroupUserTView();
            user.UserId = contact.IdUser;
            user.Name = contact.FullName;
            groupUserTViews.add(user);
        }
        // When SignalR is disconnected, nothing is sent and the caller gets no feedback.
        if (isSignalRConnected())
        {
            chatProxy.invoke(JsonElement.class, "startGroupChatMobile", groupUserTViews, getMe(), groupname, groupImage).done((JsonElement obj) -> {
                Gson gson = new Gson();
                Type type = new TypeToken<GroupChatClientView>() {
                }.getType();
                GroupChatClientView contactGroup = gson.fromJson(obj, type);
                // The reply is handled on the handler's thread, so database access and listener
                // callbacks happen there and not on the SignalR callback thread.
                handler.post(() -> {
                    // The list is reloaded from the database and the whole list is re-cached with
                    // the new group appended at the end.
                    ArrayList<ChatUserViewModel> chatList = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
                    ChatUserViewModel contactGroupLv = new ChatUserViewModel();
                    contactGroupLv.GroupId = contactGroup.GroupId;
                    contactGroupLv.FullName = contactGroup.GroupName;
                    contactGroupLv.Active = contactGroup.Active;
                    contactGroupLv.IsActive = true;
                    contactGroupLv.Status = contactGroup.Status;
                    contactGroupLv.IsGroup = true;
                    contactGroupLv.IsOwner = true;
                    // Converts Unix milliseconds to .NET DateTime ticks (100 ns units counted from
                    // year 1). Multiplying by 10000 turns ms into ticks, and 621355968000000000 is
                    // the tick count at the Unix epoch. For example, 1000 ms gives 10,000,000 +
                    // 621355968000000000.
                    contactGroupLv.LastMessageTimeInt = (((System.currentTimeMillis() * 10000) + 621355968000000000L));
                    // UUID.fromString throws IllegalArgumentException here if the server's GroupId
                    // is not in UUID form. It runs inside the posted runnable, so the group is
                    // then never cached or reported.
                    contactGroupLv.ProfileId = UUID.fromString(contactGroup.GroupId);
                    contactGroupLv.WithPicture = contactGroup.WithPicture;
                    // A new group appears only in the recents tab.
                    contactGroupLv.showInPaginatedTab = false;
                    contactGroupLv.showInRecentsTab = true;
                    chatList.add(contactGroupLv);
                    cacheChatUserList(chatList);
                    Log.d("MelrerioChatService", "CREATE_CHAT_GROUP - createGroupChat");
                    if (globApp.getChatHelperListener() != null) {
                        globApp.getChatHelperListener().createGroupChat(contactGroupLv);
                    }
                });
            }).onError((Throwable throwable) -> {
                ;
            });
        }
    }

    public void addUsersToGroupChat(ArrayList<SuggestionResultSearchOfFriends> suggestionResultSearchOfFriendses, final boolean isGroupWithDefaultName)
    {

        ArrayList<ChatGroupUserTView> groupUserTViews = new ArrayList<>();
        ArrayList<ChatUserClientView> newGroupUsers = new ArrayList<>();
        for (SuggestionResultSearchOfFriends user : suggestionResultSearchOfFriendses)
        {
            ChatGroupUserTView contact = new ChatGroupUserTView();
            ChatUserClientView newGroupContact = new ChatUserClientView();
            // The server receives the first name when present, otherwise the full name.
            contact.Name = (!TextUtils.isEmpty(user.FirstName)) ? user.FirstName : user.FullName;
            contact.UserId = user.IdUser;
            newGroupContact.FullName = user.FullName;
            newGroupContact.FirstName = user.FirstName;
            newGroupContact.UserId = user.IdUser;
            newGroupContact.ProfileId = user.IdUserGuid;
            newGroupContact.ProfilePicture = user.Picture;
            newGroupUsers.add(newGroupContact);
            groupUserTViews.add(contact);
        }

        chatProxy.invoke("AddUsersToGroupChat", groupUserTViews, this.activeChatGroupId, isGroupWithDefaultName, globApp.getUserLoggedInfo().Id).done((Void obj) -> {
            handler.post(() -> {
                if (globApp.getChatHelperListener() != null) {
                    globApp.getChatHelperListener().addNewGroupChatUsers(newGroupUsers);
                }
            });
        }).onError((Throwable throwable) -> {
            ;
        });
    }

    public void removeUsersFromGroupChat(final boolean isGroupWithDefaultName, final int removeUserId, final String removedUserFirstname)
    {
        // UUID.fromString throws before the invoke if activeChatGroupId is not in UUID form, so no
        // server call is made.
        chatProxy.invoke("RemoveUserFromGroupChat", isGroupWithDefaultName, UUID.fromString(this.activeChatGroupId), globApp.getUserLoggedInfo().Id, removeUserId, removedUserFirstname, globApp.getUserLoggedInfo().FirstName).done((Void aVoid) ->
        {
            handler.post(() -> {
                if (globApp.getChatHelperListener() != null) {
                    globApp.getChatHelperListener().removeUserGroupChat(removeUserId);
                }
            });
        }).onError((Throwable throwable) -> handler.post(() -> {
                Toast.makeText(context, "Failed to remove user from group chat. Please check you internet connection and try again.", Toast.LENGTH_SHORT).show();
            })
        );
    }

    public void renameGroupChat(final String newGroupName)
    {
        chatProxy.invoke("ChangeGroupName", UUID.fromString(this.activeChatGroupId), newGroupName, globApp.getUserLoggedInfo().FullName, globApp.getUserLoggedInfo().FirstName).done((Void aVoid) ->
        {
            handler.post(() ->
            {
                ArrayList<ChatUserViewModel> users = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);

                for (int i = 0; i < users.size(); i++)
                {
                    // This is plain string equality, so stored GroupId values must use the same
                    // textual form and case as activeChatGroupId.
                    if (users.get(i).GroupId.equals(activeChatGroupId))
                        users.get(i).FullName = newGroupName;
                }

                cacheChatUserList(users);

                if (globApp.getChatHelperListener() != null)
                    globApp.getChatHelperListener().updateGroupName(UUID.fromString(activeChatGroupId), newGroupName);
            });
        }).onError((Throwable throwable) ->
        {
            ;
        });
    }

    public void replaceGroupChatPicture(final String groupId, final String newGroupName, final String newGroupPicture)
    {
        chatProxy.invoke("ChangeGroupPicture", UUID.fromString(groupId), newGroupName, newGroupPicture, globApp.getUserLoggedInfo().FullName, globApp.getUserLoggedInfo().FirstName).done((Void aVoid) ->
        {
            handler.post(() ->
            {
                ArrayList<ChatUserViewModel> chatList = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
                int i;
                for (i = 0; i < chatList.size(); i++) {
                    // The row is matched by activeChatGroupId, not by the groupId argument. Both
                    // must name the same group for the local row to change.
                    if (chatList.get(i).GroupId.equals(activeChatGroupId)) {
                        chatList.get(i).FullName = newGroupName;
                        chatList.get(i).WithPicture = true;
                        // The cache is written and listeners notified only when a matching row
                        // exists. With no match, nothing is saved.
                        cacheChatUserList(chatList);
                        if (globApp.getChatHelperListener() != null) {
                            globApp.getChatHelperListener().notifyChatUserUpdated(chatList.get(i));
                            globApp.getChatHelperListener().updateGroupPicture(UUID.fromString(activeChatGroupId), Helper.getPicture(7, groupId + ".jpg", 5));
                        }
                        break;
                    }
                }
            });
        }).onError((Throwable throwable) ->
        {
            ;
        });
    }

    public void leaveGroupChat(final boolean isGroupWithDefaultName)
    {
        Log.d("leaveGroup", "leave function");
        chatProxy.invoke("leaveGroupChat", isGroupWithDefaultName, this.activeChatGroupId, globApp.getUserLoggedInfo().Id, globApp.getUserLoggedInfo().FirstName).done((Void aVoid) ->
        {
            handler.post(() ->
            {
                Log.d("MelrerioChatService", "LEAVE_CHAT_GROUP" + activeChatGroupId);
                ArrayList<ChatUserViewModel> chatList = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);

                // The iterator's remove avoids ConcurrentModificationException. The break means
                // only the first matching row is removed.
                for (Iterator<ChatUserViewModel> iterator = chatList.iterator(); iterator.hasNext(); ) {
                    ChatUserViewModel viewModel = iterator.next();
                    if (viewModel.GroupId.equals(activeChatGroupId)) {
                        // Remove the current element from the iterator and the list.
                        iterator.remove();
                        break;
                    }
                }

                cacheChatUserList(chatList);

                if (globApp.getChatHelperListener() != null)
                {
                    Log.d("leaveGroup", "chatHelper manageChatGroup 1");
                    globApp.getChatHelperListener().manageChatGroup(1);
                }
            });
        }).onError((Throwable throwable) -> {
            ;
        });
    }

    /**
     * The date's list is created on first use, then the file is appended. Duplicates are kept.
     */
    public void addToMap(HashMap<String, List<UploadFile>> map, String date, UploadFile list)
    {
        if (!map.containsKey(date))
            map.put(date, new ArrayList<>());
        map.get(date).add(list);
    }

    public void loadChatDocuments()
    {
        // When disconnected, no request is made and the listener is never called.
        if (isSignalRConnected())
        {
            chatProxy.invoke(JsonArray.class, "LoadChatDocuments", 1, 100, this.activeChatGroupId, globApp.getLoggedUserId()).done((JsonArray array) -> {
                handler.post(() ->
                {
                    Gson gson = new Gson();
                    ArrayList<ChatDocumentsModel> chatDocumentsModelArrayList = new ArrayList<>();
                    String lastHeader = "";
                    for (int i = 0; i < array.size(); i++) {
                        // Only the first FileProperties entry of each document is read.
                        JsonElement jsonElement = array.get(i).getAsJsonObject().getAsJsonArray("FileProperties").get(0);
                        UploadFile filePropertiesModel = gson.fromJson(jsonElement, UploadFile.class);
                        // Non-picture files are skipped entirely and add no header.
                        if (filePropertiesModel.IsPicture) {
                            try {
                                int owner = array.get(i).getAsJsonObject().get("Owner").getAsInt();
                                String dateCreated = array.get(i).getAsJsonObject().get("DateCreated").getAsString();
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                // Takes the leading "yyyy-MM-dd" part of the server timestamp.
                                Date date = formatter.parse(dateCreated.substring(0, 10));

                                // Gives the full month name and year in the device's default
                                // locale.
                                DateFormat format = new SimpleDateFormat("MMMM, yyyy");
                                String finalDate = format.format(date);

                                // A header row is added whenever the month label differs from the
                                // previous picture's label. This relies on the server returning
                                // documents grouped by month; interleaved months would repeat a
                                // header.
                                if (!finalDate.equals(lastHeader)) {
                                    ChatDocumentsModel chatDocumentsModel = new ChatDocumentsModel(null, owner, finalDate, true);
                                    chatDocumentsModelArrayList.add(chatDocumentsModel);
                                    lastHeader = finalDate;
                                }
                                ChatDocumentsModel chatDocumentsModel = new ChatDocumentsModel(filePropertiesModel, owner, finalDate, false);
                                chatDocumentsModelArrayList.add(chatDocumentsModel);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (globApp.getChatHelperListener() != null) {
                        globApp.getChatHelperListener().loadChatDocuments(chatDocumentsModelArrayList);
                    }
                });
            });
        }
    }

    public void deleteChatGroup()
    {
        ChatGroupUserTView chatGroupUserTView = new ChatGroupUserTView();
        chatGroupUserTView.UserId = getMe().UserId;
        chatGroupUserTView.Name = getMe().FullName;

        // Set before the call, so the list refreshes on resume even if removal fails.
        globApp.setRefreshChatListOnResume(true);

        chatProxy.invoke("removeGroupChat", chatGroupUserTView, activeChatGroupId, true, true).done((Void aVoid) ->
        {
            handler.post(() ->
            {
                ArrayList<ChatUserViewModel> chatUsers = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);

                for (int i = 0; i < chatUsers.size(); i++) {
                    if (chatUsers.get(i).GroupId.equals(activeChatGroupId)) {
                        // Removing by index inside the loop is only sound because the loop breaks
                        // right after.
                        chatUsers.remove(chatUsers.get(i));
                        cacheChatUserList(chatUsers);
                        break;
                    }
                }

                if (globApp.getChatHelperListener() != null) {
                    globApp.getChatHelperListener().manageChatGroup(1);
                }
            });
        }).onError((Throwable throwable) ->
        {
            Log.d("MelrerioChatService", "Error deleting group chat " + throwable.getMessage());
        });
    }
    //endregion


    /**
     * Dispatches on msg.what and reads every argument from msg.getData(). There is no default
     * branch, so any code not listed here is ignored. Bundle getters return 0, false or null for a
     * missing key unless a default is given, and several cases pass those values on unchecked.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MelrerioChatHelper.REGISTER_MESSENGER_CLIENT:
                Log.d("MelrerioChatService", "REGISTER_MESSENGER_CLIENT");
                break;
            case MelrerioChatHelper.SEARCH_CHAT:
                // search contacts, online or offline
                if(NetworkUtil.getInternetStatus(this)){
                    searchContacts(true,msg.getData().getString("search"));
                }else{
                    searchContacts(false, msg.getData().getString("search"));
                }
                break;
            case MelrerioChatHelper.SET_ACTIVE_CHAT: {
                // Both active-chat fields are overwritten by every such message. A missing groupId
                // stores null and skips the unread reset below, but the isGroup flag is still
                // replaced.
                activeChatGroupId = msg.getData().getString("groupId", null);
                activeChatIsGroup = msg.getData().getBoolean("isGroup", false);
                if (activeChatGroupId != null)
                    clearUnreadMessages(activeChatGroupId, activeChatIsGroup, true);

                // reconnect when the chat connection is down
                if (chatconnection.getState() == ConnectionState.Disconnected) {
                    // Only the Disconnected state triggers a reschedule, so a connection that is
                    // still connecting or reconnecting is left alone. chatconnection must already
                    // exist here or this throws.
                    reScheduleTimer(true);
                }
                break;
            }
            case MelrerioChatHelper.UPDATE_COMMUNICATION: {
                // Replaces the active chat id even when the key is missing, which leaves it null
                // for later messages that rely on it.
                activeChatGroupId = msg.getData().getString("groupId", null);
                String ucSessionId = msg.getData().getString("localSessionId", null);
                Log.d("UPDATE_COMMUNICATION","ChatService");
                loadChatCommunication(activeChatGroupId, msg.getData().getInt("userId"), ucSessionId);

                break;
            }
            case MelrerioChatHelper.UPDATE_GROUP_COMMUNICATION: {
                activeChatGroupId = msg.getData().getString("groupId", null);
                String ugcSessionId = msg.getData().getString("localSessionId", null);
                Log.d("UPDATE_COMMUNICATION","ChatService");
                loadGroupChatCommunication(activeChatGroupId,ugcSessionId);
                break;
            }
            case MelrerioChatHelper.CALL_USER:
                //Prevent multiple calls
                if (!isInitCall) {
                    //Reset call.
                    resetCall(true);
                    // The guard is set before anything below that can throw. A malformed request
                    // therefore still leaves isInitCall set, and further call requests are dropped
                    // meanwhile. The runnable is posted to this handler to run 4000 ms later.
                    // resetCall(true) runs first, so the previous call is torn down before the new
                    // one is marked as starting.
                    isInitCall = true;
                    handler.postDelayed(new ResetIsInitCallSCHS(this), 4000);

                    recallUser = new RecallUser();
                    recallUser.profileIds = new String[1];
                    recallUser.userIds = new String[1];
                    recallUser.videoIds = new String[1];
                    recallUser.profilePictures = new String[1];

                    recallUser.groupId = msg.getData().getString("groupId");
                    recallUser.profileIds[0] = msg.getData().getString("profileId");
                    // The int id is stored as text and parsed back below. A missing "userId"
                    // becomes "0".
                    recallUser.userIds[0] = msg.getData().getInt("userId") + "";
                    recallUser.videoIds[0] = msg.getData().getString("videoId");
                    recallUser.callType = msg.getData().getInt("callType");
                    recallUser.job = msg.getData().getString("job");
                    recallUser.picture = msg.getData().getString("picture");
                    recallUser.name = msg.getData().getString("name");
                    recallUser.isTv = false;
                    ArrayList<VideoCallView> offers = new ArrayList<>();
                    VideoCallView offerLocal = new VideoCallView();
                    // UUID.fromString throws IllegalArgumentException on a malformed id and
                    // NullPointerException on a null one. groupId and profileId must therefore be
                    // well-formed UUID strings.
                    offerLocal.GroupId = UUID.fromString(recallUser.groupId);
                    currentCallGroupId = recallUser.groupId;
                    offerLocal.CallerId = globApp.getUserLoggedInfo().GuidId;
                    offerLocal.CallerInt = getMe().UserId;
                    offerLocal.CallerVideoId = getMe().VideoId;
                    offerLocal.CallerAudio = true;
                    // Only callType 2 turns on the caller's video, and any other value starts the
                    // call audio-only. All callee media flags start false.
                    offerLocal.CallerVideo = recallUser.callType == VIDEO;
                    offerLocal.CallerScreen = false;
                    offerLocal.CallerIsTv = recallUser.isTv;
                    offerLocal.CallerDevice = recallUser.deviceId;
                    offerLocal.CalleeId = UUID.fromString(recallUser.profileIds[0]);
                    offerLocal.CalleeInt = Integer.parseInt(recallUser.userIds[0]);
                    String videoId = recallUser.videoIds[0];
                    currentCallGroupId = recallUser.groupId;
                    // A missing videoId is allowed here and leaves CalleeVideoId null. The group
                    // call cases have no such fallback.
                    if (videoId != null) {
                        offerLocal.CalleeVideoId = UUID.fromString(videoId);
                    } else {
                        offerLocal.CalleeVideoId = null;
                    }
                    offerLocal.CalleeScreen = false;
                    offerLocal.CalleeVideo = false;
                    offerLocal.CalleeAudio = false;
                    offers.add(offerLocal);
                    videoCounter = 0;


                    call(UUID.fromString(recallUser.groupId), offers, false, recallUser.callType, recallUser.job, recallUser.picture, recallUser.name, true, true, recallUser.groupOwner, false, null, null, false);
                }
                break;
            case MelrerioChatHelper.CLEAR_CHAT_HISTORY: {
                Log.d("MelrerioChatService", "CLEAR_CHAT_HISTORY");
                // Acts on the chat stored by earlier messages, not on anything in this message. If
                // no chat was set, null is passed through.
                clearChatHistory(activeChatGroupId, activeChatIsGroup);
                break;
            }
            case MelrerioChatHelper.LOAD_PREVIOUS_MESSAGES: {
                Log.d("MelrerioChatService", "LOAD_PREVIOUS_MESSAGES");

                // A missing time arrives as 0.
                Long time = msg.getData().getLong("time", 0L);
                boolean isGroup = msg.getData().getBoolean("isGroup");
                String id = msg.getData().getString("groupId");
                String localSessionId = msg.getData().getString("localSessionId", null);
                if (isGroup) {
                    loadGroupPreviousMessages(time, id, localSessionId);
                } else {
                    loadPreviousMessages(time, id, localSessionId);
                }
                break;
            }
            case MelrerioChatHelper.CREATE_CHAT_GROUP: {
                Log.d("MelrerioChatService", "CREATE_CHAT_GROUP");
                String groupName = msg.getData().getString("groupName", "");
                String groupImage = msg.getData().getString("groupImage", "");
                // Unchecked cast of the serialized extra. A missing key passes null through to
                // createGroupChat.
                ArrayList<SuggestionResultSearchOfFriends> list = (ArrayList) msg.getData().getSerializable("taglistTagsItems");
                createGroupChat(list, groupName, groupImage);
                break;
            }
            case MelrerioChatHelper.LEAVE_CHAT_GROUP: {
                Log.d("MelrerioChatService", "LEAVE_CHAT_GROUP");
                Log.d("leaveGroup", "message received");
                boolean isdefaultname = msg.getData().getBoolean("isdefaultname", false);
                leaveGroupChat(isdefaultname);
                break;
            }
            case MelrerioChatHelper.REMOVE_CHAT_GROUP: {
                Log.d("MelrerioChatService", "REMOVE_CHAT_GROUP");
                deleteChatGroup();
                break;
            }
            case MelrerioChatHelper.ADD_CONTACT_IN_CHAT_GROUP: {
                // add users to the active group chat
                boolean adduserisdefaultname=msg.getData().getBoolean("isdefaultname");
                ArrayList<SuggestionResultSearchOfFriends> list = (ArrayList) msg.getData().getSerializable("contacts");
                addUsersToGroupChat(list,adduserisdefaultname);
                break;
            }
            case MelrerioChatHelper.SEND_MESSAGE: {
                Log.d("MelrerioChatService", "SEND_MESSAGE");
                String message = msg.getData().getString("message", "");
                ChatUserViewModel contact = (ChatUserViewModel) msg.getData().getSerializable("contact");
                sendMess(message, contact, 0);
                break;
            }
            case MelrerioChatHelper.ADD_PENDING_MESSAGE: {
                Log.d("MelrerioChatService", "ADD_PENDING_MESSAGE");

                addPendingMessages((ArrayList) msg.getData().getSerializable("message"), (ChatUserViewModel) msg.getData().getSerializable("contact"));
                break;
            }
            case MelrerioChatHelper.SEND_PENDING_MESSAGE: {
                Log.d("MelrerioChatService", "SEND_PENDING_MESSAGE");

                sendPendingMessage((ChatMessageModel) msg.getData().getSerializable("message"), (ChatUserViewModel) msg.getData().getSerializable("contact"));
                break;
            }
            case MelrerioChatHelper.ADD_GROUP_PENDING_MESSAGE: {
                Log.d("MelrerioChatService", "ADD_PENDING_MESSAGE");
                addGroupPendingMessages((ArrayList) msg.getData().getSerializable("message"), (ChatUserViewModel) msg.getData().getSerializable("contact"));
                break;
            }
            case MelrerioChatHelper.SEND_GROUP_PENDING_MESSAGE: {
                Log.d("MelrerioChatService", "SEND_PENDING_MESSAGE");

                sendGroupPendingMessage((ChatMessageModel) msg.getData().getSerializable("message"), (ChatUserViewModel) msg.getData().getSerializable("contact"));
                break;
            }
            case MelrerioChatHelper.ACTION_OFFLINE_MESSAGE:
                Log.d("MelrerioChatService", "ACTION_OFFLINE_MESSAGE");
                takeActionForOfflineMessage(msg.getData().getInt("typeAction"), msg.getData().getString("group"), msg.getData().getString("messageid"), msg.getData().getBoolean("isGroup"));
                break;
            case MelrerioChatHelper.DELETE_MESSAGE:
                Log.d("MelrerioChatService", "DELETE_MESSAGE");
                ChatMessageModel messsegeItem = (ChatMessageModel) msg.getData().getSerializable("messageItem");
                deleteChatMessage(messsegeItem, msg.getData().getBoolean("isGroup"));
                break;
            case MelrerioChatHelper.CALL_GROUP:
                //Prevent multiple calls

                if (!isInitCall) {
                    //Reset call.
                    resetCall(true);
                    isInitCall = true;
                    handler.postDelayed(new ResetIsInitCallSCHS(this), 4000);

                    recallUser = new RecallUser();
                    int lenIds = msg.getData().getInt("size");
                    recallUser.profileIds = new String[lenIds];
                    recallUser.userIds = new String[lenIds];
                    recallUser.videoIds = new String[lenIds];
                    recallUser.profilePictures = new String[lenIds];

                    recallUser.groupId = msg.getData().getString("groupId");
                    Log.d("CallStatus","groupId " + msg.getData().getString("groupId"));
                    recallUser.callType = msg.getData().getInt("callType");
                    recallUser.job = "";
                    recallUser.picture = msg.getData().getString("picture");
                    Log.d("CallStatus","picture " + msg.getData().getString("picture"));
                    recallUser.name = msg.getData().getString("name");
                    recallUser.groupOwner = msg.getData().getBoolean("groupOwner");
                    Log.d("CallStatus","name " + msg.getData().getString("name"));
                    Log.d("CallStatus","nameS = " +  msg.getData().getString("nameS"));
                    Log.d("CallStatus","jobS = " +  msg.getData().getString("jobS"));
                    recallUser.withPicture = msg.getData().getBoolean("withPicture");

                    // Exactly one of isPermanent and isDynamic ends up true: a direct call is
                    // permanent, and anything else is dynamic.
                    if(msg.getData().getBoolean("isDirect") == true) {
                        isPermanent = true;
                        isDynamic = false;
                    }else{
                        isPermanent = false;
                        isDynamic = true;
                    }
                    currentCallGroupId = recallUser.groupId;
                    Log.d("CallStatus", "msg " + msg.getData().getString("profileIds") + msg.getData().getString("userIds") + msg.getData().getString("groupId"));
                    // The lists arrive as ';'-separated strings, and entry i of each list
                    // describes the same callee. For example, profileIds "a;b" with userIds "7;9"
                    // yields two offers with CalleeInt 7 and 9. The loop runs once per profile id.
                    recallUser.profileIds = msg.getData().getString("profileIds").split(";");
                    recallUser.userIds = msg.getData().getString("userIds").split(";");
                    recallUser.videoIds = msg.getData().getString("profileIds").split(";");
                    recallUser.profilePictures = msg.getData().getString("images").split(";");
                    recallUser.nameS = msg.getData().getString("nameS").split(";");
                    recallUser.jobS = msg.getData().getString("jobS").split(";");
                    recallUser.isTv = false;
                    // members is rebuilt for every call and holds one entry per offer, in the same
                    // order.
                    members = new ArrayList<>();
                    ArrayList<VideoCallView> offers = new ArrayList<>();
                    // userIds, videoIds, profilePictures and nameS must have at least as many
                    // entries as profileIds, or indexing throws ArrayIndexOutOfBoundsException.
                    for (int i = 0; i < recallUser.profileIds.length; i++) {
                        VideoCallView offerLocal = new VideoCallView();
                        offerLocal.GroupId = UUID.fromString(recallUser.groupId);
                        offerLocal.CallerId = getMe().ProfileId;
                        offerLocal.CallerInt = getMe().UserId;
                        offerLocal.CallerVideoId = getMe().VideoId;
                        offerLocal.CallerAudio = true;
                        offerLocal.CallerVideo = recallUser.callType == VIDEO ? true : false;
                        offerLocal.CallerScreen = false;
                        offerLocal.CallerIsTv = recallUser.isTv;
                        offerLocal.CallerDevice = recallUser.deviceId;
                        offerLocal.ProfilePicture = recallUser.profilePictures[i];
                        Log.d("CallStatus", "vajda e null " + recallUser.profileIds[i] + " " + recallUser.userIds[i] + " i  " + i);
                        offerLocal.CalleeId = UUID.fromString(recallUser.profileIds[i]);
                        offerLocal.CalleeInt = Integer.parseInt(recallUser.userIds[i]);
                        offerLocal.CalleeVideoId = UUID.fromString(recallUser.videoIds[i]);
                        offerLocal.CalleeScreen = false;
                        offerLocal.CalleeVideo = false;
                        offerLocal.CalleeAudio = false;
                        offerLocal.GroupOwner = recallUser.groupOwner;
                        offers.add(offerLocal);
                        VideoOfferGroupUserView vo = new VideoOfferGroupUserView();
                        vo.ProfileId = offerLocal.CalleeId;
                        vo.ProfileIdInt = offerLocal.CalleeInt;
                        vo.ProfilePicture = offerLocal.ProfilePicture;
                        vo.FullName = recallUser.nameS[i];
                        // String.split drops trailing empty entries, so jobS can be shorter than
                        // profileIds. For example, "Dev;;" splits to ["Dev"], and the second and
                        // third members get an empty job here.
                        if (i < recallUser.jobS.length && !recallUser.jobS[i].equals(""))
                            vo.CurrentJob = recallUser.jobS[i];
                        else
                            vo.CurrentJob = "";
                        members.add(vo);
                        videoCounter = 0;
                    }
                    call(UUID.fromString(recallUser.groupId), offers, true, recallUser.callType, null, recallUser.picture, recallUser.name, recallUser.withPicture, true, recallUser.groupOwner, false, null, null, false);
                }
                break;
            case MelrerioChatHelper.SET_ME_TYPING: {
                // mark typing in a group
                ArrayList<UUID> profileIds = new ArrayList<>();
                Type listType = new TypeToken<ArrayList<UUID>>() {
                }.getType();
                // Gson returns null for a null "client" string, so profileIds can be null here.
                // The empty list created above is always replaced. Only a missing group id is
                // guarded.
                profileIds = new Gson().fromJson(msg.getData().getString("client"), listType);
                String groupId = msg.getData().getString("group");
                if (groupId != null) {
                    setMeTyping(profileIds, groupId);
                }
                break;
            }
            case MelrerioChatHelper.CLEAR_ME_TYPING: {
                // clear typing in a group
                ArrayList<UUID> profileIds = new ArrayList<>();
                Type listType = new TypeToken<ArrayList<UUID>>() {
                }.getType();
                profileIds = new Gson().fromJson(msg.getData().getString("client"), listType);
                String groupId = msg.getData().getString("group");
                if (groupId != null) {
                    clearMeTyping(profileIds, groupId);
                }
                break;
            }
            case MelrerioChatHelper.REMOVE_CONTACT_FROM_CHAT_GROUP:
            {
                boolean removeuserisdefaultname = msg.getData().getBoolean("isdefaultname");
                int removeUserId = msg.getData().getInt("removeUserId");
                String removeUserFirsName = msg.getData().getString("removeUserFirstName");

                removeUsersFromGroupChat(removeuserisdefaultname,removeUserId,removeUserFirsName);
                break;
            }
            case MelrerioChatHelper.RENAME_CHAT_GROUP:
            {

                String newGroupName = msg.getData().getString("newGroupName");
                renameGroupChat(newGroupName);
                break;
            }
            case MelrerioChatHelper.REPLACE_CHAT_GROUP_IMAGE:
            {
                String GroupIdReplace = msg.getData().getString("groupId", null);
                String groupNameReplace = msg.getData().getString("groupName", "");
                String newGroupPicture = msg.getData().getString("newGroupPicture", "");

                replaceGroupChatPicture(GroupIdReplace,groupNameReplace,newGroupPicture);
                break;
            }
            case MelrerioChatHelper.GET_CHAT_SETTINGS:
            {
                GetChatNotificationsSettings();
                break;
            }
            case MelrerioChatHelper.SAVE_CHAT_SETTINGS:
            {
                Boolean SoundMobileNotifications = msg.getData().getBoolean("SoundMobileNotifications");
                Boolean PushMobileNotifications = msg.getData().getBoolean("PushMobileNotifications");

                UpdateChatNotificationsSettingsMobile(SoundMobileNotifications,PushMobileNotifications);
                break;
            }
            case MelrerioChatHelper.MUTE_PRIVATE_CHAT:
            {
                int mutecontactid = msg.getData().getInt("contactid");
                Boolean mutenotificationsprivate = msg.getData().getBoolean("mutenotifications");
                int hoursmutedprivate = msg.getData().getInt("hoursmuted");
                // UUID.fromString throws on a missing or malformed "groupid". hoursmuted is 0 when
                // absent.
                UUID mutegroupid = UUID.fromString(msg.getData().getString("groupid"));

                MuteNotificationsPrivateChat(mutecontactid,mutenotificationsprivate,hoursmutedprivate,mutegroupid);
                break;
            }
            case MelrerioChatHelper.MUTE_GROUP_CHAT:
            {
                UUID muteidgroupchat = UUID.fromString(msg.getData().getString("groupid"));
                Boolean mutenotificationsgroup = msg.getData().getBoolean("mutenotifications");
                int hoursmutedgroup = msg.getData().getInt("hoursmuted");

                MuteNotificationsGroupChat(muteidgroupchat,mutenotificationsgroup,hoursmutedgroup);
                break;
            }
            case MelrerioChatHelper.CHANGE_CHAT_STATUS:
            {
                int chatStatus = msg.getData().getInt("ChatStatus");
                ChangeUserStatus(chatStatus);
                break;
            }
            case MelrerioChatHelper.BLOCK_CHAT_USER:
            {
                int blockcontactid = msg.getData().getInt("contactid");
                Boolean myblock = msg.getData().getBoolean("myblock");
                // A missing or malformed "groupid" throws here, before the block request is sent.
                UUID blockgroupid = UUID.fromString(msg.getData().getString("groupid"));

                BlockOtherPrivateChat(blockgroupid,myblock,blockcontactid);
                break;
            }
            case MelrerioChatHelper.CALL_USER_FROM_DEVICE:
                //Prevent multiple calls
                if (!isInitCall) {
                    //Reset call.
                    resetCall(true);
                    isInitCall = true;
                    handler.postDelayed(new ResetIsInitCallSCHS(this), 4000);

                    recallUser = new RecallUser();
                    recallUser.profileIds = new String[1];
                    recallUser.userIds = new String[1];
                    recallUser.videoIds = new String[1];
                    recallUser.profilePictures = new String[1];

                    recallUser.groupId = msg.getData().getString("groupId");
                    recallUser.profileIds[0] = msg.getData().getString("profileId");
                    recallUser.userIds[0] = msg.getData().getInt("userId") + "";
                    recallUser.videoIds[0] = msg.getData().getString("videoId");
                    recallUser.callType = msg.getData().getInt("callType");
                    recallUser.job = msg.getData().getString("job");
                    recallUser.picture = msg.getData().getString("picture");
                    recallUser.name = msg.getData().getString("name");
                    // A missing "deviceid" gives 0, which then goes into CallerDevice and into the
                    // call below.
                    recallUser.deviceId = msg.getData().getInt("deviceid");
                    recallUser.isTv = true;

                    ArrayList<VideoCallView> offers = new ArrayList<>();
                    VideoCallView offerLocal = new VideoCallView();
                    offerLocal.GroupId = UUID.fromString(recallUser.groupId);
                    currentCallGroupId = recallUser.groupId;
                    offerLocal.CallerId = getMe().ProfileId;
                    offerLocal.CallerId = globApp.getUserLoggedInfo().GuidId;
                    offerLocal.CallerInt = getMe().UserId;
                    offerLocal.CallerVideoId = getMe().VideoId;
                    offerLocal.CallerAudio = true;
                    offerLocal.CallerVideo = recallUser.callType == VIDEO ? true : false;
                    offerLocal.CallerScreen = false;
                    offerLocal.CallerIsTv = recallUser.isTv;
                    offerLocal.CallerDevice = recallUser.deviceId;
                    offerLocal.CalleeId = UUID.fromString(recallUser.profileIds[0]);
                    offerLocal.CalleeInt = Integer.parseInt(recallUser.userIds[0]);
                    String videoId = recallUser.videoIds[0];
                    currentCallGroupId = recallUser.groupId;
                    if (videoId != null) {
                        offerLocal.CalleeVideoId = UUID.fromString(videoId);
                    } else {
                        offerLocal.CalleeVideoId = null;
                    }
                    offerLocal.CalleeScreen = false;
                    offerLocal.CalleeVideo = false;
                    offerLocal.CalleeAudio = false;
                    offers.add(offerLocal);
                    videoCounter = 0;


                    // Unlike CALL_USER, this passes this install's unique device id and the target
                    // device id to call.
                    call(UUID.fromString(recallUser.groupId), offers, false, recallUser.callType, recallUser.job, recallUser.picture, recallUser.name, true, true, recallUser.groupOwner, true, globApp.getUniqueDeviceId(), recallUser.deviceId, false);
                }
                break;
            case MelrerioChatHelper.CALL_GROUP_FROM_DEVICE:
                //Prevent multiple calls
                if(!isInitCall) {
                    //Reset call.
                    resetCall(true);
                    isInitCall = true;
                    handler.postDelayed(new ResetIsInitCallSCHS(this), 4000);

                    recallUser = new RecallUser();
                    int lenIds = msg.getData().getInt("size");
                    recallUser.profileIds = new String[lenIds];
                    recallUser.userIds = new String[lenIds];
                    recallUser.videoIds = new String[lenIds];
                    recallUser.profilePictures = new String[lenIds];

                    recallUser.groupId = msg.getData().getString("groupId");
                    Log.d("CallStatus", "groupId " + msg.getData().getString("groupId"));
                    recallUser.callType = msg.getData().getInt("callType");
                    recallUser.job = "";
                    recallUser.picture = msg.getData().getString("picture");
                    Log.d("CallStatus", "picture " + msg.getData().getString("picture"));
                    recallUser.name = msg.getData().getString("name");
                    recallUser.groupOwner = msg.getData().getBoolean("groupOwner");
                    recallUser.deviceId = msg.getData().getInt("deviceid");
                    recallUser.isTv = true;
                    Log.d("CallStatus", "name " + msg.getData().getString("name"));
                    Log.d("CallStatus", "nameS = " + msg.getData().getString("nameS"));
                    recallUser.withPicture = msg.getData().getBoolean("withPicture");
                    currentCallGroupId = recallUser.groupId;
                    Log.d("CallStatus", "msg " + msg.getData().getString("profileIds") + msg.getData().getString("userIds") + msg.getData().getString("groupId"));
                    recallUser.profileIds = msg.getData().getString("profileIds").split(";");
                    recallUser.userIds = msg.getData().getString("userIds").split(";");
                    recallUser.videoIds = msg.getData().getString("profileIds").split(";");
                    recallUser.profilePictures = msg.getData().getString("images").split(";");
                    recallUser.nameS = msg.getData().getString("nameS").split(";");
                    recallUser.jobS = msg.getData().getString("jobS").split(";");
                    recallUser.isTv = false;
                    members = new ArrayList<>();
                    ArrayList<VideoCallView> offers = new ArrayList<>();
                    for (int i = 0; i < recallUser.profileIds.length; i++) {
                        VideoCallView offerLocal = new VideoCallView();
                        offerLocal.GroupId = UUID.fromString(recallUser.groupId);
                        offerLocal.CallerId = getMe().ProfileId;
                        offerLocal.CallerInt = getMe().UserId;
                        offerLocal.CallerVideoId = getMe().VideoId;
                        offerLocal.CallerAudio = true;
                        offerLocal.CallerVideo = recallUser.callType == VIDEO ? true : false;
                        offerLocal.CallerScreen = false;
                        offerLocal.CallerIsTv = recallUser.isTv;
                        offerLocal.CallerDevice = recallUser.deviceId;
                        offerLocal.ProfilePicture = recallUser.profilePictures[i];
                        Log.d("CallStatus", "vajda e null " + recallUser.profileIds[i] + " " + recallUser.userIds[i] + " i  " + i);
                        offerLocal.CalleeId = UUID.fromString(recallUser.profileIds[i]);
                        offerLocal.userName = recallUser.nameS[i];
                        offerLocal.userJob = i < recallUser.jobS.length ? recallUser.jobS[i] : "";
                        offerLocal.CalleeInt = Integer.parseInt(recallUser.userIds[i]);
                        offerLocal.CalleeVideoId = UUID.fromString(recallUser.videoIds[i]);
                        offerLocal.CalleeScreen = false;
                        offerLocal.CalleeVideo = false;
                        offerLocal.CalleeAudio = false;
                        offerLocal.GroupOwner = recallUser.groupOwner;
                        offers.add(offerLocal);
                        VideoOfferGroupUserView vo = new VideoOfferGroupUserView();
                        vo.ProfileId = offerLocal.CalleeId;
                        vo.ProfileIdInt = offerLocal.CalleeInt;
                        vo.ProfilePicture = offerLocal.ProfilePicture;
                        vo.FullName = recallUser.nameS[i];
                        // Same guard against a shortened jobS as in CALL_GROUP, but here a missing
                        // job becomes null instead of an empty string.
                        if (i < recallUser.jobS.length && !recallUser.jobS[i].equals(""))
                            vo.CurrentJob = recallUser.jobS[i];
                        else
                            vo.CurrentJob = null;
                        members.add(vo);
                        videoCounter = 0;
                    }
                    call(UUID.fromString(recallUser.groupId), offers, true, recallUser.callType, null, recallUser.picture, recallUser.name, recallUser.withPicture, true, recallUser.groupOwner, true, globApp.getUniqueDeviceId(), recallUser.deviceId, false);
                }
                break;
            case MelrerioChatHelper.MESSAGE_NONCONNECTION_USER:
                // start a chat with a user who is not a connection
                ArrayList<ChatGroupUserTView> list = new ArrayList<>();
                ChatGroupUserTView nonConnection_contact = new ChatGroupUserTView();
                nonConnection_contact.UserId = msg.getData().getInt("userId");
                list.add(nonConnection_contact);

                ChatUserClientView me = new ChatUserClientView();
                me.UserId = globApp.getLoggedUserId();

                List<UploadFile> files = new ArrayList<>();
                sendMessageGeneric(list,me,"",files);
                break;
            case MelrerioChatHelper.MESSAGE_ORGANISATION:
                // start a chat with a company or product
                ChatUserClientView meOrg = new ChatUserClientView();
                meOrg.UserId = globApp.getLoggedUserId();

                List<UploadFile> organisationChatFiles = new ArrayList<>();
                int organisationId = msg.getData().getInt("orgId");
                boolean isCompany = msg.getData().getBoolean("isCompany");
                // isCompany selects "company", and anything else is sent as "product".
                StartOrganisationChat(meOrg,"",organisationChatFiles,organisationId,isCompany?"company":"product");
                break;
            case MelrerioChatHelper.GET_MISSED_MESSAGES:
                // Skipped on TV builds and when no chat is open.
                if (!globApp.getIsTV() && activeChatGroupId != null) {
                    getMissedMessages();
                }
                break;

            case MelrerioChatHelper.CLEAR_SIGNALR_DATA:
                unRegisterUserFromChatServer();
                break;

            case MelrerioChatHelper.NOTIFY_OUTGOING_CREATED:
                boolean initiator = msg.getData().getBoolean("initiator");
                notifyOutgoingCreated(initiator);
                // Cleared only after the outgoing notification, so the flag still holds its old
                // value while notifyOutgoingCreated runs.
                incomingCallActive = false;
                break;

            case MelrerioChatHelper.NOTIFY_INCOMING_CREATED:
                notifyIncomingCreated();
                break;

            case MelrerioChatHelper.UPDATE_VIDEO_RENDER:
                int position = msg.getData().getInt("position");
                // position must be a valid index into userAdapter, and that item must be a
                // MelrerioCallData or the cast throws.
                updateVideoRenderer(userAdapter.getItem(position).mediaStream, position, false);
                break;

            case MelrerioChatHelper.LOAD_NEXT_PAGE_CHATLIST_GROUPS:
                Log.d("ChatLoadMore","MelrerioChatHelper.LOAD_NEXT_PAGE_CHATLIST_GROUPS");
                int pageIndexCH = msg.getData().getInt("pageIndex");
                getChatGroupsPaging(pageIndexCH);
                break;

            case MelrerioChatHelper.LOAD_NEXT_PAGE_CHATLIST_CONTACTS:
                Log.d("ChatLoadMore","MelrerioChatHelper.LOAD_NEXT_PAGE_CHATLIST_CONTACTS");
                int pageIndexContacts = msg.getData().getInt("pageIndex");
                getChatContactsPaging(pageIndexContacts);
                break;

            case MelrerioChatHelper.REMOVE_TV_DEVICE: {
                // drop a TV device from my device list
                String deviceUid = msg.getData().getString("deviceUid");
                // Edits the list held by getMe() in place, then hands it back through setMe.
                List<ChatUserTvDevicesModel> devices = getMe().ChatTVDeviceList;
                for(ChatUserTvDevicesModel tvDevicesModel:devices){
                    // A null deviceUid matches nothing. A stored device whose DeviceUid is null
                    // would throw here.
                    if(tvDevicesModel.DeviceUid.equals(deviceUid)){
                        devices.remove(tvDevicesModel);

                        ChatUserViewModel tempMe = getMe();
                        tempMe.ChatTVDeviceList = devices;
                        setMe(tempMe);
                        // Leaving the loop right after remove keeps the for-each from throwing
                        // ConcurrentModificationException. It also means only the first device
                        // with a matching DeviceUid is dropped.
                        break;
                    }
                }
                break;
            }

            case MelrerioChatHelper.CALL_USER_DIRECTLY_FROM_TV: {
                String groupId = msg.getData().getString("userGroupId");
                callUserFromTv(groupId);
                break;
            }

            case MelrerioChatHelper.END_CALL:
                endCall();
                break;

            case MelrerioChatHelper.STOP_MOTION_DETECTION:
                int idDevice = msg.getData().getInt("idDevice");
                stopMotionDetection(idDevice);
                break;

            case MelrerioChatHelper.GET_CHAT_DOCUMENTS: {
                loadChatDocuments();
                break;
            }

            case MelrerioChatHelper.SEND_QUICK_MESSAAGE:{
                String m= msg.getData().getString("message", "");
                // A missing group id or message text becomes an empty string, not null.
                String gId=msg.getData().getString("groupId","");
                boolean iG=msg.getData().getBoolean("isGroup",false);
                sendQuickMessage(gId, globApp.getLoggedUserId(),iG,m);
                break;
            }

            case MelrerioChatHelper.CALL_USER_MY_DEVICE:
                //Prevent multiple calls
                if (!isInitCall) {
                    //Reset call.
                    resetCall(true);
                    isInitCall = true;
                    handler.postDelayed(new ResetIsInitCallSCHS(this), 4000);

                    recallUser = new RecallUser();
                    recallUser.profileIds = new String[1];
                    recallUser.userIds = new String[1];
                    recallUser.videoIds = new String[1];
                    recallUser.profilePictures = new String[1];

                    recallUser.groupId = msg.getData().getString("groupId");
                    recallUser.profileIds[0] = msg.getData().getString("profileId");
                    recallUser.userIds[0] = msg.getData().getInt("userId") + "";
                    recallUser.videoIds[0] = msg.getData().getString("videoId");
                    recallUser.callType = msg.getData().getInt("callType");
                    recallUser.job = msg.getData().getString("job");
                    recallUser.picture = msg.getData().getString("picture");
                    recallUser.name = msg.getData().getString("name");
                    recallUser.isTv = msg.getData().getBoolean("isTv");
                    ArrayList<VideoCallView> offers = new ArrayList<>();
                    VideoCallView offerLocal = new VideoCallView();
                    offerLocal.GroupId = UUID.fromString(recallUser.groupId);
                    currentCallGroupId = recallUser.groupId;
                    offerLocal.CallerId = getMe().ProfileId;
                    offerLocal.CallerId = globApp.getUserLoggedInfo().GuidId;
                    offerLocal.CallerInt = getMe().UserId;
                    offerLocal.CallerVideoId = getMe().VideoId;
                    offerLocal.CallerAudio = true;
                    offerLocal.CallerVideo = recallUser.callType == VIDEO ? true : false;
                    offerLocal.CallerScreen = false;
                    // The caller side is never marked as TV in this case. The TV flag from the
                    // message describes the callee.
                    offerLocal.CallerIsTv = false;
                    offerLocal.CallerDevice = recallUser.deviceId;
                    offerLocal.CalleeId = UUID.fromString(recallUser.profileIds[0]);
                    offerLocal.CalleeInt = Integer.parseInt(recallUser.userIds[0]);
                    offerLocal.CalleeIsTv = recallUser.isTv;
                    String videoId = recallUser.videoIds[0];
                    currentCallGroupId = recallUser.groupId;
                    if (videoId != null) {
                        offerLocal.CalleeVideoId = UUID.fromString(videoId);
                    } else {
                        offerLocal.CalleeVideoId = null;
                    }
                    offerLocal.CalleeScreen = false;
                    offerLocal.CalleeVideo = false;
                    offerLocal.CalleeAudio = false;
                    offers.add(offerLocal);
                    videoCounter = 0;


                    // These fields record the device being called and outlive this message. The
                    // int "idDevice" is boxed, and a missing key stores 0.
                    this.callOnMyDeviceTransfered = true;
                    this.DeviceCallActiveDevice = msg.getData().getInt("idDevice");
                    this.isUserCallingDeviceDirectly = true;
                    // Both flags default to false, which sends the request straight to the plain
                    // call below.
                    boolean isSC = msg.getData().getBoolean("isSecurityCamera",false);
                    isLiveStreamCall = msg.getData().getBoolean("isLiveStreamCall",false);
                    if(this.isLiveStreamCall){

                        // The location request goes out before the call request, and only for
                        // live-stream calls.
                        this.sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_GET_DEVICE_LOCATION.name(),this.DeviceCallActiveDevice,"");
                    }
                    if(isSC || this.isLiveStreamCall){
                        // ask the device first, then place the call
                        if(!this.callOnMyDevice){
                            final ArrayList<VideoCallView> finalOffers = offers;
                            // The call is placed only after the device acknowledges the command.
                            // The lambda reads recallUser when the reply arrives, not when the
                            // request is sent. On error no call is placed, and the direct-device
                            // flag is cleared.
                            this.chatProxy.invoke("sendMessageToAndroidTv", ChatTVCommands.TVCOMMAND_NEXT_CALL_SECURITY_CAMERA.toString(),this.isLiveStreamCall ? "liveStreamCall" : "", this.globApp.getUniqueDeviceId(), this.DeviceCallActiveDevice, this.chatconnection.getConnectionId())
                                    .done(result -> {
                                        call(UUID.fromString(recallUser.groupId), finalOffers, false, recallUser.callType, recallUser.job, recallUser.picture, recallUser.name, true, true, recallUser.groupOwner, false, null, null, false);
                                    })
                                    .onError(errorCallback -> {
                                        this.isUserCallingDeviceDirectly = false;
                                    });
                        }

                    }else {
                        call(UUID.fromString(recallUser.groupId), offers, false, recallUser.callType, recallUser.job, recallUser.picture, recallUser.name, true, true, recallUser.groupOwner, false, null, null, false);
                    }

                }
                break;

            case MelrerioChatHelper.TV_LIVE_START:
                // start a live stream on a device
                Gson gson = new Gson();
                int deviceId = msg.getData().getInt("idDevice");
                TVLiveStartParams prms = new TVLiveStartParams();
                prms.ticket = globApp.getTicket();
                prms.title = "Live Stream from Hello";
                // MMM with the default locale gives a locale-dependent month abbreviation. Because
                // the zone is set to GMT below, Z prints "+0000".
                SimpleDateFormat formatUTC = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ssZ");
                formatUTC.setTimeZone(TimeZone.getTimeZone("gmt"));
                prms.dateFrom = String.valueOf(formatUTC.format(new Date()));
                prms.place = "";
                prms.idUser = globApp.getLoggedUserId();
                prms.locationDescription = "";
                prms.idTypeOfVisibility = 1;
                // The device returned here is used without a null check, so deviceId must name a
                // known device. The broadcasting flag is saved locally before the start command is
                // sent.
                ChatUserTvDevicesModel helloDev = getHelloDevicebyId(deviceId);
                helloDev.isLiveBroadcasting = true;
                saveHelloDeviceToDatabase(helloDev);
                sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_lIVE_START.name(), deviceId, gson.toJson(prms));
                break;
            case MelrerioChatHelper.TV_LIVE_STOP:
                int deviceStopId = msg.getData().getInt("idDevice");
                // The stop command carries no payload, unlike the JSON parameters sent with start.
                sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_LIVE_STOP.name(), deviceStopId, null);
                break;
            case MelrerioChatHelper.TV_LIVE_STARTED:
                int deviceStartedId = msg.getData().getInt("idDevice");
                // The device id goes to the master as a string, together with the logged-in user's
                // id.
                sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_lIVE_STARTED.name(), globApp.getLoggedUserId(),String.valueOf(deviceStartedId));
                break;
            case MelrerioChatHelper.TV_LIVE_STOPED:
                int deviceStoppedId = msg.getData().getInt("idDevice");
                sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_LIVE_STOPED.name(), globApp.getLoggedUserId(),String.valueOf(deviceStoppedId));
                break;
        }
    }
	// Replaces the stored device with the same id, or appends it
	private void saveHelloDeviceToDatabase(@NonNull ChatUserTvDevicesModel helloDevice)
	{
		// Only the first device with a matching id is replaced; later duplicates stay in the list.
		boolean found = false;
		ChatUserViewModel me = getMe();
		List<ChatUserTvDevicesModel> deviceList = me.ChatTVDeviceList;
		// A missing list is created on the user before saving, so the stored user always has a
		// list after this.
		if (deviceList == null)
		{
			me.ChatTVDeviceList = new ArrayList<>();
			deviceList = me.ChatTVDeviceList;
		}
		for (int i = 0; i < deviceList.size(); i++)
		{
			ChatUserTvDevicesModel deviceInList = deviceList.get(i);
			if (deviceInList.IdDevice == helloDevice.IdDevice)
			{
				deviceList.set(i, helloDevice);
				found = true;
				break;
			}
		}
		if (!found)
		{
			deviceList.add(helloDevice);
		}
		// The change is stored only through setMe, so this call must follow every edit to the
		// list.
		setMe(me);
	}

	private void stopMotionDetection(Integer deviceId)
	{
		sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_SET_MOVEMENT_DETECTION_STATE.name(), deviceId, String.valueOf(false));
	}

	protected void callUserFromTv(String groupId)
	{
	}

	protected void notifyOutgoingCreated(boolean initiator)
	{
	}

	protected void notifyIncomingCreated()
	{
	}

	public void removeSubscriptions()
	{
		// initSubscriptionMethods must have run and chatProxy must be set, or this throws.
		for (String value : subscriptionMethods.values())
		{
			chatProxy.removeSubscription(value);
		}
	}

	// Maps each subscription to the hub method name
	protected void initSubscriptionMethods()
	{
		// The map is built once; later calls keep the existing map.
		if (subscriptionMethods == null)
		{
			subscriptionMethods = new HashMap<>();
			subscriptionMethods.put(ChatSubscriptionMethods.AddGroupMessage, "AddGroupMessage");
			subscriptionMethods.put(ChatSubscriptionMethods.AddMessage, "AddMessage");
			subscriptionMethods.put(ChatSubscriptionMethods.AddUser, "AddUser");
			subscriptionMethods.put(ChatSubscriptionMethods.LogOn, "LogOn");
			subscriptionMethods.put(ChatSubscriptionMethods.NotifyRemoveGroup, "NotifyRemoveGroup");
			subscriptionMethods.put(ChatSubscriptionMethods.OpenGroupChat, "OpenGroupChat");
			subscriptionMethods.put(ChatSubscriptionMethods.ReplaceMessage, "ReplaceMessage");
			subscriptionMethods.put(ChatSubscriptionMethods.NotifyLeaveNew, "NotifyLeaveNew");
			subscriptionMethods.put(ChatSubscriptionMethods.AddPeopleAndOpenGroupChat, "AddPeopleAndOpenGroupChat");
			subscriptionMethods.put(ChatSubscriptionMethods.UpdateUnreadMessages, "UpdateUnreadMessages");
			subscriptionMethods.put(ChatSubscriptionMethods.IncomingCall, "IncomingCall");
			subscriptionMethods.put(ChatSubscriptionMethods.StoreNotifiedClients, "StoreNotifiedClients");
			subscriptionMethods.put(ChatSubscriptionMethods.StopClients, "StopClients");
			subscriptionMethods.put(ChatSubscriptionMethods.ClearClients, "ClearClients");
			subscriptionMethods.put(ChatSubscriptionMethods.CallDeclined, "CallDeclined");
			subscriptionMethods.put(ChatSubscriptionMethods.NotifyAcceptUsers, "NotifyAcceptUsers");
			subscriptionMethods.put(ChatSubscriptionMethods.CallEnded, "CallEnded");
			subscriptionMethods.put(ChatSubscriptionMethods.CallGroupEnded, "CallGroupEnded");
			subscriptionMethods.put(ChatSubscriptionMethods.UserBusy, "UserBusy");
			// These strings must match the hub method names exactly, including the ones that start
			// lower case.
			subscriptionMethods.put(ChatSubscriptionMethods.JoinDenied, "joinDenied");
			subscriptionMethods.put(ChatSubscriptionMethods.StoreNotifiedGroupClients, "StoreNotifiedGroupClients");
			subscriptionMethods.put(ChatSubscriptionMethods.GroupUserBusy, "GroupUserBusy");
			subscriptionMethods.put(ChatSubscriptionMethods.StopGroupClients, "StopGroupClients");
			subscriptionMethods.put(ChatSubscriptionMethods.AddDevice, "AddDevice");
			subscriptionMethods.put(ChatSubscriptionMethods.NotifyRemoveUserFromGroupChat, "NotifyRemoveUserFromGroupChat");
			subscriptionMethods.put(ChatSubscriptionMethods.OnGroupNameChanged, "OnGroupNameChanged");
			subscriptionMethods.put(ChatSubscriptionMethods.ToggleOtherMember, "ToggleOtherMember");
			subscriptionMethods.put(ChatSubscriptionMethods.NotifyToggleAcceptUsers, "notifyToggleAcceptUsers");
			subscriptionMethods.put(ChatSubscriptionMethods.NotifyRemovedFromGroupChat, "notifyRemovedFromGroupChat");
			subscriptionMethods.put(ChatSubscriptionMethods.onGroupPictureChanged, "onGroupPictureChanged");
			subscriptionMethods.put(ChatSubscriptionMethods.RecieveMessageFromOwnerTv, "RecieveMessageFromOwnerTv");
			subscriptionMethods.put(ChatSubscriptionMethods.RecieveMessageFromTv, "RecieveMessageFromTv");
			subscriptionMethods.put(ChatSubscriptionMethods.TransferFailed, "TransferFailed");
		}
	}

	// Sends the socket and SignalR ids of this client to the node server
	protected void nodeStoreClientInfo()
	{
		// getUserLoggedInfo() is read below, so this runs only while logged in.
		if (socket != null && globApp.isLogin())
		{
			// The previous socket id is kept and sent with the new data so the receiver can tell
			// which earlier registration this replaces.
			String oldSocketId = socketClientInfo.socketId;
			socketClientInfo.socketId = socket.id();
			socketClientInfo.signalId = chatconnection.getConnectionId();
			socketClientInfo.profileId = globApp.getUserLoggedInfo().GuidId.toString();
			socketClientInfo.profileIntId = globApp.getUserLoggedInfo().Id;
			socketClientInfo.isTv = globApp.getIsTV();
			// socket.id() is null until the socket has connected, so nothing is sent before both
			// ids exist.
			if (socketClientInfo.socketId != null && socketClientInfo.signalId != null)
			{
				JSONObject data = new JSONObject();
				try
				{
					data.put("profileId", socketClientInfo.profileId);
					data.put("signalId", socketClientInfo.signalId);
					data.put("socketId", socketClientInfo.socketId);
					data.put("profileIdInt", socketClientInfo.profileIntId);
					data.put("isTv", socketClientInfo.isTv);
				}
				catch (JSONException e)
				{
					// On a JSON error the partly filled object is still emitted below.
					e.printStackTrace();
				}
				appendLog("Node on storeClientInfo oldSocketId:" + oldSocketId + " newSocketid:" + socket.id()
						+ " signalRId: " + socketClientInfo.signalId);
				socket.emit("storeClientInfo", data, oldSocketId);
			}
			else
			{
				appendLog("Node on socket not connected");
			}
		}
		else
		{
			appendLog("Node on nodeStoreClientInfo 2");
		}
	}

	protected synchronized void connectToSocketIO()
	{
		// After destruction no new socket is opened; onDestroy runs again instead, so a late call
		// cannot revive a connection.
		if (isDestroyed)
		{
			Log.d("LeakTest", "Socket IO connect ALREADY DESTROYED");
			onDestroy();
		}
		else if (this.socket == null)
		{
			appendLog("Connect to Node 1");
			try
			{
				String socketIoServerEndpoint = SharedPreferencesUtils.getApiEnvironment().getSocketIoServerEndpoint();
				this.socket = IO.socket(socketIoServerEndpoint);
				// Handlers must be attached before connect(), or an early "connect" event and its
				// client-info store can be missed.
				subscribeOnSocketIOMethods();
				this.socket.connect();
				appendLog("Connect to Node");
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				Log.d("SocketClientException", e.getMessage());
			}
		}
		else
		{
			// The socket already exists, so only the client info is re-sent; a second socket is
			// never created here.
			appendLog("Connect to Node 2");
			appendLog("Node on already connected, just store info");
			nodeStoreClientInfo();
		}
	}

	private void subscribeOnSocketIOMethods()
	{
		socket.on("receiveSignalS", receiveSignalS);
		// Both signal events share one handler, as do connect_error and connect_timeout.
		socket.on("receiveSignalSS", receiveSignalS);
		socket.on("stopClients", stopClients);
		socket.on("userToggled", userToggled);
		socket.on("connect", onConnected);
		socket.on("disconnect", onDisconnect);
		socket.on("reconnect", onReconnect);
		socket.on("error", onError);
		socket.on("connect_error", onConnectError);
		socket.on("connect_timeout", onConnectError);
		socket.on("reconnect_error", onReconnectError);
	}

	private void unsubscribeSocketIOMethods()
	{
		// off() removes by listener instance, so this list must mirror subscribeOnSocketIOMethods
		// exactly.
		socket.off("receiveSignalS", receiveSignalS);
		socket.off("receiveSignalSS", receiveSignalS);
		socket.off("stopClients", stopClients);
		socket.off("userToggled", userToggled);
		socket.off("connect", onConnected);
		socket.off("disconnect", onDisconnect);
		socket.off("reconnect", onReconnect);
		socket.off("error", onError);
		socket.off("connect_error", onConnectError);
		socket.off("connect_timeout", onConnectError);
		socket.off("reconnect_error", onReconnectError);
	}

	protected void resetCall(boolean reason)
	{
		Log.d("resetCall", "*****************************************************************************");
		Log.d("resetCall", "resetCall flagReset is " + flagReset);
		// Call state is reset only while flagReset is set; with reason true it is cleared, so
		// later calls skip this block until it is set again.
		if (flagReset)
		{
			DeviceUser = new ChatUserViewModel();
			DeviceCallActive = false;
			DeviceCallStatus = false;
			DeviceCallActiveDevice = null;
			DeviceCallActionType = null;
			DeviceMuted = false;
			DeviceShowConversation = false;
			DeviceTransferFromTVDeviceInProgress = false;
			DeviceTransferToTVDeviceInProgress = false;
			transferCallParam = new CallFromTVParams();
			transferredCallStartTime = 0L;
			callOnMyDevice = false;
			callOnMyDeviceTransfered = false;
			thisClientBrakeOngoingCall = false;
			callTransferRequested = false;
			isInCall = false;
			isInitCall = false;
			videoCounter = 0;
			isSecurityCameraCall = false;
			isUserCallingDeviceDirectly = false;
			isLiveStreamCall = false;
			if (reason)
			{
				flagReset = false;
				Log.d("Socket", "flagReset " + flagReset);
			}
			Log.d("resetCall", "start reset!");
			removeAllViewsFromWindowManager();
		}
		if (callUser != null)
		{
			for (Map.Entry<String, MelrerioCallData> entry : callUser.entrySet())
			{
				MelrerioCallData user = entry.getValue();
				if (user != null)
				{
					user.sdpObserver = null;
					user.pcObserver = null;
					if (user.pc != null)
					{
						try
						{
							// The local stream is detached before disposing; errors are ignored so
							// one failing connection does not stop teardown of the others.
							user.pc.removeStream(mediaStream);
							user.pc.dispose();
						}
						catch (Exception e)
						{
						}
						user.pc = null;
					}
				}
			}
			callUser = null;
		}
		stopRinging();
		resetAudioManager();
		if (audioSource != null)
		{
			audioSource.dispose();
			audioSource = null;
		}
		Log.d("MelrerioChatService", "Stopping capture.");
		// The capturer is stopped and disposed before the video source and stream it feeds.
		if (videoCapturer != null)
		{
			try
			{
				// An interrupt here is rethrown unchecked, so the sources below are not disposed
				// on that path.
				videoCapturer.stopCapture();
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
			videoCapturer.dispose();
			videoCapturer = null;
		}
		if (videoSource != null)
		{
			videoSource.dispose();
			videoSource = null;
		}
		if (mediaStream != null)
		{
			mediaStream.dispose();
			mediaStream = null;
		}
		// Peer connections and sources are released even when flagReset skipped the state reset
		// above.
		myClients = null;
		myTvDevices = null;
		Log.d("resetCall", "resetCall check reset 3");
	}

	// Overlay views can only be removed while the overlay permission is granted;
	// a view that is not attached throws IllegalArgumentException
	private void removeAllViewsFromWindowManager()
	{
		if (windowManager != null)
		{
			if (incomingCall != null)
			{
				Log.d("resetCall", "removeView incomingCall!");
				try
				{
					// canDrawOverlays exists only from API 23; below that the overlay is removed
					// without a check.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						if (Settings.canDrawOverlays(context))
						{
							windowManager.removeView(incomingCall);
						}
					}
					else
					{
						windowManager.removeView(incomingCall);
					}
				}
				catch (IllegalArgumentException e)
				{
				}
				// The field is cleared even when removal was skipped or threw, so the view is
				// never retried.
				incomingCall = null;
				incomingCallActive = false;
			}
			if (outgoingCall != null)
			{
				Log.d("resetCall", "removeView outgoingCall!");
				try
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						if (Settings.canDrawOverlays(context))
						{
							windowManager.removeView(outgoingCall);
						}
					}
					else
					{
						windowManager.removeView(outgoingCall);
					}
				}
				catch (IllegalArgumentException e)
				{
				}
				outgoingCall = null;
				outgoingParams = null;
			}
			if (outgoingCallMinimized != null)
			{
				Log.d("resetCall", "removeView outgoingCallMinimized!");
				try
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						if (Settings.canDrawOverlays(context))
						{
							windowManager.removeView(outgoingCallMinimized);
						}
					}
					else
					{
						windowManager.removeView(outgoingCallMinimized);
					}
				}
				catch (IllegalArgumentException e)
				{
				}
				outgoingCallMinimized = null;
				outgoingParamsMinimized = null;
			}
		}
	}

	protected void resetRecall()
	{
		Log.d("resetCall", "*****************************************************************************");
		Log.d("resetCall", "flagReset is " + flagReset);
		// Unlike resetCall this also drops each pending offer, but leaves the capturer, sources
		// and call state alone.
		if (callUser != null)
		{
			for (Map.Entry<String, MelrerioCallData> entry : callUser.entrySet())
			{
				MelrerioCallData user = entry.getValue();
				if (user != null)
				{
					user.offer = null;
					user.sdpObserver = null;
					user.pcObserver = null;
					if (user.pc != null)
					{
						try
						{
							user.pc.removeStream(mediaStream);
							user.pc.dispose();
						}
						catch (Exception e)
						{
						}
						user.pc = null;
					}
				}
			}
		}
		Log.d("resetCall", "check reset 1");
		// The first loop already nulled every pc, so this pass mainly clears each peer's remote
		// stream tracks.
		if (callUser != null)
		{
			for (Map.Entry<String, MelrerioCallData> entry : callUser.entrySet())
			{
				// Requires a logged-in user; it is read once per entry.
				Log.d("resetCall", "ibOutgoingDisconnect " + globApp.getUserLoggedInfo().Id);
				if (entry.getValue() != null)
				{
					entry.getValue().sdpObserver = null;
					entry.getValue().pcObserver = null;
					if (entry.getValue().pc != null)
					{
						try
						{
							entry.getValue().pc.removeStream(mediaStream);
							entry.getValue().pc.dispose();
						}
						catch (Exception e)
						{
						}
						entry.getValue().pc = null;
					}
					if (entry.getValue().mediaStream != null)
					{
						entry.getValue().mediaStream.audioTracks.clear();
						entry.getValue().mediaStream.videoTracks.clear();
						entry.getValue().mediaStream = null;
					}
				}
			}
			callUser = null;
		}
	}

	protected void resetTransfer()
	{
		Log.d("resetTransfer", "*****************************************************************************");
		// Peer connections are closed but callUser keeps its entries, unlike resetCall and
		// resetRecall.
		if (callUser != null)
		{
			Iterator<Map.Entry<String, MelrerioCallData>> iterator = callUser.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, MelrerioCallData> entry = iterator.next();
				if (entry.getValue() != null)
				{
					entry.getValue().sdpObserver = null;
					entry.getValue().pcObserver = null;
					if (entry.getValue().pc != null)
					{
						try
						{
							entry.getValue().pc.removeStream(mediaStream);
							entry.getValue().pc.dispose();
						}
						catch (Exception e)
						{
						}
						entry.getValue().pc = null;
					}
				}
			}
		}
		// The local stream and video source are released, while audioSource and videoCapturer stay
		// for reuse.
		if (mediaStream != null)
		{
			Log.d("resetTransfer", "mediaStream dispose");
			try
			{
				mediaStream.dispose();
			}
			catch (Exception e)
			{
				Log.e("resetTransfer", e.getLocalizedMessage());
			}
			mediaStream = null;
		}
		Log.d("resetTransfer", "check reset 2");
		if (videoSource != null)
		{
			Log.d("resetCall", "dispose");
			try
			{
				videoSource.dispose();
			}
			catch (Exception e)
			{
			}
			videoSource = null;
		}
		Log.d("resetTransfer", "check reset 3");
		resetAudioManager();
	}

	protected void createOffer(boolean isGroupCall, String clientId, Boolean isIceRestart)
	{
		boolean hasVideo;
		if (!isGroupCall) // One to one call
		{
			Log.d("Socket", "before createOffer one to one ");

			if (callUser != null && callUser.get(clientId).pc != null)
			{

				// isIceRestart is unboxed here, so it must not be null; on an ICE restart the
				// existing initiator role is kept.
				if (!isIceRestart)
				{
					callUser.get(clientId).isInitiator = true;
				}

				// SDP Observer
				if (callUser.get(clientId).sdpObserver == null)
				{
					Log.d("Socket", "Create SDP Observer");
					callUser.get(clientId).sdpObserver = new SDPObserver(callUser.get(clientId).offer, callUser.get(clientId).pc);
				}

				// Only callType 2 and 3 ask for video in the SDP constraints.
				hasVideo = (callType == VIDEO || callType == SCREEN);
				callUser.get(clientId).pc.createOffer(callUser.get(clientId).sdpObserver, getSDPConstraint(hasVideo, true, isIceRestart));
			}
		}
		else
		// Group Call
		{
			if (callUser != null && callUser.get(clientId) != null && callUser.get(clientId).pc != null)
			{
				if (!isIceRestart)
				{
					callUser.get(clientId).isInitiator = true;
				}

				// SDP Observer
				if (callUser.get(clientId).sdpObserver == null)
				{
					Log.d("Socket", "Create SDP Observer");
					callUser.get(clientId).sdpObserver = new SDPObserver(callUser.get(clientId).offer, callUser.get(clientId).pc);
				}

				hasVideo = callType == VIDEO || callType == SCREEN;
				callUser.get(clientId).pc.createOffer(callUser.get(clientId).sdpObserver, getSDPConstraint(hasVideo, true, isIceRestart));
			}
		}
	}

	public void createAnswer(boolean isGroupCall, String clientId)
	{
		boolean hasVideo;
		if (!isGroupCall)
		{
			if (callUser != null && callUser.get(clientId).pc != null)
			{
				callUser.get(clientId).isInitiator = false;

				// In a one-to-one call the observer is always replaced, while the group path keeps
				// an existing one.
				callUser.get(clientId).sdpObserver = new SDPObserver(callUser.get(clientId).offer, callUser.get(clientId).pc);

				hasVideo = (callType == VIDEO || callType == SCREEN);

				// The third constraint flag is isInCall here, not an ICE restart flag as in
				// createOffer.
				callUser.get(clientId).pc.createAnswer(callUser.get(clientId).sdpObserver, getSDPConstraint(hasVideo, true, isInCall));
			}
		}
		else
		// Group Call
		{
			if (callUser != null && callUser.get(clientId) != null && callUser.get(clientId).pc != null)
			{
				callUser.get(clientId).isInitiator = false;

				// SDP Observer
				if (callUser.get(clientId).sdpObserver == null)
				{
					callUser.get(clientId).sdpObserver = new SDPObserver(callUser.get(clientId).offer, callUser.get(clientId).pc);
				}

				hasVideo = callType == VIDEO || callType == SCREEN;
				callUser.get(clientId).pc.createAnswer(callUser.get(clientId).sdpObserver, getSDPConstraint(hasVideo, true, isInCall));
			}
		}
	}

    public void sendOfferSdp(final VideoCallView internalOffer, final SessionDescription internalSdp) {
        Log.d("Socket", "-------------");
        Log.d("Socket", "sendOfferSdp");

        Log.d("Socket", "CalleeInt: " + internalOffer.CalleeInt);
        Log.d("Socket", "CallerInt: " + internalOffer.CallerInt);
        Log.d("Socket", "CalleeVideoId: " + (internalOffer.CalleeVideoId != null ? internalOffer.CalleeVideoId.toString() : ""));
        Log.d("Socket", "CallerVideoId: " + (internalOffer.CallerVideoId != null ? internalOffer.CallerVideoId.toString() : ""));
        Log.d("Socket", "signalId: " + (internalOffer.CalleeInt != socketClientInfo.profileIntId ? stringify(internalOffer.CalleeVideoId) : stringify(internalOffer.CallerVideoId)));
        Log.d("Socket", "senderId: " + socketClientInfo.signalId);

        Log.d("Socket", "-------------");

        JSONObject json = new JSONObject();
        JSONObject sdp = new JSONObject();
        MelrerioChatHelper.jsonPut(sdp, "sdp", internalSdp.description);
        MelrerioChatHelper.jsonPut(sdp, "type", "offer");
        MelrerioChatHelper.jsonPut(json, "sdp", sdp);
        // The signal goes to the other party. When the callee is not this profile, the callee's
        // video id is used; otherwise the caller's.
        MelrerioChatHelper.jsonPut(json, "signalId", internalOffer.CalleeInt != socketClientInfo.profileIntId ? stringify(internalOffer.CalleeVideoId) : stringify(internalOffer.CallerVideoId));
        MelrerioChatHelper.jsonPut(json, "senderId", socketClientInfo.signalId);
        MelrerioChatHelper.jsonPut(json, "profileId", socketClientInfo.profileId);
        MelrerioChatHelper.jsonPut(json, "profileIdInt", socketClientInfo.profileIntId);
        MelrerioChatHelper.jsonPut(json, "isAudio", true);
        MelrerioChatHelper.jsonPut(json, "isVideo", callType == VIDEO);

        Gson oGson = new Gson();
        if (!isGroupCall) {
            // One-to-one calls need an entry with a non-null offer for this profile id, or the
            // lookups below throw NullPointerException.
            String profileId = callUserLastProfileId();

            // When either side is a TV, the flag sent is the one for the logged-in user's side. A
            // user who is not the caller gets the callee flag, otherwise the caller flag.
            if (callUser.get(profileId).offer.CalleeIsTv || callUser.get(profileId).offer.CallerIsTv)
                MelrerioChatHelper.jsonPut(json, "isTv", globApp.getLoggedUserId() != callUser.get(profileId).offer.CallerInt ? callUser.get(profileId).offer.CalleeIsTv : callUser.get(profileId).offer.CallerIsTv);
            else
                MelrerioChatHelper.jsonPut(json, "isTv", false);

            Log.d("Socket", "sendOfferSdp - offer: " + oGson.toJson(callUser.get(profileId).offer));
        }
        else {
            // Group calls take the TV flag from the application instead of from an offer.
            MelrerioChatHelper.jsonPut(json, "isTv", globApp.getIsTV());
        }

        Log.d("Socket", "sendOfferSdp - offer json: " + new Gson().toJson(json));

        // callType 3 is signalled on sendSignalSS and every other type on sendSignalS. isVideo is
        // true only for callType 2.
        if (callType == SCREEN)
            socket.emit("sendSignalSS", json);
        else
            socket.emit("sendSignalS", json);
    }

    /**
     * The toast is posted through handler, so it is shown on the handler's thread rather than the
     * caller's.
     */
    private void showToast(final String message) {
        handler.post(new java.lang.Runnable() {
            public void run() {
                Toast.makeText(MelrerioChatService.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sent on its own userToggle event, with a fixed debug-typed sdp body. A null video id becomes
     * an empty signalId.
     */
    public void sendUserToggle(final VideoCallView internalOffer)
    {
        Log.d("Socket", "debug userToggle");

        JSONObject json = new JSONObject();
        JSONObject sdp = new JSONObject();
        MelrerioChatHelper.jsonPut(sdp, "sdp", "userToggle");
        MelrerioChatHelper.jsonPut(sdp, "type", "debug");
        MelrerioChatHelper.jsonPut(json, "sdp", sdp);
        MelrerioChatHelper.jsonPut(json, "signalId", internalOffer.CalleeInt != socketClientInfo.profileIntId ? internalOffer.CalleeVideoId != null ? internalOffer.CalleeVideoId.toString() : "" : internalOffer.CallerVideoId != null ? internalOffer.CallerVideoId.toString() : "");
        MelrerioChatHelper.jsonPut(json, "senderId", socketClientInfo.signalId);
        MelrerioChatHelper.jsonPut(json, "profileId", socketClientInfo.profileId);
        MelrerioChatHelper.jsonPut(json, "profileIdInt", socketClientInfo.profileIntId);

        socket.emit("userToggle", json);
    }

    /**
     * The given text travels in the sdp field typed as debug. It always uses sendSignalS, whatever
     * the call type.
     */
    public void sendDebug(final VideoCallView internalOffer, final SessionDescription internalSdp, String jsonSend) {
        Log.d("Socket", "debug " + jsonSend);

        JSONObject json = new JSONObject();
        JSONObject sdp = new JSONObject();
        MelrerioChatHelper.jsonPut(sdp, "sdp", jsonSend);
        MelrerioChatHelper.jsonPut(sdp, "type", "debug");
        MelrerioChatHelper.jsonPut(json, "sdp", sdp);
        MelrerioChatHelper.jsonPut(json, "signalId", internalOffer.CalleeInt != socketClientInfo.profileIntId ? stringify(internalOffer.CalleeVideoId) : stringify(internalOffer.CallerVideoId));
        MelrerioChatHelper.jsonPut(json, "senderId", socketClientInfo.signalId);
        MelrerioChatHelper.jsonPut(json, "profileId", socketClientInfo.profileId);
        MelrerioChatHelper.jsonPut(json, "profileIdInt", socketClientInfo.profileIntId);

        socket.emit("sendSignalS", json);
    }

    public void sendAnswerSdp(final VideoCallView internalOffer, final SessionDescription internalSdp)
    {
        Log.d("Socket", "sendAnswerSdp");

        Log.d("Socket", "signalId: " + (internalOffer.CalleeInt != socketClientInfo.profileIntId ? stringify(internalOffer.CalleeVideoId) : stringify(internalOffer.CallerVideoId)));
        Log.d("Socket", "senderId: " + socketClientInfo.signalId);
        Log.d("Socket", "-------------");

        JSONObject json = new JSONObject();
        JSONObject sdp = new JSONObject();
        MelrerioChatHelper.jsonPut(sdp, "sdp", internalSdp.description);
        MelrerioChatHelper.jsonPut(sdp, "type", "answer");
        MelrerioChatHelper.jsonPut(json, "sdp", sdp);
        MelrerioChatHelper.jsonPut(json, "signalId", internalOffer.CalleeInt != socketClientInfo.profileIntId ? stringify(internalOffer.CalleeVideoId) : stringify(internalOffer.CallerVideoId));
        MelrerioChatHelper.jsonPut(json, "senderId", socketClientInfo.signalId);
        MelrerioChatHelper.jsonPut(json, "profileId", socketClientInfo.profileId);
        MelrerioChatHelper.jsonPut(json, "profileIdInt", socketClientInfo.profileIntId);
        MelrerioChatHelper.jsonPut(json, "isAudio", true);
        MelrerioChatHelper.jsonPut(json, "isVideo", callType == VIDEO);

        // The profile id is looked up even for group calls, but it is only used in the one-to-one
        // branch.
        String profileId = callUserLastProfileId();

        if (!isGroupCall) {
            if (callUser.get(profileId).offer.CalleeIsTv || callUser.get(profileId).offer.CallerIsTv)
                MelrerioChatHelper.jsonPut(json, "isTv", globApp.getLoggedUserId() != callUser.get(profileId).offer.CallerInt ? callUser.get(profileId).offer.CalleeIsTv : callUser.get(profileId).offer.CallerIsTv);
            else
                MelrerioChatHelper.jsonPut(json, "isTv", false);
        }
        else {
            MelrerioChatHelper.jsonPut(json, "isTv", globApp.getIsTV());
        }

        Log.d("Socket", "sendAnswerSdp (Peer Connection): " + (internalOffer.CalleeInt != socketClientInfo.profileIntId ? internalOffer.CalleeVideoId : internalOffer.CallerVideoId) + " - " + socketClientInfo.signalId + " - " + socketClientInfo.profileId);

        if (callType == SCREEN)
            this.socket.emit("sendSignalSS", json);
        else
            this.socket.emit("sendSignalS", json);
    }

    /**
     * Candidates queued for this profile are added in arrival order. The queue is then set to
     * null, so a second drain adds nothing.
     */
    protected void drainCandidates(PeerConnection internalPc, String profileId) {
        // One-to-one calls expect an entry for profileId. Group calls skip a profile that has no
        // entry.
        if (!isGroupCall) {
            if (callUser != null && callUser.get(profileId).queuedRemoteCandidates != null) {
                Log.d("Socket", "Add " + callUser.get(profileId).queuedRemoteCandidates.size() + " remote candidates");
                for (IceCandidate candidate : callUser.get(profileId).queuedRemoteCandidates) {
                    internalPc.addIceCandidate(candidate);
                }

                callUser.get(profileId).queuedRemoteCandidates = null;
            }
        } else {
            if (callUser != null && callUser.get(profileId) != null && callUser.get(profileId).queuedRemoteCandidates != null) {
                Log.d("Socket", "Add " + callUser.get(profileId).queuedRemoteCandidates.size() + " remote candidates");
                for (IceCandidate candidate : callUser.get(profileId).queuedRemoteCandidates) {
                    internalPc.addIceCandidate(candidate);
                }

                callUser.get(profileId).queuedRemoteCandidates = null;
            }
        }
    }

    protected void updateClock() {
        // transferredCallStartTime holds a start timestamp in epoch milliseconds. When
        // it is nonzero it becomes the start time, so the clock keeps counting from the original
        // start after a transfer. It is then written back, and transferCallToTvDevice sends it as
        // callTime.
        callStartTime = transferredCallStartTime == 0L ? System.currentTimeMillis() : transferredCallStartTime;
        transferredCallStartTime = callStartTime;

        runnableTimer = new Runnable() {

            @Override
            public void run() {
                // The timer re-posts itself every 1000 ms only while outgoingCall exists and the
                // call is not active on a device. Once either check fails it stops, and only
                // another updateClock call restarts it.
                if (outgoingCall != null && !DeviceCallActive) {
                    final TextView txtCallStatusTime = (TextView) outgoingCall.findViewById(R.id.txtCallStatusTime);

                    if (txtCallStatusTime.getVisibility() == View.GONE) {
                        handler.post(new java.lang.Runnable() {
                            public void run() {
                                txtCallStatusTime.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    if (txtCallStatusTime != null) {
                        String timeInString = getFormattedCallDuration(callStartTime);
                        txtCallStatusTime.setText("Duration: " + timeInString);
                        handler.postDelayed(runnableTimer, 1000);
                    }
                }
            }
        };

        handler.post(runnableTimer);
    }

    /**
     * Hours are not wrapped, so the hour field can exceed two digits. For example, a diff of
     * 3,723,000 ms gives 01:02:03, and 90,000,000 ms gives 25:00:00. A start time in the future
     * gives negative fields.
     */
    protected  static String getFormattedCallDuration(long callStartTime) {
        long diff = System.currentTimeMillis() - callStartTime;
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000);
        return String.format("%02d:%02d:%02d", diffHours, diffMinutes, diffSeconds);
    }

    /**
     * While the call is held by a device, the local screen shows the transferred state. For
     * one-to-one calls of type 2 or 3, every local peer connection is also torn down.
     */
    protected void updateActiveDeviceCallView() {
        if (DeviceCallActive) {
            if (outgoingCall != null) {
                outgoingCall.findViewById(R.id.btnAnswerOnTv).setVisibility(View.INVISIBLE);
                outgoingCall.findViewById(R.id.ivTransferedInfo).setVisibility(View.VISIBLE);
                outgoingCall.findViewById(R.id.connection_text).setVisibility(View.VISIBLE);
                outgoingCall.findViewById(R.id.txtCallStatusTime).setVisibility(View.INVISIBLE);
                outgoingCall.findViewById(R.id.button_switch_camera).setVisibility(View.INVISIBLE);
                TextView connectionInfo = (TextView) outgoingCall.findViewById(R.id.connection_text);

                if (isGroupCall)
                    connectionInfo.setText("Call active in TV Device.");
                else
                    connectionInfo.setText("Call has been transferred to TV Device.\nHold to get it back to app.");
            }

            if ((callType == VIDEO || callType == SCREEN) && !isGroupCall) {
                videoView.setVisibility(View.GONE);
                videoCounter = 0;
                videoSource = null;

                if (callUser != null) {
                    // Only the fields of each entry are cleared; the entries stay in callUser.
                    // initTransferCall still reads the offer from them to transfer the call back.
                    for (Iterator<Map.Entry<String, MelrerioCallData>> it = callUser.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<String, MelrerioCallData> entry = it.next();

                        if (entry.getValue() != null) {
                            entry.getValue().sdpObserver = null;
                            entry.getValue().pcObserver = null;

                            if (entry.getValue().pc != null) {
                                try {
                                    // The local stream is detached before dispose. Any exception
                                    // from either call is ignored, so the loop still clears the
                                    // remaining entries.
                                    entry.getValue().pc.removeStream(mediaStream);
                                    entry.getValue().pc.dispose();
                                } catch (Exception ex) {
                                }

                                entry.getValue().pc = null;
                            }

                            if (entry.getValue().mediaStream != null) {
                                entry.getValue().mediaStream.audioTracks.clear();
                                entry.getValue().mediaStream.videoTracks.clear();
                                entry.getValue().mediaStream = null;
                            }
                        }
                    }
                }
            }
        } else {
            if (outgoingCall != null) {
                if (callType == VIDEO && !isSecurityCameraCall && !isLiveStreamCall)
                    outgoingCall.findViewById(R.id.button_switch_camera).setVisibility(View.VISIBLE);

                outgoingCall.findViewById(R.id.txtCallStatusTime).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * If both call layouts exist, the outgoing one's list is updated, because it is checked last.
     * Only the first item with a matching DeviceId changes.
     */
    final void refreshTvDevicesStatusList(ChatUserTvDevicesModel tvDevice) {
        ListView lvTvsList = null;

        if (incomingCall != null)
            lvTvsList = ((ListView) incomingCall.findViewById(R.id.listOfTvs));

        if (outgoingCall != null)
            lvTvsList = ((ListView) outgoingCall.findViewById(R.id.listOfTvs));

        if (lvTvsList != null && lvTvsList.getAdapter() != null) {
            ListOfTvsAdapter adapterListOfTvs = ((ListOfTvsAdapter)lvTvsList.getAdapter());

            for (int i = 0; i < adapterListOfTvs.getCount(); i++) {
                ListTvsItem item = adapterListOfTvs.getItem(i);

                if (item.DeviceId == tvDevice.IdDevice) {
                    // A device counts as online only when it is both active and online.
                    item.isOnline = tvDevice.IsActive && tvDevice.isOnline();
                    // The adapter refresh is posted through handler rather than run on the
                    // caller's thread.
                    handler.post(adapterListOfTvs::notifyDataSetChanged);
                    break;
                }
            }
        }
    }

    /**
     * Nothing happens when the user has no TV devices.
     */
    protected void initTransferCall(RelativeLayout rlDevicesList) {
        if (getMe().ChatTVDeviceList.size() > 0) {
            if (!isGroupCall)
                outgoingCall.findViewById(R.id.btnAnswerOnTv).setVisibility(View.VISIBLE);

            ListView listOfTvs = ((ListView) outgoingCall.findViewById(R.id.listOfTvs));
            TextView listOfTvsHeader = (TextView) outgoingCall.findViewById(R.id.listOfTvsHeader);

            if (!DeviceCallActive) {
                final ArrayList<ListTvsItem> listTvsItem = new ArrayList<>();

                for (int i = 0; i < getMe().ChatTVDeviceList.size(); i++) {
                    ChatUserTvDevicesModel item = getMe().ChatTVDeviceList.get(i);
                    ListTvsItem tvsItem = new ListTvsItem(item.IdDevice, item.DeviceName, item.Status == 0, true);
                    listTvsItem.add(tvsItem);

                    Log.d("initTransferCall", tvsItem.toString());
                }

                // With exactly one device the call is transferred at once and no picker is shown.
                if (listTvsItem.size() == 1) {
                    ListTvsItem tvItem = listTvsItem.get(0);
                    transferCallToTvDevice(tvItem);
                } else {
                    rlDevicesList.setVisibility(View.VISIBLE);
                    rlDevicesList.bringToFront();

                    listOfTvsHeader.setText("Transfer the call on device?");
                    ListOfTvsAdapter tvDataAdapter = new ListOfTvsAdapter(context);
                    tvDataAdapter.addAll(listTvsItem);
                    listOfTvs.setAdapter(tvDataAdapter);
                    listOfTvs.setVisibility(View.VISIBLE);

                    AdapterView.OnItemClickListener itemClickListenerTvDevice = new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView parent, View view, int position, long id) {
                            // Positions map straight into listTvsItem because the adapter was
                            // filled from it in the same order.
                            ListTvsItem tvItem = listTvsItem.get(position);
                            transferCallToTvDevice(tvItem);
                        }
                    };

                    listOfTvs.setOnItemClickListener(itemClickListenerTvDevice);
                }

                if (outgoingCall != null && callType == VIDEO)
                    outgoingCall.findViewById(R.id.button_switch_camera).setVisibility(View.VISIBLE);
            } else {
                // TRANSFER_APP takes the call back from the device holding it.
                if (this.actionSelected == TRANSFER_APP) {
                    outgoingCall.findViewById(R.id.rlDevicesList).setVisibility(View.INVISIBLE);

                    if (callType == AUDIO  && !isGroupCall) {
                        typeConnection = ((TextView)outgoingCall.findViewById(R.id.txtCallStatusTime));
                        typeConnection.setText("Transferring back ...");
                        typeConnection.setVisibility(View.VISIBLE);

                        outgoingCall.findViewById(R.id.ivTransferedInfo).setVisibility(View.INVISIBLE);
                        outgoingCall.findViewById(R.id.connection_text).setVisibility(View.INVISIBLE);
                    }

                    String profileId = callUserLastProfileId();

                    if (callUser != null && callUser.get(profileId).offer != null) {
                        Log.d("Socket", "start - transferCall");
                        // This flag is set before the hub call and stays set whether the call
                        // succeeds or fails. Only success sets callTransferRequested.
                        this.DeviceTransferFromTVDeviceInProgress = true;
                        chatProxy.invoke("transferCall", globApp.getUserLoggedInfo().Id, DeviceCallActiveDevice, callUser.get(profileId).offer.GroupId.toString(), false, null)
                                .done(MelrerioChatService.this::onTransferCallDone)
                                .onError(MelrerioChatService::onTransferCallError);
                    }
                }

                if (outgoingCall != null && callType == VIDEO)
                    outgoingCall.findViewById(R.id.button_switch_camera).setVisibility(View.GONE);
            }
        }
    }

    final void onTransferCallDone(Void v) throws Exception {
        Log.d("Socket", "run - TransferCall");

        this.callTransferRequested = true;
    }

    /**
     * Failures are only logged, and no state is rolled back here.
     */
    protected static void onTransferCallError(Throwable error) {
        Log.d("Socket", "error - TransferCall" + error.getMessage());
    }

    /**
     * Returns false without a message when the chosen device already holds the call. Returns false
     * with a toast when the device is offline.
     */
    private boolean transferCallToTvDevice(ListTvsItem tvItem) {
        boolean canUseDevice;

        if ((DeviceCallActiveDevice != null && tvItem.DeviceId == DeviceCallActiveDevice)) {
            canUseDevice = false;
        } else {
            if (!tvItem.isOnline) {
                canUseDevice = false;
                Toast.makeText(context, "You can not use non active TV device.", Toast.LENGTH_SHORT).show();
            } else {
                canUseDevice = true;
                outgoingCall.findViewById(R.id.rlDevicesList).setVisibility(View.INVISIBLE);
                outgoingCall.findViewById(R.id.button_switch_camera).setVisibility(View.GONE);
                if (callType == AUDIO && !isGroupCall) {
                    typeConnection = ((TextView)outgoingCall.findViewById(R.id.txtCallStatusTime));
                    typeConnection.setVisibility(View.VISIBLE);
                    typeConnection.setText("Transferring call to device...");
                }

                // Device state is recorded before the command is sent, so the chosen device counts
                // as holding the call from this point on.
                DeviceUser = outgoingCallUser;
                DeviceCallActiveDevice = tvItem.DeviceId;
                DeviceCallActionType = 3;

                CallFromTVParams prms = new CallFromTVParams();
                // The transfer needs an entry with a non-null offer for the last profile id, plus
                // recallUser, or this throws.
                prms.groupId =  callUser.get(callUserLastProfileId()).offer.GroupId;
                prms.offersLocal = new ArrayList<>();
                prms.offersLocal.add(callUser.get(callUserLastProfileId()).offer);
                prms.isGroupCallLocal = isGroupCall;
                prms.callTypeLocal = callType;
                prms.job = this.recallUser.job;
                prms.profilePicture = this.recallUser.picture;
                prms.fullName = this.recallUser.name;
                prms.idUsers = this.recallUser.userIds;
                prms.withPicture = true;
                prms.initView = true;
                prms.groupOwner = this.recallUser.groupOwner;
                prms.isTv = true;
                prms.masterDeviceId = globApp.getUniqueDeviceId();
                prms.idDevice = DeviceCallActiveDevice;
                prms.isCallOnMyDeviceTransfered = this.callOnMyDeviceTransfered;
                prms.callTime = transferredCallStartTime;
                // callDiff is the elapsed time in milliseconds at the moment of transfer. For
                // example, a call started 65,000 ms ago sends 65000.
                prms.callDiff = System.currentTimeMillis() - callStartTime;
                prms.me = this.getMe();

                Gson gson = new Gson();
                sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_TRANSFER_ACTIVE_CALL_TO_DEVICE.name(), DeviceCallActiveDevice, gson.toJson(prms));
            }
        }

        return canUseDevice;
    }


    /**
   * Update VideoView
   */
  protected void updateVideoView() {
    isInCall=true;
    handler.post(new Runnable() {
      public void run() {

        if (outgoingCall!=null) {
          if (callType != AUDIO) {
            outgoingCall.findViewById(R.id.rlOutgoingView).setBackgroundResource(R.color.transparent);
            if (isLiveStreamCall){
                outgoingCall.findViewById(R.id.rlLiveStream).setBackgroundResource(R.color.black_more_transparent);
                outgoingCall.findViewById(R.id.tvconnecting).setVisibility(View.GONE);
            }
            else if (isSecurityCameraCall){
                videoView.setBackgroundColor(getResources().getColor(R.color.transparent));
                outgoingCall.findViewById(R.id.tvconnecting).setVisibility(View.GONE);
            }
            outgoingCall.findViewById(R.id.ivTransferedInfo).setVisibility(View.INVISIBLE);
          }
            if (animDots != null && animDots.isRunning()) {
                animDots.stop();
            }
            outgoingCall.findViewById(R.id.connection_text).setVisibility(View.INVISIBLE);
            outgoingCall.findViewById(R.id.connection_dots).setVisibility(View.INVISIBLE);
            updateClock();
            updateActiveDeviceCallView();
        }
      }
    });

    if (!DeviceCallActive){
        Log.d("Group", "is Group call " + isGroupCall);
        if (!isGroupCall){
            if (callType == VIDEO) {
                VideoRendererGui.update(remoteRender, 0, 0, 100, 100, scalingType, false);
                if (isSecurityCameraCall || isLiveStreamCall) {
                    // Security camera and live stream calls shrink the local renderer to 0 by 0,
                    // so only the remote picture shows.
                    VideoRendererGui.update(localRender, 0, 0, 0, 0, scalingType, true);
                } else {
                    // Until ICE connects on the last profile entry, the local preview fills the
                    // whole view; once it connects, the preview shrinks to the corner inset.
                    if (callUser==null || !callUser.get(callUserLastProfileId()).iceConnected) {
                        VideoRendererGui.update(localRender, 0, 0, 100, 100, scalingType, true);
                    } else {
                        // Coordinates are percentages of the GL view: the preview starts at x 65,
                        // y 72 and spans 35 by 25, so it reaches the right edge (65 + 35 = 100)
                        // and stops 3% above the bottom (72 + 25 = 97).
                        VideoRendererGui.update(localRender, LOCAL_X_CONNECTED, LOCAL_Y_CONNECTED, LOCAL_WIDTH_CONNECTED, LOCAL_HEIGHT_CONNECTED, RendererCommon.ScalingType.SCALE_ASPECT_FIT, !useFrontFacingCamera);
                    }
                }

            }
            if (callType == SCREEN){
                VideoRendererGui.update(remoteRender, 0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FIT, false);
                VideoRendererGui.update(localRender, 0, 0, 0, 0,  scalingType, true);
                if (callUser!=null && callUser.get(callUserLastProfileId()).iceConnected){
                    // Any exception from dispose is ignored, so this branch can run again after
                    // the source is already disposed.
                    try{videoSource.dispose();}catch(Exception e){}
                }
            }
        }else{
            if (callType == VIDEO) {
                Log.d("Group", "is Group call " + isGroupCall);
                VideoRendererGui.update(remoteRender, 0, 0, 100, 100, scalingType, false);
                VideoRendererGui.update(localRender, LOCAL_X_CONNECTED, LOCAL_Y_CONNECTED, LOCAL_WIDTH_CONNECTED, LOCAL_HEIGHT_CONNECTED, RendererCommon.ScalingType.SCALE_ASPECT_FIT, !useFrontFacingCamera);

            }
            if (callType == SCREEN){
                VideoRendererGui.update(remoteRender, 0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FIT, false);
                VideoRendererGui.update(localRender, 0, 0, 0, 0,  scalingType, true);
                if (callUser!=null && callUser.get(callUserLastProfileId()).iceConnected){
                    try{videoSource.dispose();}catch(Exception e){}
                }
            }
        }

    }else{
      // While the call is held on a device, a one-to-one call hides the GL view and leaves the
      // renderer layout as it is.
      if (!isGroupCall) {
        videoView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * general method on stop clients
   */
  protected void stopOtherClients(String otherCallClients, int calleeType) {
    // Passes a null master id, so no client is excluded as master.
    stopOtherClients(otherCallClients,calleeType, null);
  }

  /**
   * The branch follows the passed calleeType, not the current call's type. Entries are split on
   * "," without trimming, so "a, b" sends " b". With calleeType 2, "A1,b2" and master "a1" emit
   * only {"signalId":"b2"}. A calleeType other than 1 or 2 emits nothing.
   */
  protected void stopOtherClients(String otherCallClients, int calleeType, String MasterDeviceClientId) {
    String[] CallerClients;
    Log.d("Socket", "stopOtherClients " + otherCallClients);
    if (otherCallClients != null) {
      CallerClients = otherCallClients.split(",");
    } else { CallerClients = new String[0]; }
    if ((calleeType) == 2) {
      for (String client : CallerClients) {
        JSONObject obj = new JSONObject();
        if (MasterDeviceClientId==null || !client.toLowerCase().equals(MasterDeviceClientId.toLowerCase())) {
          try { obj.put("signalId", client.toLowerCase()); } catch (JSONException e) { e.printStackTrace(); }
          socket.emit("stopClients", obj);
        }
      }
      // The stored list is cleared only when it is exactly the string passed in. A null argument
      // clears it only if it is already null.
      if (callerClients != null && callerClients.equals(otherCallClients)) {
        callerClients = null;
      }
    } else if ((calleeType) == 1){
      for (int i = 0; i < CallerClients.length; i++) {
        CallerClients[i] = CallerClients[i].toLowerCase();
        // Only list entries are lowercased here, so socketClientInfo.signalId matches only if it
        // is already lowercase.
        if (!CallerClients[i].equals(socketClientInfo.signalId) && (MasterDeviceClientId==null || !CallerClients[i].equals(MasterDeviceClientId.toLowerCase()))) {
          JSONObject obj = new JSONObject();
          try { obj.put("signalId", CallerClients[i]); } catch (JSONException e) { e.printStackTrace(); }
          socket.emit("stopClients", obj);
        } }
      if (myClients != null && myClients.equals(otherCallClients))
        myClients = null;
    } }


  /**
   * Method for initialization Peer Connections for Group call
   */
  protected void initPeerConnectionForGroupMember(String profileid) {
    Log.d("initPeerConnection", "PCObserver initPeerConnectionForGroupMember callUser size is " + callUser.size() );

      for (Map.Entry<String, MelrerioCallData> client : callUser.entrySet()) {
        Log.d("initPeerConnection", "initPeerConnectionForGroupMember getKey: " + client.getKey() + " profileid: " + profileid);
        if (client.getValue().pc!=null)
        {
            Log.d("initPeerConnection", "before FOUND: initPeerConnectionForGroupMember pc isn't NULL");
        }
        if (client.getValue().pcObserver!=null)
        {
            Log.d("initPeerConnection", "before FOUND: initPeerConnectionForGroupMember pc isn't NULL");
        }



        if (client.getKey().equals(profileid)) {
            Log.d("initPeerConnection", "FOUND: initPeerConnectionForGroupMember " + client.getKey());

          if (client.getValue() != null) {
              client.getValue().isInitiator =  false;
              Log.d("initPeerConnection", " PCObserver initPeerConnectionForGroupMember CalleeId " + client.getValue().offer.CalleeId + " CallerId " + client.getValue().offer.CallerId);
              client.getValue().pcObserver = new PCObserver(client.getValue().offer);
              Log.d("initPeerConnection","PCObserver initPeerConnectionForGroupMember init pc " + profileid);
              client.getValue().pc = factory.createPeerConnection(iceServers, getPCConstraint(), client.getValue().pcObserver);
              client.getValue().pc.addStream(mediaStream);
          }
          break;
        }
      }
  }


  /**
   * Reuses the existing factory and mediaStream and creates neither. The entry's previous pc and
   * observer are simply replaced.
   */
  protected void initPeerConnectionForResetOne(boolean isInitiator, String clientid) {
      Log.d("initPeerConnection", "initPeerConnectionForResetOne");
    if (callUser!=null){
      callUser.get(clientid).isInitiator =  isInitiator;
    }
    callUser.get(clientid).pcObserver = new PCObserver(callUser.get(clientid).offer);
    callUser.get(clientid).pc = factory.createPeerConnection(iceServers, getPCConstraint(), callUser.get(clientid).pcObserver);
      Log.d("initPeerConnection","1-1 init pc " + clientid);
    callUser.get(clientid).pc.addStream(mediaStream);

  }

  /**
   * Method for initialization Peer Connections
   */
  protected void initPeerConnectionForOne(boolean isInitiator, String clientid) {
      Log.d("initPeerConnection", "initPeerConnectionForOne");
      if (factory == null){
          factory = new PeerConnectionFactory();
      }
      if (callUser!=null){
          callUser.get(clientid).isInitiator =  isInitiator;
      }
      mediaStream = factory.createLocalMediaStream("ARDAMS");
      if(callType == VIDEO || callType == SCREEN) {
          Log.d("initPeerConnection", "initPeerConnectionForOne -- video stream is attaching");
          mediaStream.addTrack(createVideoTrack(useFrontFacingCamera));
          // For callType 3 the video track is added, and then its source is disposed straight
          // away.
          if (callType == SCREEN){
                videoSource.dispose();
          }
      }
      //audio stream always attaching
      audioSource = factory.createAudioSource(getAudioConstraint());
      mediaStream.addTrack(factory.createAudioTrack("ARDAMSa0", audioSource));
      callUser.get(clientid).pcObserver = new PCObserver(callUser.get(clientid).offer);
      callUser.get(clientid).pc = factory.createPeerConnection(iceServers, getPCConstraint(), callUser.get(clientid).pcObserver);
      Log.d("initPeerConnection","1-1 init pc " + clientid);
      callUser.get(clientid).pc.addStream(mediaStream);

      // This runs after the local peer connection exists. The command is sent to
      // DeviceCallActiveDevice before the reset below sets that field to null.
      if(DeviceTransferFromTVDeviceInProgress) {
          appendLog("Sending command to device to end call");
          sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_TRANSFER_ACTIVE_CALL_TO_MASTER.name(), DeviceCallActiveDevice, null);
          DeviceUser = new ChatUserViewModel();
          DeviceCallActive = false;
          DeviceCallStatus = false;
          DeviceCallActiveDevice = null;
          DeviceCallActionType = null;
          DeviceMuted = false;
          DeviceShowConversation = false;
          DeviceTransferFromTVDeviceInProgress = false;
          DeviceTransferToTVDeviceInProgress = false;
          transferCallParam = new CallFromTVParams();
      }

  }

  /**
   * Builds the same local stream as initPeerConnectionForOne but creates no peer connection. Group
   * members attach it later.
   */
  protected void initPeerConnection() {
      Log.d("initPeerConnection", "general - initPeerConnection");
      if (factory == null){
          factory = new PeerConnectionFactory();
      }

      mediaStream = factory.createLocalMediaStream("ARDAMS");
      if(callType == VIDEO || callType == SCREEN) {
          Log.d("initPeerConnection", "general - video stream is attaching");
          mediaStream.addTrack(createVideoTrack(useFrontFacingCamera));
          if (callType == SCREEN){
                videoSource.dispose();
          }
      }
      audioSource = factory.createAudioSource(getAudioConstraint());
      mediaStream.addTrack(factory.createAudioTrack("ARDAMSa0", audioSource));
      Log.d("Socket", "initPeer finished");
  }

  /**
   * Method for starting ringing
   * @param type - 0 = ringing, 1 = calling, other = busy
   *             1st get audio
   *             2nd start appropriate ringing instance
   */
  protected void startRinging(final int type){
    // stopRinging posts its work first, and the playback below is posted later to the same
    // handler, so the old sound and vibration are stopped before the new ones start.
    stopRinging();
    initAudioManager();
    if (callType == AUDIO && type ==1) {
      audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
      audioManager.setSpeakerphoneOn(false);
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        int mode = audioManager.getRingerMode();
        //ringing
        if (mode==AudioManager.RINGER_MODE_NORMAL){
          if (type==0) {
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.phone_ringing);
            mediaPlayer.start();
            // Pattern {0, 500, 500} with repeat index 0 means no delay, 500 ms on, 500 ms off,
            // looping until vibrator.cancel().
            vibrator.vibrate(new long[]{0, 500, 500}, 0);
          }
          else if (type==1){
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.phone_calling);
            mediaPlayer.start();
          }
          else {
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.busy);
            mediaPlayer.start();
          }
        }
        else if (mode == AudioManager.RINGER_MODE_VIBRATE){
          if (type==0){vibrator.vibrate(new long[]{0, 500, 500}, 0);}
          else if (type==1){mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.phone_calling);mediaPlayer.start();}
          else {vibrator.vibrate(new long[]{0, 500, 500}, 0);}
        }
      }
    });
  }




  /**
   * Method for stopping ringing
   */
  protected void stopRinging(){
    handler.post(new Runnable() {
      @Override
      public void run() {

          if (mediaPlayer != null) {
              if (mediaPlayer.isPlaying()) mediaPlayer.stop();
              mediaPlayer = null;
          }
          vibrator.cancel();
      }
    });
  }


  /**
   * Method for starting AudioManager
   */
  protected void initAudioManager(){
    // Any previous manager is closed first, so only one instance stays open.
    resetAudioManager();
    audioManager=AppRTCAudioManager.create(context);
    audioManager.setMode(AudioManager.MODE_RINGTONE);
    audioManager.init();
  }

  protected void resetAudioManager(){
    if (audioManager!=null){
      audioManager.close();
      audioManager=null;
    }
  }


  /**
   * Method for creating VideoCapturer
   *
   * @param useFrontCam true to try front facing cameras first
   * @return VideoCapturer to provide VideoTrack
   */
  protected  VideoCapturer getVideoCapturer(boolean useFrontCam){
    // Front cameras are tried first only when asked for. The fallback loop goes over every camera,
    // front ones included.
    CameraEnumerator enumerator = new Camera1Enumerator(false);
    final String[] deviceNames = enumerator.getDeviceNames();

    // First, try to find front facing camera
    if (useFrontCam) {
      Log.d("MelrerioChatService", "Looking for front facing cameras.");
      for (String deviceName : deviceNames) {
        if (enumerator.isFrontFacing(deviceName)) {
          Log.d("MelrerioChatService", "Creating front facing camera capturer.");
          VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

          if (videoCapturer != null) {
            return videoCapturer;
          }
        }
      }
    }

    // Front facing camera not found or not wanted, take any camera
    Log.d("MelrerioChatService", "Looking for other cameras.");
    for (String deviceName : deviceNames) {
      Log.d("MelrerioChatService", "Creating other camera capturer.");
      VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

      if (videoCapturer != null) {
        return videoCapturer;
      }
    }

    // This exception passes up through createVideoTrack into both initPeerConnection methods.
    throw new RuntimeException("Failed to open capturer");
  }

  /**
   * Method for creating VideoTrack
   *
   * @return VideoTrack
   */
  protected  VideoTrack createVideoTrack (boolean useFrontCam){
    // Any earlier video source is disposed before the new one is created. localRender must already
    // be set, because the local VideoRenderer wraps it.
    VideoCapturer capturer  = getVideoCapturer(useFrontCam);
    videoCapturer = capturer;
    if (videoSource!=null) {
        try{videoSource.dispose();}catch(Exception e){}videoSource = null;
    }
    videoSource =factory.createVideoSource(capturer);
    // Requests 1280x720 at 30 fps.
    capturer.startCapture(1280, 720, 30);
      String videofacing = "";
      if(useFrontCam){videofacing = "frontFacing";} else {videofacing = "backFacing";}
      // The track id gets a suffix, for example "ARDAMSv0frontFacing".
      videoTrack = factory.createVideoTrack("ARDAMSv0" + videofacing, videoSource);
    localRenderer = new VideoRenderer(localRender);
    videoTrack.addRenderer(localRenderer);
      Log.d("Socket", "videoTrack " +videoTrack.kind());
    return videoTrack;
  }

  /**
   * outgoingCall must be non-null here. The animation drawable is fetched again from the view on
   * each call. Video calls get the darker background.
   */
  public void onMyConnectionDisconnected(final boolean disconnected){
    handler.post(new Runnable() {
      public void run() {
        if (disconnected){

          if (callType==VIDEO){
            outgoingCall.findViewById(R.id.rlOutgoingView).setBackgroundResource(R.color.black_transparent);
          }else {
            outgoingCall.findViewById(R.id.rlOutgoingView).setBackgroundResource(R.color.transparent);
          }
          outgoingCall.findViewById(R.id.connection_text).setVisibility(View.VISIBLE);
          ((TextView) outgoingCall.findViewById(R.id.connection_text)).setText("Connection lost.\nTrying to reconnect.");
          outgoingCall.findViewById(R.id.connection_dots).setVisibility(View.VISIBLE);
          animDots = (AnimationDrawable) ((ImageView) outgoingCall.findViewById(R.id.connection_dots)).getDrawable();

          animDots.start();

        }
        else{
          outgoingCall.findViewById(R.id.rlOutgoingView).setBackgroundResource(R.color.transparent);
          outgoingCall.findViewById(R.id.connection_text).setVisibility(View.GONE);
          ((TextView) outgoingCall.findViewById(R.id.connection_text)).setText("");
          outgoingCall.findViewById(R.id.connection_dots).setVisibility(View.GONE);
          animDots = (AnimationDrawable) ((ImageView) outgoingCall.findViewById(R.id.connection_dots)).getDrawable();
          animDots.stop();
        }
      }
    });
  }

  public void onGroupMemberDisconnected(final VideoCallView internalOffer, final boolean disconnected){
    handler.post(new Runnable() {
      public void run() {
        // only the first call entry is checked
        Iterator<Map.Entry<String, MelrerioCallData>> iterator = callUser.entrySet().iterator();
        if (iterator.hasNext()) {
          final Map.Entry<String, MelrerioCallData> client = iterator.next();
          // Entries are matched by CallerInt, while the adapter status is keyed by CalleeInt.
          if (client.getValue().offer.CallerInt == internalOffer.CallerInt) {
            // Posting again puts the status update in a later handler turn than the lookup.
            handler.post(new Runnable() {
              public void run() {
                if (disconnected) {
                  userAdapter.updateStatus(client.getValue().offer.CalleeInt, GroupCallAdapter.USER_DISCONNECTED);
                  // On a TV the same change is also forwarded to the master device.
                  if (globApp.getIsTV()) {
                    sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_GROUPCALL_MEMBER_DISCONNECTED.name(), globApp.getLoggedUserId(), String.valueOf(client.getValue().offer.CalleeInt));
                  }
                } else {
                    userAdapter.updateStatus(client.getValue().offer.CalleeInt, GroupCallAdapter.USER_ACCEPTED);
                  if (globApp.getIsTV()) {
                    sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_GROUPCALL_MEMBER_ACCEPTED.name(), globApp.getLoggedUserId(), String.valueOf(client.getValue()));
                  }
                }
              }
            });
          }
        }
      }
    });
  }

  public void onVideoDisconnected(){
    handler.post(new Runnable() {
      public void run() {
        if (outgoingCall!=null) {
          outgoingCall.findViewById(R.id.rlOutgoingView).setBackgroundResource(R.color.black_transparent);
          outgoingCall.findViewById(R.id.connection_text).setVisibility(View.VISIBLE);
          ((TextView) outgoingCall.findViewById(R.id.connection_text)).setText("Connection lost.\nTrying to reconnect.");
          outgoingCall.findViewById(R.id.connection_dots).setVisibility(View.VISIBLE);
          animDots = (AnimationDrawable) ((ImageView) outgoingCall.findViewById(R.id.connection_dots)).getDrawable();
          // Starts the dots in a later handler turn than the visibility change above.
          handler.post(new Runnable() {
            public void run() {
              animDots.start();
            }
          });
        }
      }
    });
  }

  public void onAudioDisconnected(){

    handler.post(new Runnable() {
      public void run() {
        if (outgoingCall!=null) {
          outgoingCall.findViewById(R.id.connection_text).setVisibility(View.VISIBLE);
          ((TextView) outgoingCall.findViewById(R.id.connection_text)).setText("Connection lost.\nTrying to reconnect.");
          outgoingCall.findViewById(R.id.connection_dots).setVisibility(View.VISIBLE);
          animDots = (AnimationDrawable) ((ImageView) outgoingCall.findViewById(R.id.connection_dots)).getDrawable();
          handler.post(new Runnable() {
            public void run() {
              animDots.start();
            }
          });
        }
      }
    });
  }

    // Prefer Opus on the audio m-line and tune its fmtp parameters
    private String changeSDP(String sdp) {
        // The loop overwrites its indexes, so only the last m=audio line, the last m=video line
        // and the last opus/48000/2 payload type are kept. The SDP is returned unchanged when
        // there is no audio m-line or no opus rtpmap.
        String[] lines = sdp.split("\r\n");
        int mLineIndex = -1;
        int mVLineIndex = -1;
        String opus48kRtpMap = null;
        Pattern isac16kPattern = Pattern.compile("^a=rtpmap:(\\d+) ISAC/16000[\r]?$");
        Pattern opus48kPattern = Pattern.compile("^a=rtpmap:(\\d+) opus/48000/2[\r]?$");

        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].startsWith("m=audio ")) {
                mLineIndex = i;
                continue;
            }

            if (lines[i].startsWith("m=video")) {
                mVLineIndex = i;
                continue;
            }

            Matcher opus48kMatcher = opus48kPattern.matcher(lines[i]);
            if (opus48kMatcher.matches()) {
                opus48kRtpMap = opus48kMatcher.group(1);
            }
        }
        if (mLineIndex == -1) {
            Log.d("AUDIO", "No m=audio line, so can't prefer iSAC");
            return sdp;
        }

        String sCodecRtpMap = opus48kRtpMap;

        if (sCodecRtpMap == null) {
            Log.d("AUDIO", "No ISAC/16000 or opus/4800/2 line, so can't do change");
            return sdp;
        }

        // The m-line has the form "m=<media> <port> <proto> <payload types>". The first three
        // tokens are copied as they are. The opus payload type is put first, and the rest keep
        // their order with that one removed so it does not appear twice. Example: "m=audio 9
        // UDP/TLS/RTP/SAVPF 103 111 9" with opus 111 becomes "m=audio 9 UDP/TLS/RTP/SAVPF 111 103
        // 9". A line with fewer than three tokens throws ArrayIndexOutOfBoundsException.
        String[] origMLineParts = lines[mLineIndex].split(" ");
        StringBuilder newMLine = new StringBuilder();

        int origPartIndex = 0;
        newMLine.append(origMLineParts [origPartIndex++]).append(" ");
        newMLine.append(origMLineParts [origPartIndex++]).append(" ");
        newMLine.append(origMLineParts [origPartIndex++]).append(" ");
        newMLine.append(sCodecRtpMap);

        for (; origPartIndex < origMLineParts.length; ++origPartIndex) {
            if (!origMLineParts[origPartIndex].equals(sCodecRtpMap)) {
                newMLine.append(" ").append(origMLineParts[origPartIndex]);
            }
        }

        lines[mLineIndex] = newMLine.toString();

        StringBuilder newSdpDescription = new StringBuilder();
        int i = 0;
        for (String line : lines) {
            // Every a=fmtp line after the audio m-line gets the suffix, not only the opus one. It
            // runs up to the video m-line, or to the end when there is none. When the video
            // section comes before the audio one, no fmtp line is changed.
            if (line.startsWith("a=fmtp:") && i > mLineIndex && (mVLineIndex == -1 || i < mVLineIndex)) {
                line = line + "; stereo=0; sprop-stereo=0; maxaveragebitrate=120000; x-google-min-bitrate=64; x-google-max-bitrate=255";
            }

            // Every line is rejoined with CRLF, so the result always ends in CRLF. split() drops
            // trailing empty strings, so blank lines at the end of the input are not kept.
            newSdpDescription.append(line).append("\r\n");
            i++;
        }
        return newSdpDescription.toString();
    }

    // SET VIDEO BIT RATE
    private static String setStartBitrate(
            String sdpDescription, int bitrateKbps) {
        // Only the first VP8/90000 rtpmap counts. A new fmtp line is inserted directly after it,
        // and it is not merged with any existing a=fmtp line for the same payload type. Example:
        // "a=rtpmap:96 VP8/90000" with 1000 adds "a=fmtp:96 x-google-start-bitrate=1000". With no
        // VP8 rtpmap the input is returned as is.
        String[] lines = sdpDescription.split("\r\n");
        int lineIndex = -1;
        String vp8RtpMap = null;
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        String vp8Pattern = "^a=rtpmap:(\\d+) VP8/90000[\r]?$";
        Pattern r = Pattern.compile(vp8Pattern);

        for (int i = 0; i < lines.length; ++i) {
            Matcher m = r.matcher(lines[i]);
            if (m.matches()) {
                vp8RtpMap = m.group(1);
                lineIndex = i;
                break;
            }
        }
        if (vp8RtpMap == null) {
            Log.e("BITRATE", "No rtpmap for VP8 codec");
            return sdpDescription;
        }
        Log.d("BITRATE", "Found rtpmap " + vp8RtpMap + " at " + lines[lineIndex]);

        StringBuilder newSdpDescription = new StringBuilder();
        for (int i = 0; i < lines.length; ++i) {
            newSdpDescription.append(lines[i]).append("\r\n");
            if (i == lineIndex) {
                String bitrateSet = "a=fmtp:" + vp8RtpMap
                        + " x-google-start-bitrate=" + bitrateKbps;
                Log.d("BITRATE", "Add remote SDP line: " + bitrateSet);
                newSdpDescription.append(bitrateSet).append("\r\n");
            }
        }
        return newSdpDescription.toString();
    }

    protected void initIncomingCall(final ChatUserViewModel user){
        // Per-call device state is reset here, so a TV picked during an earlier call does not
        // carry over.
        DeviceUser = new ChatUserViewModel();
        DeviceCallActive = false;
        DeviceCallActiveDevice = null;
        DeviceMuted = false;
        DeviceShowConversation = false;
        DeviceCallStatus=false;
        callTransferRequested = false;

        if(callType==AUDIO)
        {

        }

        if(callType==VIDEO)
        {

        }

        boolean hasTvDevices;
        if(getMe().ChatTVDeviceList.size()>0)
        {
            hasTvDevices=true;
        }
        else
        {
            hasTvDevices=false;
        }

        Log.d("Socket","before initView");
        flagReset = true;
        Log.d("Socket","flagReset "+ flagReset);
        incomingCall = (RelativeLayout) inflater.inflate(R.layout.webrtc_incoming_call, null);
        Log.d("Socket","initView");

        // On a TV, in-process receivers are told to stop motion detection before the call UI
        // appears.
        if(globApp.getIsTV()) {
            Intent intent = new Intent("stop_motion_detection_action");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        // A full-width TYPE_PHONE overlay drawn over other apps that keeps the screen on while
        // shown. Adding it needs the overlay permission checked below.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        // This is the object serialised and sent to the TV when answering there.
        outgoingCallUser = user;
        params.screenOrientation = 512;
        // This replaces the TRANSLUCENT format passed to the constructor.
        params.format = PixelFormat.RGBA_8888;
        Log.d("Socket","after initView");

        final ImageView image = (ImageView) incomingCall.findViewById(R.id.ibIncomingPicture);
        final ImageView btnAnswerOnTv= (ImageView)incomingCall.findViewById(R.id.btnAnswerOnTv);
        final RelativeLayout rlDevicesList = (RelativeLayout)incomingCall.findViewById(R.id.rlDevicesList);
        if (hasTvDevices==true)
        {
            btnAnswerOnTv.setVisibility(View.VISIBLE);
        }
        final ImageView ivAction = (ImageView)incomingCall.findViewById(R.id.ibAction);
        final ImageView ivAccept = (ImageButton) incomingCall.findViewById(R.id.ibIncomingAccept);
        final ImageView ivCamera = (ImageButton) incomingCall.findViewById(R.id.ibIncomingVideo);
        final ImageView ivDecline = (ImageButton) incomingCall.findViewById(R.id.ibDisconnect);

        // The blink is cleared on touch and set again when the button is released without reaching
        // a target.
        animation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.blink);
        ivAction.setAnimation(animation);
        ivAction.bringToFront();
        animation.start();
        // Dragging the action button onto a target selects answer, video, decline or answer on TV
        ivAction.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // Drag to select. DOWN stores the start position and the finger-to-view offset.
                // MOVE snaps onto a target, and UP acts on the last one selected. Codes: 0 none, 1
                // accept, 2 decline, 3 video, 4 answer on TV.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        actionSelected = 0;
                        buttonPositionX = v.getX();
                        buttonPositionY = v.getY();

                        dX = v.getX() - event.getRawX();
                        dY = v.getY() - event.getRawY();
                        ivAction.clearAnimation();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        ivAction.clearAnimation();

                        // Adding the offset saved on DOWN keeps the grab point under the finger,
                        // so the view does not jump to the touch position.
                        x = event.getRawX() + dX;
                        y = event.getRawY() + dY;

                        // The targets are tested in a fixed order: accept, camera, decline, then
                        // TV. The first match wins, so a diagonal drag favours the horizontal
                        // targets. Example: with ivAccept at x=600 and width 120, the snap happens
                        // once x >= 480 and places the button at 600 - 30 = 570. The divisions are
                        // integer divisions.
                        if(x >= ivAccept.getX() - ivAccept.getWidth())
                        {
                            v.setX(ivAccept.getX() - ivAccept.getWidth() / 4);
                            v.setY(ivAccept.getY() - ivAccept.getHeight() / 4);
                            actionSelected = ANSWER;
                        }
                        else if(x <= ivCamera.getX() + ivCamera.getWidth() / 3)
                        {
                            v.setX(ivCamera.getX() - ivCamera.getWidth() / 4);
                            v.setY(ivCamera.getY() - ivCamera.getHeight() / 4);
                            actionSelected = CAMERA;
                        }
                        else if(y >= ivDecline.getY() - ivDecline.getHeight())
                        {
                            v.setX(ivDecline.getX() - ivDecline.getWidth() / 4);
                            v.setY(ivDecline.getY() - ivDecline.getHeight() / 4);
                            actionSelected = DECLINE;
                        }
                        else if(y <= btnAnswerOnTv.getY() + btnAnswerOnTv.getHeight() / 3 && hasTvDevices)
                        {
                            v.setX(btnAnswerOnTv.getX() - btnAnswerOnTv.getWidth() / 4);
                            v.setY(btnAnswerOnTv.getY() - btnAnswerOnTv.getHeight() / 4);
                            actionSelected = 4;
                        }
                        else
                        {
                            v.setX(x);
                            v.setY(y);
                            actionSelected = 0;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        switch(actionSelected)
                        {
                            case 0:
                                ivAction.setX(buttonPositionX);
                                ivAction.setY(buttonPositionY);
                                ivAction.setAnimation(animation);
                                break;
                            case ANSWER:
                                ivAction.clearAnimation();
                                incomingCallActive = false;
                                answerCall(user);
                                break;
                            case DECLINE:
                                ivAction.clearAnimation();
                                incomingCallActive = false;
                                declineCall();
                                break;
                            // The video target calls the same answerCall as accept.
                            case CAMERA:
                                ivAction.clearAnimation();
                                incomingCallActive = false;
                                answerCall(user);
                                break;
                            case 4:
                                ivAction.clearAnimation();
                                incomingCallActive = false;
                                answerOnDevice(rlDevicesList);
                                break;
                            default:
                                ivAction.setX(buttonPositionX);
                                ivAction.setY(buttonPositionY);
                                ivAction.setAnimation(animation);
                                break;
                        }
                        break;
                }
                // Raising the view on every event keeps it drawn above the targets. Returning true
                // consumes DOWN, so MOVE and UP keep arriving here.
                v.bringToFront();
                return true;
            }
        });

        if(hasTvDevices)
        {
            DeviceUser = new ChatUserViewModel();
            DeviceUser = user;
            final ListView listOfTvs = (ListView)incomingCall.findViewById(R.id.listOfTvs);

            final ArrayList<ListTvsItem> listTvsItem = new ArrayList<>();

            for (int i = 0; i < getMe().ChatTVDeviceList.size(); i++) {
                ChatUserTvDevicesModel userDevice = getMe().ChatTVDeviceList.get(i);
                // Status 0 is shown as online.
                ListTvsItem item  = new ListTvsItem(userDevice.IdDevice, userDevice.DeviceName, (userDevice.Status == 0)? true : false, true);
                listTvsItem.add(item);
            }

            ListOfTvsAdapter tvDataAdapter = new ListOfTvsAdapter(this);
            tvDataAdapter.addAll(listTvsItem);
            listOfTvs.setAdapter(tvDataAdapter);

            listOfTvs.setOnItemClickListener((parent, view, position, id) -> {
                ListTvsItem tvItem = listTvsItem.get(position);

                // Tapping the device already chosen for this call does nothing. An offline device
                // only shows a toast.
                if(DeviceCallActiveDevice == null || tvItem.DeviceId != DeviceCallActiveDevice)
                {
                    if(tvItem.isOnline)
                    {
                        incomingCall.findViewById(R.id.rlDevicesList).setVisibility(View.INVISIBLE);
                        DeviceUser = new ChatUserViewModel();
                        DeviceUser = user;
                        DeviceCallActiveDevice = tvItem.DeviceId;
                        DeviceCallActionType = 2;

                        // In a one-to-one call, the recall data holds the single caller, and only
                        // the entry for the last profile id is flagged CalleeIsTv. In a group
                        // call, every non-null entry is flagged.
                        if(!isGroupCall)
                        {
                            recallUser = new RecallUser();
                            recallUser.profileIds = new String[]{user.ProfileId.toString()};
                            recallUser.picture = user.ProfilePicture;
                            recallUser.job = user.CurrentJob;
                            recallUser.name = user.FullName;
                            recallUser.userIds = new String[]{String.valueOf(user.IdChatUsers)};

                            String profileId = callUserLastProfileId();

                            if(callUser != null && callUser.get(profileId).offer != null)
                                callUser.get(profileId).offer.CalleeIsTv = true;
                        }
                        else
                        {
                            recallUser = new RecallUser();
                            recallUser.picture = user.ProfilePicture;
                            recallUser.job = user.CurrentJob;
                            recallUser.name = user.FullName;

                            Iterator<Map.Entry<String, MelrerioCallData>> it = callUser.entrySet().iterator();

                            while (it.hasNext()) {
                                Map.Entry<String, MelrerioCallData> pair = it.next();

                                if(pair.getValue() != null)
                                    pair.getValue().offer.CalleeIsTv = true;
                            }
                        }

                        Gson gson = new Gson();
                        sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_ANSWER.name(), tvItem.DeviceId, gson.toJson(outgoingCallUser));
                    }
                    else
                    {
                        Toast.makeText(context, "You can not use non active TV device.", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // Tapping the list area outside an item hides the device list.
            rlDevicesList.setOnClickListener(v -> {
                if(rlDevicesList.getVisibility() == View.VISIBLE)
                {
                    rlDevicesList.setVisibility(View.INVISIBLE);
                }
            });
        }
        else
        {
            btnAnswerOnTv.setEnabled(false);
        }


        // One-to-one calls show the name and job. Group calls show "<caller> in <group>" and hide
        // the job line. Names go through Html.fromHtml, so markup in them is rendered.
        if(!isGroupCall)
        {
            Log.d("Socket","incoming call - view 1");
            ((TextView) incomingCall.findViewById(R.id.txtIncomingUser)).setText(Html.fromHtml(user.FullName));
            handler.post(() ->
            {
                mImageLoader.displayImage(Helper.getPicture(1,user.ProfilePicture, 1), image, Helper.getDisplayImageOptionsChatCall(1, this.getResources()));
            });
            ((TextView) incomingCall.findViewById(R.id.txtIncomingUserTitle)).setText(user.CurrentJob);
        }
        else
        {
            Log.d("Socket","incoming call - view 2");
            ((TextView) incomingCall.findViewById(R.id.txtIncomingUser)).setText(Html.fromHtml(user.CallerFullName + " in " + user.FullName));
            String s;

            // When the group image does not exist, the caller's profile picture is shown instead.
            if(Helper.ImageExists(Helper.getPicture(7, user.GroupId + ".jpg", 5)))
            {
                s = Helper.getPicture(7,user.GroupId + ".jpg", 5);
            }
            else
            {
                s = Helper.getPicture(1, user.ProfilePicture, 1);

            }

            mImageLoader.displayImage(s, image, Helper.getDisplayImageOptionsChatCall(1, this.getResources()));
            ((TextView) incomingCall.findViewById(R.id.txtIncomingUserTitle)).setVisibility(View.INVISIBLE);
        }

        String callTypeText="";
        // callType 1 is audio, 2 is video and 3 is screen share. Any other value leaves only the
        // group prefix. A non-group call has an empty prefix, so the text starts with the space
        // from the format.
        switch (callType)
        {
            case AUDIO:
                callTypeText="Audio Call...";
                break;
            case VIDEO:
                callTypeText="Video Call...";
                break;
            case SCREEN:
                callTypeText="Screen Share...";
                break;
        }
        ((TextView)incomingCall.findViewById(R.id.txtCallStatusTime)).setText(String.format("%s %s", isGroupCall ? "Group " : "", callTypeText));

        messageToSend = (EditText) incomingCall.findViewById(R.id.writeMessageWrapper);
        // After a reply is sent successfully, the field is cleared, the panel hidden and the
        // decline button's click listener run. Returning false lets the IME continue its default
        // handling.
        messageToSend.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if(sendMessage(messageToSend.getText().toString(), user, 0))
                {
                    messageToSend.setText("");
                    incomingCall.findViewById(R.id.message).setVisibility(View.INVISIBLE);
                    incomingCall.findViewById(R.id.ibDisconnect).callOnClick();
                    incomingCallActive=false;
                }
            }
            return false;
        });

        incomingCall.findViewById(R.id.send).setOnClickListener((v) -> {
            if(sendMessage(messageToSend.getText().toString(), user, 0))
            {
                messageToSend.setText("");
                incomingCall.findViewById(R.id.message).setVisibility(View.INVISIBLE);
                incomingCall.findViewById(R.id.ibDisconnect).callOnClick();
                incomingCallActive=false;
            }
        });


        // Cancel only hides the panel and the keyboard. The call keeps ringing.
        incomingCall.findViewById(R.id.cancel).setOnClickListener((v) -> {
            incomingCall.findViewById(R.id.message).setVisibility(View.INVISIBLE);
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(messageToSend.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

        });

        incomingCall.findViewById(R.id.ibIncomingChat).setOnClickListener((v) -> {
            incomingCall.findViewById(R.id.message).setVisibility(View.VISIBLE);
            messageToSend.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(messageToSend, InputMethodManager.SHOW_IMPLICIT);
        });


        Log.d("Socket","incoming call -before quick");
        ListView listView = (ListView) incomingCall.findViewById(R.id.list);
        Log.d("Socket","incoming call -before adapter");
        MessagesAdapter adapter = new MessagesAdapter(this, R.layout.listitem_quickmessage, R.id.text, getResources().getStringArray(R.array.quick_messages));

        listView.setAdapter(adapter);
        // Tapping a quick message only fills the field. It still has to be sent with Send or Done.
        listView.setOnItemClickListener((parent, view, position, id) -> messageToSend.setText(((TextView)view.findViewById(R.id.text)).getText()));
        Log.d("Socket","incoming call -init view");


        View overlayView = incomingCall.findViewById(R.id.overlay);
        setupProximityOverlayView(overlayView);
        Log.e("Melrerio Chat Service","Before Handler add view");
        // Without overlay permission on API 23+, the view is never added, a toast is shown and the
        // call is declined. Ringing starts only after the view is added.
        handler.post(()-> {
            Log.e("Melrerio Chat Service","In Handler add view");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(context)) {
                    windowManager.addView(incomingCall, params);
                    startRinging(0);
                } else {

                    Toast.makeText(context, "You are about to receive a call but you do not have permissions enabled.\nGo to advanced apps permission and enable it.", Toast.LENGTH_LONG).show();
                    incomingCallActive = false;
                    declineCall();
                }
            } else {
                windowManager.addView(incomingCall, params);
                startRinging(0);
            }
        });

        // The timer is armed here rather than in the posted block, so it is scheduled even when
        // the overlay cannot be shown.
        reScheduleEndCallTimer(true,END_CALL);
    }

    private void answerCall(ChatUserViewModel item) {
        proximitySensorInteractor.removeAllListeners();
        if (!isGroupCall) {
            if (myClients != null)
                stopOtherClients(myClients, 1);


            if (windowManager != null && incomingCall != null) {
                windowManager.removeView(incomingCall);
                incomingCall = null;
            }



            stopRinging();


            String profileId = callUserLastProfileId();
            if (callUser != null && callUser.get(profileId).offer != null) {

                recallUser = new RecallUser();
                recallUser.profileIds = new String[]{item.ProfileId.toString()};
                recallUser.picture = item.ProfilePicture;
                recallUser.job = item.CurrentJob;
                recallUser.name = item.FullName;
                recallUser.userIds = new String[]{String.valueOf(item.UserId)};


                initOutgoingCall(true, item.FullName, item.ProfilePicture, item.CurrentJob);



                chatProxy.invoke("answerCallTv",
                        callUser.get(profileId).offer.GroupId.toString(),
                        socketClientInfo.profileIntId,
                        socketClientInfo.profileId,
                        callUser.get(profileId).offer.CalleeVideoId == null ? null : callUser.get(profileId).offer.CalleeVideoId.toString(),
                        callUser.get(profileId).offer.CallerVideoId == null ? null : callUser.get(profileId).offer.CallerVideoId.toString(),
                        1,
                        true,
                        (callType == VIDEO || callType == SCREEN),
                        false,
                        false,
                        null,
                        null).done( callResult ->  {

                }).onError( errorCallback -> {
                    Log.d("answerCallTv", "answerCallTv " + errorCallback);
                });

            } else {
                Log.d("Socket", "Is this reset OK? - 5");
                Log.d("resetCall", "ivAccept.setOnClickListener 1 *****************************************************************************");
                resetCall(false);
            }
        } else {
            if(item.FullName.isEmpty()) item.FullName = getGroupNameResult;

            recallUser = new RecallUser();
            recallUser.picture = item.ProfilePicture;
            recallUser.job = item.CurrentJob;
            recallUser.name = item.FullName;

            if (myClients != null)
                stopOtherClients(myClients, 1);

            if (windowManager != null && incomingCall != null) {
                windowManager.removeView(incomingCall);
                incomingCall = null;
            }

            stopRinging();
            if (callUser != null) {

                // Only the first pending call is answered
                Iterator<Map.Entry<String, MelrerioCallData>> iterator = callUser.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<String, MelrerioCallData> itm = iterator.next();

                    Log.d("Socket", "incomingCall Name:"+item.FullName+" Job: "+item.CurrentJob);

                    Log.d("Socket", "ibIncomingAccept iterator" + itm.getKey());

                    initOutgoingCall(true, item.FullName, item.ProfilePicture, item.CurrentJob);

                    chatProxy.invoke("answerGroupCall",
                            itm.getValue().offer.GroupId.toString(),
                            socketClientInfo.profileIntId,
                            socketClientInfo.profileId,
                            itm.getValue().offer.CalleeVideoId == null ? null : itm.getValue().offer.CalleeVideoId.toString(),
                            itm.getValue().offer.CallerVideoId == null ? null : itm.getValue().offer.CallerVideoId.toString(),
                            1,
                            true,
                            (callType == VIDEO || callType == SCREEN),
                            false,
                            false,
                            null,
                            null).done(obj -> {}).onError(obj -> {});

                } else {

                    Log.d("Socket", "Is this reset OK? - 6");Log.d("resetCall", "ivAccept.setOnClickListener 2 *****************************************************************************");
                    resetCall(false);
                }


            } else {

                Log.d("Socket", "Is this reset OK? - 7");Log.d("resetCall", "ivAccept.setOnClickListener 3 *****************************************************************************");
                resetCall(false);
            }

        }
    }

    private void declineCall() {
        proximitySensorInteractor.removeAllListeners();

        if (!isGroupCall) {
            if (myClients  != null)
                stopOtherClients(myClients, 1);

            String profileId = callUserLastProfileId();
            if (callUser != null && callUser.get(profileId).offer != null) {

                chatProxy.invoke("answerCallTv",
                        callUser.get(profileId).offer.GroupId.toString(),
                        callUser.get(profileId).offer.CalleeInt,
                        socketClientInfo.profileId,
                        callUser.get(profileId).offer.CalleeVideoId == null ? null : callUser.get(profileId).offer.CalleeVideoId.toString(),
                        callUser.get(profileId).offer.CallerVideoId == null ? null : callUser.get(profileId).offer.CallerVideoId.toString(),
                        0,
                        false,
                        false,
                        false,
                        false,
                        null,
                        null).done( callResult ->  {

                }).onError( errorCallback -> {

                });

                Log.d("Socket", "before reset - answerCall");Log.d("resetCall", "ivDecline.setOnClickListener 1 *****************************************************************************");
                resetCall(false);


            } else {
                Log.d("Socket", "Is this reset OK? - 3");

                Log.d("resetCall", "ivDecline.setOnClickListener 2 *****************************************************************************");
                resetCall(false);
            }
        } else {

            if (myClients  != null)
                stopOtherClients(myClients, 1);


            if (callUser != null) {
                // Only the first pending call is declined
                Iterator<Map.Entry<String, MelrerioCallData>> iterator = callUser.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<String, MelrerioCallData> itm = iterator.next();
                    Log.d("Socket", "initIncomingCall - ibDecline " + itm.getKey());

                    chatProxy.invoke("answerGroupCall",
                            itm.getValue().offer.GroupId.toString(),
                            itm.getValue().offer.CalleeInt,
                            socketClientInfo.profileId,
                            itm.getValue().offer.CalleeVideoId == null ? null : itm.getValue().offer.CalleeVideoId.toString(),
                            itm.getValue().offer.CallerVideoId == null ? null : itm.getValue().offer.CallerVideoId.toString(),
                            0,
                            false,
                            false,
                            false,
                            false,
                            null,
                            null).done(obj -> {}).onError(obj -> {});
                }

                Log.d("resetCall", "ivDecline.setOnClickListener 3 *****************************************************************************");
                resetCall(false);

            } else {
                Log.d("Socket", "Is this reset OK? - 4");

                Log.d("resetCall", "ivDecline.setOnClickListener 4 *****************************************************************************");
                resetCall(false);

            }

        }
    }

    private void answerOnDevice(RelativeLayout rlDevicesList) {
        if (rlDevicesList.getVisibility() == View.INVISIBLE) {
            rlDevicesList.setVisibility(View.VISIBLE);
            rlDevicesList.refreshDrawableState();
            rlDevicesList.bringToFront();
        } else rlDevicesList.setVisibility(View.INVISIBLE);
    }

    private boolean sendMessage(String input, ChatUserViewModel contact, int mess_type) {
        boolean status = false;
        Log.d("SendMessage", "sendMessage");
        if (input.equals("")) {
            Toast toast = Toast.makeText(context, "You can not send an empty message", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            Log.d("SendMessage", "empty");
        } else {
            sendMess(input, contact, mess_type);
            Log.d("SendMessage", "sendMess");
            status = true;
        }
        return status;

    }


    final void initUserBusy(Integer status) {
        startRinging(2);

        Log.d("CallStatus", "before reset UserBusy " + isGroupCall + " " + callType);

        handler.post(() -> {

            videoView.setOnClickListener(null);
            menuBar.setVisibility(View.GONE);
            outgoingCall.findViewById(R.id.rlBusyLayout).setVisibility(View.VISIBLE);

        });


        final ImageButton recall = (ImageButton) outgoingCall.findViewById(R.id.ibRecall);
        final Button cancel = (Button) outgoingCall.findViewById(R.id.ibBusyCancel);


        reScheduleEndCallTimer(false, 0);
        handler.postDelayed(endHelloAndLocalCallRunnable, 6000);

        cancel.setOnClickListener(view -> {

            handler.removeCallbacks(endHelloAndLocalCallRunnable);

            reScheduleEndCallTimer(false, 0);

            Log.d("resetCall", "cancel.setOnClickListener *****************************************************************************");

            if (DeviceCallActive) {
                sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), DeviceCallActiveDevice, null);
            }

            resetCall(true);


        });

        String outputText = getUserBusyTextByStatus(status);

        handler.post(() ->  ((TextView) outgoingCall.findViewById(R.id.txtCallStatusTime)).setText(outputText));




        Log.d("CallStatus", "stage 2 ");
        recall.setOnClickListener(view -> {

            handler.removeCallbacks(endHelloAndLocalCallRunnable);

            menuBar.setVisibility(View.VISIBLE);
            outgoingCall.findViewById(R.id.rlBusyLayout).setVisibility(View.GONE);
            listUsers.refreshDrawableState();

            reScheduleEndCallTimer(false, 0);

            outgoingParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            windowManager.updateViewLayout(outgoingCall, outgoingParams);

            stopRinging();
            if (!isSecurityCameraCall &&
                    !isLiveStreamCall &&
                    !DeviceCallActive) {

                startRinging(1);

            }
            ((TextView) outgoingCall.findViewById(R.id.txtCallStatusTime)).setText("Ringing...");


            if (!isGroupCall) {
                resetRecall();
                currentCallGroupId = recallUser.groupId;

                ArrayList<VideoCallView> offers = new ArrayList<VideoCallView>();

                VideoCallView offerLocal = new VideoCallView();
                offerLocal.GroupId = UUID.fromString(recallUser.groupId);

                offerLocal.CallerId = getMe().ProfileId;
                offerLocal.CallerId = globApp.getUserLoggedInfo().GuidId;
                offerLocal.CallerInt = getMe().UserId;
                offerLocal.CallerVideoId = getMe().VideoId;
                offerLocal.CallerAudio = true;
                offerLocal.CallerVideo = recallUser.callType == VIDEO;
                offerLocal.CallerScreen = false;
                offerLocal.CallerIsTv = recallUser.isTv;

                offerLocal.CallerDevice = recallUser.deviceId;

                offerLocal.CalleeId = UUID.fromString(recallUser.profileIds[0]);
                offerLocal.CalleeInt = Integer.parseInt(recallUser.userIds[0]);
                String calleeVideoId = recallUser.videoIds[0];
                if (calleeVideoId != null) offerLocal.CalleeVideoId = UUID.fromString(calleeVideoId);
                else offerLocal.CalleeVideoId = null;
                offerLocal.CalleeScreen = false;
                offerLocal.CalleeVideo = false;
                offerLocal.CalleeAudio = false;

                offers.add(offerLocal);

                videoCounter = 0;


                call(offerLocal.GroupId,
                        offers,
                        false,
                        recallUser.callType,
                        recallUser.job, recallUser.picture, recallUser.name, true,
                        false,
                        recallUser.groupOwner,
                        recallUser.isTv,
                        globApp.getUniqueDeviceId(),
                        recallUser.deviceId,
                        false);

            } else {
                Log.d("resetCall", "recall.setOnClickListener *****************************************************************************");
                resetCall(false);

                currentCallGroupId = recallUser.groupId;

                ArrayList<VideoCallView> offers = new ArrayList<VideoCallView>();

                for (int i = 0; i < recallUser.profileIds.length; i++) {

                    VideoCallView offerLocal = new VideoCallView();
                    offerLocal.GroupId = UUID.fromString(recallUser.groupId);

                    offerLocal.CallerId = getMe().ProfileId;
                    offerLocal.CallerInt = getMe().UserId;
                    offerLocal.CallerVideoId = getMe().VideoId;
                    offerLocal.CallerAudio = true;
                    offerLocal.CallerVideo = recallUser.callType == VIDEO;
                    offerLocal.CallerScreen = false;
                    offerLocal.ProfilePicture = recallUser.profilePictures[i];
                    offerLocal.CallerIsTv = recallUser.isTv;
                    offerLocal.CallerDevice = recallUser.deviceId;


                    offerLocal.CalleeId = UUID.fromString(recallUser.profileIds[i]);
                    offerLocal.CalleeInt = Integer.parseInt(recallUser.userIds[i]);
                    offerLocal.CalleeVideoId = UUID.fromString(recallUser.videoIds[i]);
                    offerLocal.CalleeScreen = false;
                    offerLocal.CalleeVideo = false;
                    offerLocal.CalleeAudio = false;

                    offers.add(offerLocal);

                    videoCounter = 0;
                }
                call(UUID.fromString(recallUser.groupId),
                        offers,
                        true,
                        recallUser.callType,
                        null
                        , recallUser.picture, recallUser.name, recallUser.withPicture,
                        false,
                        recallUser.groupOwner,
                        recallUser.isTv,
                        globApp.getUniqueDeviceId(),
                        recallUser.deviceId,
                        false);

            }

        });

    }

    @NonNull
    protected String getUserBusyTextByStatus(Integer status) {
        String outputText = "Busy ...";
        switch (status) {
            case 4: {
                outputText = "The device is not ready. Please try gain later...";

                break;
            }
            case 3: {
                outputText = "This user is offline. Please try again later...";

                break;
            }
            case 2: {
                outputText = "This user is not using any of the supported web browsers for Melrerio Calls (Google Chrome, Mozilla Firefox). Please try again later...";

                break;
            }
            case 1: {
                outputText = "This user seems to be busy at this moment. Please try again later...";

                break;
            }
            case 0: {
                break;
            }
        }
        return outputText;
    }

    /**
     * Builds the call overlays for the current call. Audio calls also get a minimized bubble.
     * Setup wires every control, routes audio, and starts ringing or the peer connection unless
     * the call is active on another device. Requires inflater, windowManager, handler and globApp
     * to be set.
     */
    protected void initOutgoingCall(final boolean initiator, final String fullName, final String profilePic, final String currentJob) {
        // Set on every call, even when the connection is missing.
        flagReset = true;
        Log.d("Socket", "flagReset " + flagReset);
        Log.d("Socket", "\n\n" + "fullName " + fullName + "\n\n");
        // All call UI depends on the SignalR connection. Without it, only a toast is shown and no
        // windows are created or changed.
        if (chatconnection != null) {
            tvShow = false;
            DeviceMuted = false;
            DeviceShowConversation = false;

            if (callType == AUDIO) {

                outgoingCallMinimized = (RelativeLayout) inflater.inflate(R.layout.webrtc_outgoing_call_audio_minimized, null);
                outgoingCallMinimized.setVisibility(View.INVISIBLE);

                // 80 dp converted to pixels. At a scale of 2.0 it gives a 160 px square bubble.
                int bubbleSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());


                // A small overlay window that keeps the screen on. It is not focusable, so key
                // input stays with whatever is underneath. It is added immediately but starts
                // INVISIBLE.
                outgoingParamsMinimized = new WindowManager.LayoutParams(bubbleSize, bubbleSize,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

                windowManager.addView(outgoingCallMinimized, outgoingParamsMinimized);
                SimpleDraweeView profilePicFresco = (SimpleDraweeView) outgoingCallMinimized.findViewById(R.id.profilePic);
                final ChatUserViewModel user = new ChatUserViewModel();
                user.IsGroup = isGroupCall;
                user.WithPicture = true;
                user.GroupId = currentCallGroupId;
                user.ProfilePicture = profilePic;
                ChatProfilePicureUtils picureUtils = new ChatProfilePicureUtils(context);
                picureUtils.loadProfileImage(user, profilePicFresco, fullName, true);

            }

            // The full-screen layout is inflated once and then reused. Every later call to this
            // method rebinds views and replaces all listeners on it.
            if (outgoingCall == null) {
                outgoingCall = (RelativeLayout) inflater.inflate(R.layout.webrtc_outgoing_call, null);
            }
            Log.d("Socket", "initView");
            // Unlike the bubble, this window has no FLAG_NOT_FOCUSABLE. Without that flag it can
            // take key input, which the live stream description field relies on for typing.
            outgoingParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
            outgoingParams.gravity = Gravity.CENTER;
            menuBar = outgoingCall.findViewById(R.id.frOutgoingMenubar);
            menuItemsExceptDisconnect = outgoingCall.findViewById(R.id.extraMenuItems);
            videoView = (GLSurfaceView) outgoingCall.findViewById(R.id.glOutgoingView);

            typeConnection = (TextView) outgoingCall.findViewById(R.id.txtCallStatusTime);
            TextView txtTitle = (TextView) outgoingCall.findViewById(R.id.txtTitle);
            ImageView buttonSwitchCamera = (ImageView) outgoingCall.findViewById(R.id.button_switch_camera);
            ImageView buttonToggleCamera = (ImageView) outgoingCall.findViewById(R.id.button_camera);
            ImageButton buttonSwitchSpeaker = (ImageButton) outgoingCall.findViewById(R.id.button_switch_speaker);
            ImageButton btn_chat = (ImageButton) outgoingCall.findViewById(R.id.button_chat);
            final ImageButton btnMute = (ImageButton) outgoingCall.findViewById(R.id.button_mute);
            ImageButton ibDisconnect = (ImageButton) outgoingCall.findViewById(R.id.ibDisconnect);
            LinearLayout titleBar = (LinearLayout) outgoingCall.findViewById(R.id.title);
            TextView tvconnecting = (TextView) outgoingCall.findViewById(R.id.tvconnecting);
            final Button btnTV = (Button) outgoingCall.findViewById(R.id.ivTransferToTv);
            final Button btnApp = (Button) outgoingCall.findViewById(R.id.ivTransferToApp);
            ImageButton btnAnswerOnTv = (ImageButton) outgoingCall.findViewById(R.id.btnAnswerOnTv);
            RelativeLayout rlOnGoingCall = (RelativeLayout) outgoingCall.findViewById(R.id.rlOutgoingView);
            final RelativeLayout rlDevicesList = (RelativeLayout) outgoingCall.findViewById(R.id.rlDevicesList);
            final LinearLayout llMyCameraView = (LinearLayout) outgoingCall.findViewById(R.id.llMyCameraView);
            listUsers = (ListView) outgoingCall.findViewById(R.id.list_users);

            if (callType == VIDEO) {
                buttonToggleCamera.setEnabled(true);
            } else {
                buttonToggleCamera.setEnabled(false);
            }
            // The name is parsed as HTML, so markup and entities in it are interpreted.
            txtTitle.setText(Html.fromHtml(fullName));


            // Hiding chat button if Call On My Device and 1 to 1 call
            if (callOnMyDevice && !isGroupCall)
                btn_chat.setVisibility(View.GONE);

            if (callType == AUDIO) {
                Log.d("Socket", "initView -  1-1 Audio");
                videoView.setVisibility(View.GONE);
                llMyCameraView.setVisibility(View.GONE);
                Log.d("Socket", "initView -  1-1 Audio");
                // Show status and connection dots for a call on this device or on another device
                if (!DeviceCallActive) {
                    // A callee whose call is not on a device keeps the layout's own status text.
                    if (isIamCaller) {
                        typeConnection.setText("Ringing...");
                    }
                } else {
                    // Only action type 1 reads "Call from device". A null or any other value falls
                    // back to "Answered on device".
                    if (DeviceCallActionType != null && DeviceCallActionType.intValue() == 1) {
                        typeConnection.setText("Call from device...");
                    } else {
                        typeConnection.setText("Answered on device...");
                    }
                }
                if (!DeviceCallActive) {
                    outgoingCall.findViewById(R.id.connection_dots).setVisibility(View.VISIBLE);
                    animDots = (AnimationDrawable) ((ImageView) outgoingCall.findViewById(R.id.connection_dots)).getDrawable();
                    // Started through the handler instead of directly during setup.
                    handler.post(() -> animDots.start());
                }
            }

            if (callType == AUDIO && isGroupCall) {
                videoView.setVisibility(View.GONE);
                llMyCameraView.setVisibility(View.GONE);
            }

            if (callType == VIDEO || callType == SCREEN) {
                // The camera can only be switched when the call runs on this phone, not when it is
                // active on another device.
                buttonSwitchCamera.setVisibility(DeviceCallActive ? View.GONE : View.VISIBLE);

                buttonToggleCamera.setSelected(true);
                buttonToggleCamera.setImageResource(R.drawable.ico_black_end_video_active);


                llMyCameraView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);

                // Create video renderers.
                VideoRendererGui.setView(videoView, null);
                scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

                // Create remote renderer.
                remoteRender = VideoRendererGui.create(0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FIT, false);

                // Create local renderer, hidden for live stream and security camera calls.
                if (isLiveStreamCall || isSecurityCameraCall)
                    localRender = VideoRendererGui.create(0, 0, 0, 0, scalingType, true);
                else
                    localRender = VideoRendererGui.create(0, 0, 100, 100, scalingType, true);

                // This call type gets the video views but no camera switch or toggle.
                if (callType == SCREEN) {
                    buttonSwitchCamera.setVisibility(View.GONE);
                    buttonToggleCamera.setVisibility(View.GONE);
                }
            }

            // Audio-only calls are locked to portrait, and the others follow the sensor. The
            // security camera branch further down overrides this with landscape, so it must stay
            // after this point.
            if (callType == AUDIO) {
                outgoingCallMinimized.setOnTouchListener(socketServiceOnTouchListener);
                outgoingParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else
                outgoingParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

            if (isGroupCall) {
                userAdapter = new GroupCallAdapter(context, this, callType == VIDEO, isIamCaller);
                // Participants are listed only when the call is not running on another device. The
                // user's own entry and the TV_ID entry are skipped, and null values are ignored.
                if (!DeviceCallActive && callUser != null) {
                    Iterator keySetIterator = callUser.entrySet().iterator();
                    while (keySetIterator.hasNext()) {
                        Map.Entry<String, MelrerioCallData> key = (Map.Entry<String, MelrerioCallData>) keySetIterator.next();
                        // Add only other participant to List
                        if (key.getValue() != null && key.getValue().offer.CalleeInt != getMe().UserId && key.getValue().offer.CalleeInt != TV_ID) {
                            // Display fields are copied from the member whose ProfileIdInt matches
                            // the callee. Entries with no match keep whatever they already had.
                            if (members != null && members.size() > 0) {
                                for (VideoOfferGroupUserView vgu : members) {
                                    if (vgu.ProfileIdInt == key.getValue().offer.CalleeInt) {
                                        key.getValue().offer.ProfilePicture = vgu.ProfilePicture;
                                        key.getValue().userName = vgu.FullName;
                                        key.getValue().profilePic = vgu.ProfilePicture;
                                        key.getValue().userJob = vgu.CurrentJob;
                                    }
                                }
                            }

                            userAdapter.add(key.getValue());
                            Log.d("Socket", "adapter " + globApp.getUserLoggedInfo().Id);
                        }

                    }
                }

                listUsers.setAdapter(userAdapter);

                Log.d("Socket", "blend userAdapter " + userAdapter.getCount());

                // Answering on a TV is never offered for group calls. The check near the end
                // repeats this rule.
                btnAnswerOnTv.setVisibility(View.GONE);
            } else {
                Log.d("Socket", "Before Adapter " + globApp.getUserLoggedInfo().Id);
                userAdapter = new GroupCallAdapter(context, this, callType == VIDEO, isIamCaller);
                // For one-to-one calls the adapter shows tempCallData, so it must be set before
                // this runs. It is filled from this method's arguments.
                tempCallData.profilePic = profilePic;
                tempCallData.userName = fullName;
                tempCallData.userJob = currentJob;
                userAdapter.add(tempCallData);
                listUsers.setAdapter(userAdapter);
                Log.d("Socket", "After Adapter" + globApp.getUserLoggedInfo().Id);

                // ChatTVDeviceList must be non-null here, since its size is read without a check.
                if (getMe().ChatTVDeviceList.size() > 0)
                    btnAnswerOnTv.setVisibility(View.VISIBLE);
            }
            btnMute.setSelected(true);
            btnMute.setImageResource(R.drawable.ic_microphone_active);

            View overlayView = outgoingCall.findViewById(R.id.overlay);

            View outgoingContainer = outgoingCall.findViewById(R.id.outgoingContainer);
            int transBlue = ContextCompat.getColor(getApplicationContext(), R.color.trans_blue);

            View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                private float originalYTouchPosition;
                private float distanceFromTopAfterScaling;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d("ScaleAnimation", "outgoingContainerTouchOverlay touch,  isTransferCallLayoutVisible: " + isTransferCallLayoutVisible);

                    // The origin is recorded on every ACTION_DOWN, even before the transfer layout
                    // is visible. The long click that reveals the layout fires later in the same
                    // gesture, so the drag must be measured from this touch.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        onActionDown(event);
                    }

                    boolean isIntercepted = false;

                    // Returning false until the long click has fired lets the view's default
                    // handling detect that long click. Once the layout is visible, moves and the
                    // release are consumed here.
                    if (isTransferCallLayoutVisible) {
                        isIntercepted = true;
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_MOVE:
                                onMove(event);
                                break;

                            case MotionEvent.ACTION_UP:
                                onActionUp();
                                break;
                        }
                    }

                    return isIntercepted;
                }

                private void onActionUp() {
                    // Action 1 (TV) and action 2 (app) both restore their button's idle look and
                    // then run the same btnAnswerOnTv click. Action 0 only closes the layout.
                    switch (actionSelected) {
                        case TRANSFER_TV:
                            btnTV.setTextColor(Color.WHITE);
                            btnTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.next_up, 0, 0);
                            btnAnswerOnTv.callOnClick();
                            break;

                        case TRANSFER_APP:
                            btnApp.setTextColor(Color.WHITE);
                            btnApp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.next_down);
                            btnAnswerOnTv.callOnClick();
                            break;
                    }

                    // Cleared before the animations start, so any further touch in this gesture is
                    // no longer intercepted.
                    isTransferCallLayoutVisible = false;

                    // Only btnApp carries the end listener. It hides both buttons, which works
                    // because btnTV fades over the same 300 ms.
                    btnApp.animate().setDuration(300).alpha(0).setListener(new SimpleAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            btnApp.setVisibility(View.INVISIBLE);
                            btnTV.setVisibility(View.INVISIBLE);

                            // Alpha goes back to 1 once the buttons are invisible, so they are not
                            // left fully transparent.
                            btnApp.setAlpha(1.0f);
                            btnTV.setAlpha(1.0f);
                        }
                    });

                    btnTV.animate().setDuration(300).alpha(0);
                    // Animating the translation to 0 returns the container to its layout position
                    // after the setY calls made while dragging.
                    outgoingContainer.animate().translationY(0).setDuration(300);

                    scaleView(outgoingContainer, 0.8f, 1.0f);

                    Log.d("ScaleAnimation", "outgoingContainer was scaled up");
                }

                private void onMove(MotionEvent event) {
                    float currentYTouchPosition = event.getRawY();
                    float distanceFromOriginalTouchPosition = currentYTouchPosition - originalYTouchPosition;

                    boolean isUpwardMove = distanceFromOriginalTouchPosition < 0;
                    // The threshold is twice the half-loss, which is the full 20% of the container
                    // height. A shorter drag in either direction selects nothing.
                    boolean isValidMoveDistance = Math.abs(distanceFromOriginalTouchPosition) > distanceFromTopAfterScaling * 2;

                    // Reset on every move so that only the finger's final position decides what
                    // ACTION_UP does. Moving back inside the threshold cancels an earlier pick.
                    actionSelected = 0;

                    if (isValidMoveDistance) {
                        // Dragging up picks the TV only while the call is not already on a device.
                        // Dragging down picks the app only while it is. A drag the wrong way for
                        // the current state deselects both buttons and leaves actionSelected at 0.
                        if (isUpwardMove && !DeviceCallActive) {
                            selectTVButton();
                            actionSelected = TRANSFER_TV;
                        } else if (!isUpwardMove && DeviceCallActive) {
                            selectAppButton();
                            actionSelected = TRANSFER_APP;
                        } else {
                            deselectTvAndAppButtons();
                        }
                    } else {
                        deselectTvAndAppButtons();
                    }

                    // The container follows the finger by the signed drag distance, whether or not
                    // a target is selected.
                    outgoingContainer.setY(distanceFromOriginalTouchPosition);
                }

                private void deselectTvAndAppButtons() {
                    btnTV.setTextColor(Color.WHITE);
                    btnTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.next_up, 0, 0);

                    btnApp.setTextColor(Color.WHITE);
                    btnApp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.next_down);
                }

                private void selectTVButton() {
                    btnTV.setTextColor(transBlue);
                    btnTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.next_up_blue, 0, 0);

                    btnApp.setTextColor(Color.WHITE);
                    btnApp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.next_down);
                }

                private void selectAppButton() {
                    btnTV.setTextColor(Color.WHITE);
                    btnTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.next_up, 0, 0);

                    btnApp.setTextColor(transBlue);
                    btnApp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.next_down_blue);
                }

                private void onActionDown(MotionEvent event) {
                    actionSelected = 0;

                    // Half of the height lost when the container is scaled down to 0.8
                    float currentViewHeight = outgoingContainer.getHeight();
                    // Example: a 500 px tall container gives 500 * 0.2 / 2 = 50 px. onMove doubles
                    // this, so the finger must travel 100 px before a transfer target is picked.
                    distanceFromTopAfterScaling = currentViewHeight * (1.0f - 0.8f) / 2;

                    originalYTouchPosition = event.getRawY();
                }
            };

            // The transfer layout is only offered for one-to-one calls. For group calls, returning
            // false leaves the long press unconsumed.
            View.OnLongClickListener onLongClickListener = v -> {
                if (!isGroupCall) {
                    Log.d("ScaleAnimation", "show TransferCallLayout");
                    isTransferCallLayoutVisible = true;

                    btnTV.setVisibility(View.VISIBLE);
                    btnApp.setVisibility(View.VISIBLE);

                    scaleView(outgoingContainer, 1f, 0.8f);

                    btnApp.animate().setDuration(300).alpha(1);
                    btnTV.animate().setDuration(300).alpha(1);

                    return true;
                }

                return false;
            };

            outgoingContainer.setOnTouchListener(onTouchListener);
            outgoingContainer.setOnLongClickListener(onLongClickListener);

            ibDisconnect.setOnClickListener(v -> {

                // For one-to-one calls not running on a device, this records 2 for video and 1 for
                // anything else before hanging up.
                if (!DeviceCallActive) {
                    if (!isGroupCall)
                        globApp.setPointedType(callType == VIDEO ? 2 : 1);
                }
                // Cancel call – IsGroup = false & From My Device
                if (!isGroupCall) {
                    // Only a caller whose call is still on this phone cancels the pending offer.
                    // Every other one-to-one case goes through the device disconnect.
                    if (isIamCaller && !DeviceCallActive && callUser != null)
                        onEndCallClick(v);
                    // Disconnect Call – IsGroup = false & From Device
                    else
                        onEndCallClick(v);
                } else {
                    if (!DeviceCallActive) {
                        if (isIamCaller){
                            if (callUser != null) {
                                // More than two entries in callUser selects the group path. Two or
                                // fewer take the two-party variant.
                                if (callUser.size() > 2)
                                    onEndCallClick(v);
                                else onEndCallClick(v);
                            }
                        }
                        else {
                            if (callUser != null) {
                                if (callUser.size() > 2){
                                    onEndCallClick(v);
                                }
                                else {
                                    onEndCallClick(v);
                                }
                            }
                        }
                    } else {
                        if (isIamCaller) {
                            if (callUser != null) {
                                if (callUser.size() > 2)
                                    onEndCallClick(v);
                                else
                                    onEndCallClick(v);
                            }
                        }
                        else {
                            if (callUser != null) {
                                if (callUser.size() > 2)
                                    onEndCallClick(v);
                                else
                                    onEndCallClick(v);    // or all left except caller
                            }
                        }
                    }
                }

                if (listUsers!=null)
                    listUsers.setVisibility(View.GONE);

                // Cleared only after the disconnect calls above, since they read entries from
                // callUser.
                if (callUser!=null)
                    callUser.clear();

                // A security camera call was forced to landscape, so the sensor is given back
                // control of orientation on hang-up.
                if (isSecurityCameraCall)
                    outgoingParams.screenOrientation=ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            });

            buttonToggleCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonToggleCamera.setSelected(!buttonToggleCamera.isSelected());
                    isVideoEnabled = buttonToggleCamera.isSelected();
                    buttonToggleCamera.setImageResource(isVideoEnabled ? R.drawable.ico_black_end_video_active : R.drawable.ico_black_end_video);
                    if (videoTrack != null)
                        videoTrack.setEnabled(isVideoEnabled);
                    // In one-to-one calls only the caller sends the video mute event. A one-to-one
                    // callee changes its local video state only.
                    if (isIamCaller && !isGroupCall)
                        initToggleCallType();
                    else if (isGroupCall)
                        initToggleCallType();

                    if (isVideoEnabled)
                        videoView.setVisibility(View.VISIBLE);
                    else
                        videoView.setVisibility(View.GONE);
                }
            });

            btnAnswerOnTv.setOnClickListener(v -> {
                if (!isGroupCall)
                    rlDevicesList.setVisibility(View.VISIBLE);
            });
            // Tapping the backdrop of the devices list closes it.
            rlDevicesList.setOnClickListener(v -> rlDevicesList.setVisibility(View.GONE));

            btn_chat.setOnClickListener(v -> {
                rlOnGoingCall.setVisibility(View.GONE);
                ImageButton ibClose = (ImageButton) outgoingCall.findViewById(R.id.ibClose);
                // Each tap on chat installs a fresh close listener, replacing the previous one.
                ibClose.setOnClickListener(v1 -> rlOnGoingCall.setVisibility(View.VISIBLE));
            });

            buttonSwitchCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoCapturer == null)
                        return;
                    VideoCapturer capturer = videoCapturer;
                    // Only camera capturers can switch cameras. Any other capturer makes the tap a
                    // no-op.
                    if ((capturer != null) && (capturer instanceof CameraVideoCapturer))
                        ((CameraVideoCapturer) capturer).switchCamera(null);
                }
            });

            btnMute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnMute.setSelected(!btnMute.isSelected());
                    // The button is selected while the microphone is active
                    isMicMuted = !btnMute.isSelected();
                    btnMute.setImageResource(isMicMuted ? R.drawable.ic_microphone_end : R.drawable.ic_microphone_active);
                    if (audioManager != null)
                        audioManager.setMicrophoneMute(isMicMuted);

                    if (!isGroupCall) {

                        // In one-to-one calls nothing is sent while the call is on a device. A
                        // callee only records the mute flag on its own offer.
                        if (!DeviceCallActive) {
                            if (isIamCaller) {
                                OnMuteEvent(callUser.get(callUserLastProfileId()), isMicMuted);
                            } else {
                                callUser.get(callUserLastProfileId()).offer.vIsMute = isMicMuted;
                            }
                        }
                    } else {
                        OnMuteEvent(globApp.getUserLoggedInfo().GroupCallData, isMicMuted);
                    }
                    // On Mute/Unmute Mobile Call
                    if (userAdapter != null)
                        userAdapter.notifyDataSetChanged();


                }
            });


            buttonSwitchSpeaker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In audio calls the button always stays selected and only the icon tracks the
                    // speaker. Proximity blanking applies only with the earpiece: turning the
                    // speaker on removes the sensor listeners and clears the overlay, and turning
                    // it off sets them up again.
                    if (callType == AUDIO) {
                        buttonSwitchSpeaker.setSelected(true);
                        audioManager.setSpeakerphoneOn(!audioManager.isSpeakerphoneOn());
                        buttonSwitchSpeaker.setImageResource(audioManager.isSpeakerphoneOn() ? R.drawable.ic_audio_active : R.drawable.ic_audio_end);
                        if (audioManager.isSpeakerphoneOn()) {
                            proximitySensorInteractor.removeAllListeners();
                            overlayView.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            setupProximityOverlayView(overlayView);
                        }
                    } else {

                        audioManager.setSpeakerphoneOn(!audioManager.isSpeakerphoneOn());
                        // In video calls the selected state follows the speaker, unlike in audio
                        // calls.
                        buttonSwitchSpeaker.setSelected(audioManager.isSpeakerphoneOn());
                        buttonSwitchSpeaker.setImageResource(audioManager.isSpeakerphoneOn() ? R.drawable.ic_audio_active : R.drawable.ic_audio_end);
                    }

                }
            });


            isFullScreen = true;
            // The menu bar hides 2.5 s after this message is handled, but never during a live
            // stream.
            handler.post(() -> {
                int delay = 2500;
                if (!isLiveStreamCall)
                    handler.postDelayed(() -> setHide(menuBar), delay);
            });

            // Ringing, audio routing and the peer connection are only set up when the call is not
            // already active on another device.
            if (!DeviceCallActive) {
                if (!initiator) {
                    if (!isSecurityCameraCall && !isLiveStreamCall) {
                        // Incoming calls ring, except security camera and live stream calls.
                        startRinging(1);
                    }
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                    // When placing a call, audio goes to the earpiece. Other call types go to the
                    // speaker unless a wired headset is plugged in.
                    if (callType == AUDIO)
                        audioManager.setSpeakerphoneOn(false);
                    else {
                        if (!audioManager.isWiredHeadsetOn()) {
                            audioManager.setSpeakerphoneOn(true);
                        }
                    }
                }
                // Missing permissions only produce a warning. The peer connection below is still
                // initialised.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Camera and/or microphone permissions are not enabled.\nGo to app permissions and enable those permission in order to make\\receive calls.", Toast.LENGTH_LONG).show();
                }
                if (!isGroupCall)
                    initPeerConnectionForOne(initiator, callUserLastProfileId());
                else
                    initPeerConnection();
            }

            if (audioManager!=null) {
                // Only the button state is set here. The speaker route itself was chosen above
                // when placing the call.
                if (!audioManager.isWiredHeadsetOn() && callType == VIDEO) {
                    buttonSwitchSpeaker.setSelected(true);
                    buttonSwitchSpeaker.setImageResource(R.drawable.ic_audio_active);
                }
            }

            if (getMe().ChatTVDeviceList.size() > 0)
                if (!isGroupCall)
                    btnAnswerOnTv.setVisibility(View.VISIBLE);

            if (isSecurityCameraCall) {

                // Hide not necessary views for Security Camera call
                RelativeLayout rlscreenSecurity = (RelativeLayout) outgoingCall.findViewById(R.id.rlscreenSecurity);
                TextView tvscreenSecurityRoomName = (TextView) outgoingCall.findViewById(R.id.screenSecurityRoomName);
                CheckBox screenSecurityCheckBox = (CheckBox) outgoingCall.findViewById(R.id.screenSecurityCheckBox);
                ImageButton screenSecurityMicrophone = (ImageButton) outgoingCall.findViewById(R.id.screenSecurityMicrophone);
                ImageButton screenSecurityMinimize = (ImageButton) outgoingCall.findViewById(R.id.screenSecurityMinimize);

                videoView.setBackgroundColor(getResources().getColor(R.color.black));

                listUsers.setVisibility(View.INVISIBLE);
                btn_chat.setVisibility(View.INVISIBLE);
                btnMute.setVisibility(View.INVISIBLE);
                buttonSwitchSpeaker.setVisibility(View.INVISIBLE);
                buttonToggleCamera.setVisibility(View.INVISIBLE);
                btnAnswerOnTv.setVisibility(View.INVISIBLE);
                buttonSwitchCamera.setVisibility(View.INVISIBLE);
                ibDisconnect.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
                tvconnecting.setVisibility(View.VISIBLE);

                // Runs after the orientation chosen earlier and overrides it.
                outgoingParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

                tvscreenSecurityRoomName.setText(Html.fromHtml(fullName));

                // The audio manager has to exist before the microphone is muted. Security camera
                // calls start muted.
                if (audioManager == null)
                    initAudioManager();

                audioManager.setMicrophoneMute(true);

                screenSecurityMicrophone.setOnClickListener(v2 -> {

                    audioManager.setMicrophoneMute(!audioManager.isMicrophoneMute());
                    screenSecurityMicrophone.setSelected(audioManager.isMicrophoneMute());
                    screenSecurityMicrophone.setImageResource(audioManager.isMicrophoneMute() ? R.drawable.ic_microphone_active : R.drawable.ic_microphone_end);

                });

                screenSecurityMinimize.setOnClickListener(v2 -> {
                    // The bubble is only built for audio calls. For any other call type this tap
                    // does nothing.
                    if (outgoingCallMinimized == null || outgoingParamsMinimized == null)
                        return;

                    // WindowManager refuses a view that is already attached, so the bubble is
                    // removed before being re-added with new size and gravity.
                    if (outgoingCallMinimized.getParent() != null)
                        windowManager.removeView(outgoingCallMinimized);

                    outgoingParamsMinimized.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                    outgoingParamsMinimized.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                    outgoingParamsMinimized.gravity = Gravity.NO_GRAVITY;
                    windowManager.addView(outgoingCallMinimized, outgoingParamsMinimized);

                });

                rlscreenSecurity.setVisibility(View.VISIBLE);

                ChatUserTvDevicesModel helloDevice = getHelloDevicebyId(DeviceCallActiveDevice);
                // getHelloDevicebyId must return a device for DeviceCallActiveDevice, since its
                // field is read without a check.
                screenSecurityCheckBox.setChecked(helloDevice.isMotionDetectionOn);

                screenSecurityCheckBox.setOnCheckedChangeListener(movementDetectionCheckedListener);
            }

            if (isLiveStreamCall) {

                RelativeLayout rlLiveStream = (RelativeLayout) outgoingCall.findViewById(R.id.rlLiveStream);
                ImageButton ibCloseLiveStream = (ImageButton) outgoingCall.findViewById(R.id.ibCloseLiveStream);
                CircularImageView imgProfileLiveStream = (CircularImageView) outgoingCall.findViewById(R.id.imgProfileLiveStream);
                TextView tvProfileNameLiveStream = (TextView) outgoingCall.findViewById(R.id.tvProfileNameLiveStream);
                EditText tvAddDescriptionLiveStream = (EditText) outgoingCall.findViewById(R.id.tvAddDescriptionLiveStream);
                tvLocationLiveStream = (TextView) outgoingCall.findViewById(R.id.tvLocationLiveStream);
                TextView tvVisibilityLiveStream = (TextView) outgoingCall.findViewById(R.id.tvVisibilityLiveStream);

                rlLiveStream.setVisibility(View.VISIBLE);

                listUsers.setVisibility(View.INVISIBLE);
                btn_chat.setVisibility(View.INVISIBLE);
                btnMute.setVisibility(View.INVISIBLE);
                buttonSwitchSpeaker.setVisibility(View.INVISIBLE);
                buttonToggleCamera.setVisibility(View.INVISIBLE);
                buttonSwitchCamera.setVisibility(View.GONE);
                btnAnswerOnTv.setVisibility(View.INVISIBLE);
                ibDisconnect.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
                tvconnecting.setVisibility(View.VISIBLE);

                if (audioManager == null)
                    initAudioManager();

                audioManager.setMicrophoneMute(true);

                // Starts empty and is handed as is to the visibility dialog.
                ArrayList<VisibilityListItem> VisibilityList = new ArrayList<>();

                // Any pointed type outside 1..3 is passed on as 0.
                int pointedType = 0;
                if (globApp.getPointedType() == 1)
                    pointedType = 1;
                else if (globApp.getPointedType() == 2)
                    pointedType = 2;
                else if (globApp.getPointedType() == 3)
                    pointedType = 3;

                tvProfileNameLiveStream.setText(Html.fromHtml(getMe().FullName));
                handler.post(() -> showLiveStreamProfilePicture(imgProfileLiveStream));

                outgoingCall.findViewById(R.id.btnStartLiveBroadcasting).setOnClickListener(v2 -> {

                    // The keyboard is closed before the broadcast starts.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(tvAddDescriptionLiveStream.getWindowToken(), 0);

                    onStartLiveStreamClick(tvAddDescriptionLiveStream, v2);
                });

                ibCloseLiveStream.setOnClickListener(v2 -> {

                    NewAlertDialog dialog = new NewAlertDialog(this);
                    dialog.setTitle("Are you sure you want to close This LiveStream?");
                    dialog.setPositiveButton("Yes ", (dialog1, which) -> {

                        endCallFromLiveStreamScreen(v2);
                        listUsers.setVisibility(View.GONE);

                        if (callUser != null)
                            callUser.clear();

                        if (isSecurityCameraCall) {
                            outgoingParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                        }

                    });
                    dialog.setNegativeButton("No", (dialog1, which) -> dialog1.dismiss());
                    dialog.create().show();


                });

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is forced open so the description can be typed straight away.
                inputMethodManager.toggleSoftInputFromWindow(tvAddDescriptionLiveStream.getWindowToken(),
                        InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                tvAddDescriptionLiveStream.requestFocus();

                int finalPointedType = pointedType;
                tvVisibilityLiveStream.setOnClickListener(v -> onVisibilityClick(VisibilityList, finalPointedType, tvVisibilityLiveStream, v));

            }


            // Covers calls where neither special branch created the audio manager.
            if (audioManager == null)
                initAudioManager();

            // The proximity overlay is only kept for audio calls on the earpiece. Every other case
            // removes the sensor listeners and clears the overlay.
            if (callType == AUDIO && !audioManager.isSpeakerphoneOn())
                setupProximityOverlayView(overlayView);
            else {
                proximitySensorInteractor.removeAllListeners();
                overlayView.setBackgroundColor(Color.TRANSPARENT);
            }

            // Runs last so the layout adjustment sees every visibility change made above.
            updateViewsBasedOnOrientation(getResources().getConfiguration());
        } else {
            Toast.makeText(context, " Signal-R problem", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides a call control the way a tap on the full-screen call does, so the next tap shows it
     * again.
     */
    private void setHide(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Records the microphone state on the call's offer, as the callee branch of the mute button
     * does for its own offer. Without call data (the user holds no group call data) nothing is
     * recorded.
     */
    private void OnMuteEvent(MelrerioCallData callData, boolean isMuted) {
        if (callData != null && callData.offer != null)
            callData.offer.vIsMute = isMuted;
    }
    /**
     * Scales around the view's centre over 300 ms.
     */
    public void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(300);
        v.startAnimation(anim);
    }


    final void startAnimDots() {
        animDots.start();
    }

    /**
     * Shows the transfer button once per visible transfer layout. It does nothing during group,
     * security camera, live stream or direct device calls, or while a TV transfer runs. It always
     * returns false, so the touch is not consumed and other handlers still receive it.
     */
    final boolean onOutgoingTransferTouch(Button btnTv, Button btnApp, View outgoingContainer, View v) {
        if(!isInCall || isTransferCallLayoutVisible || isSecurityCameraCall || isUserCallingDeviceDirectly || isLiveStreamCall || DeviceTransferToTVDeviceInProgress || isGroupCall){
            return false;
        }
        // When the call is on the device, the button offered moves it back to the app; otherwise
        // it offers moving it to the TV. Each fades in over 300 ms.
        if(DeviceCallActive) {
            btnTv.setVisibility(View.INVISIBLE);
            btnApp.setAlpha(0);
            btnApp.setVisibility(View.VISIBLE);
            btnApp.animate().setDuration(300).alpha(1).setListener(null).start();
        }else{
            btnApp.setVisibility(View.INVISIBLE);
            btnTv.setAlpha(0);
            btnTv.setVisibility(View.VISIBLE);
            btnTv.animate().setDuration(300).alpha(1).start();
        }
        // The call view shrinks to 80% and stays there, because scaleView keeps the end state.
        scaleView(outgoingContainer, 1f, 0.8f);
        isTransferCallLayoutVisible = true;
        return false;
    }

    /**
     * When the call runs on a device, the other side is told before the local call ends. On a TV
     * the command goes to the master with the logged user id, otherwise to the active device id.
     */
    final void onEndCallClick(View v) {
        if (DeviceCallActive) {
            if (globApp.getIsTV()) {
                sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), globApp.getLoggedUserId(), null);
            } else {
                sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), DeviceCallActiveDevice, null);
            }
        }
        endCall();
    }

    /**
     * Only acts when the call runs on this phone. The icon shown matches the state the button is
     * about to enter.
     */
    final void onToggleCameraClick(ImageView toogleCamera, View v) {
        if (isInCall && !DeviceCallActive) {
            initToggleCallType();

            if (toogleCamera.isSelected()){
                toogleCamera.setImageResource(R.drawable.ico_black_end_video);
            }
            else{
                toogleCamera.setImageResource(R.drawable.ico_black_end_video_active);
            }
            toogleCamera.setSelected(!toogleCamera.isSelected());
        }
    }

    /**
     * INVISIBLE and GONE both count as hidden, so either opens the list.
     */
    final void onTransferClick(RelativeLayout rlDevicesList, View v) {
        if (rlDevicesList.getVisibility() == View.INVISIBLE || rlDevicesList.getVisibility() == View.GONE) {
            initTransferCall(rlDevicesList);
        }
        else {
            rlDevicesList.setVisibility(View.INVISIBLE);
        }
    }

    static void hideTransferList(RelativeLayout rlDevicesList, View v) {
        if(rlDevicesList.getVisibility() == View.VISIBLE) {
            rlDevicesList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With DeviceCallStatus set, the command is relayed to the device with DeviceShowConversation
     * as it reads after DeviceTvCommandShowConversation has run.
     */
    final void onChatButtonClick(RelativeLayout rlOnGoingCall, View v) {
        if (DeviceCallStatus) {
            DeviceTvCommandShowConversation(null);
            sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CONVERSATION_SHOW.name(), DeviceCallActiveDevice, String.valueOf(DeviceShowConversation));
        } else {

            Log.d("chat btn click", "chat btn");

            // The chat is opened only when it is not already showing the call's group. The null
            // check comes first because compareTo on null throws.
            if (activeChatGroupId == null || activeChatGroupId.compareTo(currentCallGroupId) != 0) {
                MelrerioChatHelper.openChat(globApp, currentCallGroupId, context);
            }
            isFullScreen = false;


            // Audio calls, and video calls running on a device, switch to the minimized layout.
            // Other calls shrink the floating video window instead.
            if (callType == AUDIO || (callType == VIDEO && DeviceCallActive)) {
                outgoingCallMinimized.setVisibility(View.VISIBLE);
                outgoingCall.setVisibility(View.GONE);
            } else {
                menuBar.setVisibility(View.GONE);
                videoView.setOnClickListener(null);

                outgoingParams = ((WindowManager.LayoutParams) outgoingCall.getLayoutParams());

                Resources r = getResources();

                rlOnGoingCall.setVisibility(View.GONE);

                if (listUsers != null) {
                    listUsers.setVisibility(View.GONE);
                }
                outgoingCall.findViewById(R.id.list_users).setVisibility(View.GONE);

                // 150 x 250 dp; at density 2.0 this is 300 x 500 px.
                outgoingParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, r.getDisplayMetrics());
                outgoingParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, r.getDisplayMetrics());
                outgoingParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                // FLAG_NOT_FOCUSABLE lets key input reach the app underneath while the screen
                // stays on.
                outgoingParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, r.getDisplayMetrics());
                videoView.setLayoutParams(lp);

                videoView.setOnTouchListener(socketServiceOnTouchListener);

                // updateViewLayout requires outgoingCall to be attached to the window manager.
                windowManager.updateViewLayout(outgoingCall, outgoingParams);

            }
        }
    }

    final void onSwitchCameraClick(View v) {
        switchCamera();
    }

    /**
     * With DeviceCallStatus set, the mute is relayed to the device. Otherwise the microphone is
     * toggled here, and selected means the microphone is live.
     */
    final void onMuteClick(ImageButton mute, View v) {
        if (DeviceCallStatus) {
            DeviceTvCommandMute(null);
            sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_MUTE_ME.name(), DeviceCallActiveDevice, String.valueOf(DeviceMuted));
        } else {
            Log.d("CallFeatures", "mute me presed");
            if (audioManager.isMicrophoneMute()) {
                audioManager.setMicrophoneMute(false);
                mute.setSelected(true);
                mute.setImageResource(R.drawable.ic_microphone_active);
            } else {
                audioManager.setMicrophoneMute(true);
                mute.setSelected(false);
                mute.setImageResource(R.drawable.ic_microphone);
            }
        }

    }

    /**
     * Ignored while the call runs on a device. Proximity listeners are removed first so repeated
     * toggles never stack them.
     */
    final void onSpeakerClick(ImageButton switchSpeaker, View overlayView, View v) {
        if (!DeviceCallStatus) {
            proximitySensorInteractor.removeAllListeners();
            if (audioManager.isSpeakerphoneOn()) {
                // Routing to the earpiece. isPhoneSpeakerMute is true whenever the loudspeaker is
                // off.
                audioManager.setWiredHeadsetOn(true);
                audioManager.setSpeakerphoneOn(false);
                switchSpeaker.setSelected(false);
                switchSpeaker.setImageResource(R.drawable.ic_audio);
                isPhoneSpeakerMute = true;
                // The proximity overlay is set up only for audio calls on the earpiece; speaker
                // mode leaves no proximity listener.
                if (callType == AUDIO) {
                    setupProximityOverlayView(overlayView);
                }
            } else {
                audioManager.setWiredHeadsetOn(false);
                audioManager.setSpeakerphoneOn(true);
                switchSpeaker.setSelected(true);
                switchSpeaker.setImageResource(R.drawable.ic_audio_active);
                isPhoneSpeakerMute = false;
            }
        }
    }

    /**
     * A null window token means the view is not attached. Adding an attached view again would
     * throw.
     */
    final void addOutgoingViewIfDetached() {
        if (outgoingCall.getWindowToken() == null) {
            windowManager.addView(outgoingCall, outgoingParams);
        }
    }

    final void onScreenSecurityMicClick(ImageButton screenSecurityMicrophone, View v) {
        /******** toggle the microphone mute from the security camera screen ****/
        if (audioManager.isMicrophoneMute()) {
            audioManager.setMicrophoneMute(false);
            screenSecurityMicrophone.setImageResource(R.drawable.microphone);
        } else {
            audioManager.setMicrophoneMute(true);
            screenSecurityMicrophone.setImageResource(R.drawable.microphone_mute);
        }
    }

    /**
     * Same order as onEndCallClick: notify the device side, then end locally.
     */
    final void endCallFromSecurityScreen(View v) {
        if (DeviceCallActive) {
            if (globApp.getIsTV()) {
                sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), globApp.getLoggedUserId(), null);
            } else {
                sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), DeviceCallActiveDevice, null);
            }
        }

        endCall();
    }

    final void showLiveStreamProfilePicture(CircularImageView imgProfileLiveStream) {
        mImageLoader.displayImage(Helper.getPicture(1, getMe().ProfilePicture, 5), imgProfileLiveStream, Helper.getDisplayImageOptions(1));
    }

    final void onStartLiveStreamClick(EditText tvAddDescriptionLiveStream, View v) {
        TVLiveStartParams prms;
        Gson gson;
        final int tempDeviceId;


        gson = new Gson();

        prms = new TVLiveStartParams();
        prms.ticket = globApp.getTicket();
        prms.title = tvAddDescriptionLiveStream.getText().toString();
        // dateFrom carries no zone suffix, so whoever reads it must treat it as GMT.
        SimpleDateFormat formatUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatUTC.setTimeZone(TimeZone.getTimeZone("gmt"));
        prms.dateFrom = String.valueOf(formatUTC.format(new Date()));
        prms.place = "";
        prms.locationX = String.valueOf(liveStreamLocationX);
        prms.locationY = String.valueOf(liveStreamLocationY);
        // A missing description is sent as an empty string rather than null.
        prms.locationDescription = liveStreamLocationDescription != null ? liveStreamLocationDescription : "";
        prms.idUser = globApp.getLoggedUserId();

        prms.idTypeOfVisibility = liveStreamVisibility;

        // The device id is copied before endCall and written back after it, so
        // DeviceCallActiveDevice names the same device once the call has ended. The delayed start
        // command uses the copy, not the field.
        tempDeviceId = DeviceCallActiveDevice;
        sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), DeviceCallActiveDevice, null);

        endCall();

        DeviceCallActiveDevice = tempDeviceId;
        // The live start command goes out 3000 ms after the end command, so the device receives
        // the end first. The request is turned into JSON when the Runnable runs, not now.
        handler.postDelayed(MelrerioChatService.this.sendLiveStartCommand(tempDeviceId, gson, prms), 3000);

        // prms already holds the chosen visibility, so resetting to 1 here only sets the default
        // for the next stream.
        liveStreamVisibility = 1;
    }

    /**
     * The Runnable keeps its arguments, so the command still goes to the device saved before
     * endCall even if the field changes during the delay.
     */
    final Runnable sendLiveStartCommand(int tempDeviceId, Gson gson, TVLiveStartParams prms) {
        return () -> sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_lIVE_START.name(), tempDeviceId, gson.toJson(prms));
    }

    final void endCallFromLiveStreamScreen(View v) {
        if (DeviceCallActive) {
            if (globApp.getIsTV()) {
                sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), globApp.getLoggedUserId(), null);
            } else {
                sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), DeviceCallActiveDevice, null);
            }
        }
        endCall();
    }

    /**
     * Each call toggles the visibility popup. If a popup exists it is removed and the list is
     * emptied; otherwise the list is built for finalPointedType and shown.
     */
    final void onVisibilityClick(ArrayList VisibilityList, int finalPointedType, TextView tvVisibilityLiveStream, View v) {

        if (listViewVisibility != null) {
            if (listViewVisibility.isShown()) {
                // removeView throws IllegalArgumentException for a view that is not attached,
                // hence the isShown check.
                windowManager.removeView(listViewVisibility);
            }
            listViewVisibility = null;
            VisibilityList.clear();
        } else {
            // Types 1 and 2 offer four entries and type 3 leaves out Connections. Any other value
            // adds nothing, and an empty list is shown.
            switch (finalPointedType) {
                case 1:
                    itemVisibility = new VisibilityListItem(R.drawable.public_grey, "Public", false, 1, R.drawable.public_grey);
                    VisibilityList.add(itemVisibility);
                    itemVisibility = new VisibilityListItem(R.drawable.connection_grey, "Connections", false, 2, R.drawable.connection_grey);
                    VisibilityList.add(itemVisibility);
                    itemVisibility = new VisibilityListItem(R.drawable.followers_grey, "Followers", false, 5, R.drawable.followers_grey);
                    VisibilityList.add(itemVisibility);
                    itemVisibility = new VisibilityListItem(R.drawable.onlyme_grey, "Only me", false, 4, R.drawable.onlyme_grey);
                    VisibilityList.add(itemVisibility);
                    break;
                case 2:
                    itemVisibility = new VisibilityListItem(R.drawable.public_grey, "Public", false, 1, R.drawable.public_grey);
                    VisibilityList.add(itemVisibility);
                    itemVisibility = new VisibilityListItem(R.drawable.connection_grey, "Connections", false, 2, R.drawable.connection_grey);
                    VisibilityList.add(itemVisibility);
                    itemVisibility = new VisibilityListItem(R.drawable.followers_grey, "Followers", false, 5, R.drawable.followers_grey);
                    VisibilityList.add(itemVisibility);
                    itemVisibility = new VisibilityListItem(R.drawable.onlyme_grey, "Only me", false, 4, R.drawable.onlyme_grey);
                    VisibilityList.add(itemVisibility);
                    break;
                case 3:
                    itemVisibility = new VisibilityListItem(R.drawable.public_grey, "Public", false, 1, R.drawable.public_grey);
                    VisibilityList.add(itemVisibility);
                    itemVisibility = new VisibilityListItem(R.drawable.followers_grey, "Followers", false, 5, R.drawable.followers_grey);
                    VisibilityList.add(itemVisibility);
                    itemVisibility = new VisibilityListItem(R.drawable.onlyme_grey, "Only me", false, 4, R.drawable.onlyme_grey);
                    VisibilityList.add(itemVisibility);
                    break;
            }
            dataAdapterVisibility = new VisibiltyListChatLibraryAdapter(context);
            dataAdapterVisibility.addAll(VisibilityList);
            // This replaces the shared outgoingParams field, which addOutgoingViewIfDetached and
            // the chat-minimize path also use.
            outgoingParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            outgoingParams.gravity = Gravity.CENTER;
            listViewVisibility = inflater.inflate(R.layout.header_listview, null);

            ListView list = (ListView) listViewVisibility.findViewById(R.id.list);
            list.setAdapter(dataAdapterVisibility);

            windowManager.addView(listViewVisibility, outgoingParams);
            list.setOnItemClickListener(MelrerioChatService.this.onVisibilityItemSelected(tvVisibilityLiveStream, VisibilityList));

        }
    }

    final AdapterView.OnItemClickListener onVisibilityItemSelected(TextView tvVisibilityLiveStream, ArrayList VisibilityList) {
        return (AdapterView<?> parent, View view, int position, long id) -> {
            VisibilityListItem itemVisibility = (VisibilityListItem) parent.getItemAtPosition(position);
            itemVisibility.check = true;
            liveStreamVisibility = itemVisibility.visibility;

            tvVisibilityLiveStream.setText(itemVisibility.visibilityName);
            if (itemVisibility.visibilityName == "Public") {
                tvVisibilityLiveStream.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_white, 0, R.drawable.menu_down, 0);
            } else if (itemVisibility.visibilityName == "Connections") {
                tvVisibilityLiveStream.setCompoundDrawablesWithIntrinsicBounds(R.drawable.connection_white, 0, R.drawable.menu_down, 0);
            } else if (itemVisibility.visibilityName == "Followers") {
                tvVisibilityLiveStream.setCompoundDrawablesWithIntrinsicBounds(R.drawable.followers_white, 0, R.drawable.menu_down, 0);
            } else if (itemVisibility.visibilityName == "Only me") {
                tvVisibilityLiveStream.setCompoundDrawablesWithIntrinsicBounds(R.drawable.onlyme_white, 0, R.drawable.menu_down, 0);
            }
            dataAdapterVisibility.notifyDataSetChanged();
            windowManager.removeView(listViewVisibility);
            VisibilityList.clear();
        };
    }

    /**
     * The user list toggles 50 ms after the menu bar.
     */
    private void toggleControlAndListVisibility() {
        toggleViewVisibility(menuBar);
        new Handler().postDelayed(MelrerioChatService.this::toggleListUsersVisibility, 50);
    }

    final void toggleListUsersVisibility() {
        toggleViewVisibility(listUsers);
    }


    /**
     * Anything other than VISIBLE, including INVISIBLE, becomes VISIBLE.
     */
    private void toggleViewVisibility(View view) {
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns null when no device matches.
     */
    private ChatUserTvDevicesModel getHelloDevicebyId(Integer deviceId) {
        List<ChatUserTvDevicesModel> myHelloDevices = getMe().ChatTVDeviceList;
        ChatUserTvDevicesModel model;
        for (Iterator<ChatUserTvDevicesModel> iterator = myHelloDevices.iterator(); iterator.hasNext(); ) {
            model = iterator.next();
            if (model.IdDevice == deviceId)
                return model;
        }
        return null;
    }

    /**
     * While the sensor reports NEAR, the overlay turns black and swallows touches, because the
     * touch listener returns true.
     */
    public void setupProximityOverlayView(View overlayView) {
        proximitySensorInteractor.addOnProximityChangeListener(updateOverlayColor(overlayView));
        overlayView.setOnTouchListener(this::isProximityNear);
    }

    final ProximitySensorInteractor.OnProximityCallBack updateOverlayColor(View overlayView) {
        return (newState) -> {
            // States other than NEAR and FAR leave the colour unchanged.
            switch (newState) {
                case NEAR:
                    overlayView.setBackgroundColor(Color.BLACK);
                    break;
                case FAR:
                    overlayView.setBackgroundColor(Color.TRANSPARENT);
                    break;
            }
        };
    }

    final boolean isProximityNear(View v, MotionEvent event) {
        return proximitySensorInteractor.getCurrentState() == ProximitySensorInteractor.State.NEAR;
    }


    /**
     * Parses the new offer and replies through the hub with fixed arguments: answerCallTv for
     * one-to-one, answerGroupCall for groups. GroupId must be present, and absent video ids are
     * sent as null. The reply's result is ignored and errors are only logged. The call object is
     * never stored, and its connection fields are cleared before it is dropped.
     */
    final void declineCallWhileIncomingIsActive(JsonElement offer, boolean isGroupCall) {
        MelrerioCallData incoming;

        Log.d("resetCall", "new IncomingCall ********************************    incoming != null");

        if (!isGroupCall) {
            Log.d("resetCall", "new IncomingCall ********************************    one to one");
            incoming = new MelrerioCallData();

            Gson gson = new Gson();
            incoming.offer = gson.fromJson(offer, VideoCallView.class);


            chatProxy.invoke("answerCallTv", incoming.offer.GroupId.toString(), incoming.offer.CalleeInt,
                    socketClientInfo.profileId, incoming.offer.CalleeVideoId == null ? null : incoming.offer.CalleeVideoId.toString(),
                    incoming.offer.CallerVideoId == null ? null : incoming.offer.CallerVideoId.toString(), 0, false, false,
                    false, false, null, null).done(

                    new Action<Void>() {

                        @Override
                        public void run(Void aVoid) {

                        }
                    }

            ).onError(

                    new ErrorCallback() {
                        @Override
                        public void onError(Throwable throwable) {
                            Log.d("resetCall", "Answer Call" + throwable.toString());
                        }
                    }

            );

            incoming.pc = null;
            incoming.pcObserver = null;
            incoming.sdpObserver = null;
        } else {
            Log.d("resetCall", "new IncomingCall ********************************    group");
            MelrerioCallData groupCall;
            groupCall = new MelrerioCallData();
            Gson gson = new Gson();
            groupCall.offer = gson.fromJson(offer, VideoCallView.class);

            chatProxy.invoke("answerGroupCall", groupCall.offer.GroupId.toString(), groupCall.offer.CalleeInt,
                    socketClientInfo.profileId, groupCall.offer.CalleeVideoId == null ? null : groupCall.offer.CalleeVideoId.toString(),
                    groupCall.offer.CallerVideoId == null ? null : groupCall.offer.CallerVideoId.toString(), 0, false, false,
                    false, false, null, null).done(

                    new Action<Void>() {

                        @Override
                        public void run(Void aVoid) {

                        }
                    }

            ).onError(

                    new ErrorCallback() {
                        @Override
                        public void onError(Throwable throwable) {
                            Log.d("resetCall", "Answer Call" + throwable.toString());
                        }
                    }

            );

            groupCall.pc = null;
            groupCall.pcObserver = null;
            groupCall.sdpObserver = null;
        }
    }

	private void intiAddPeopleScreen() {
		AddPeopleGroupCallScreen addScreen = new AddPeopleGroupCallScreen(
				inflater, context, handler, windowManager, globApp);
		// Non-null entries are appended. The adapter is not cleared here, so a second call lists
		// the members again.
		Iterator it = callUser.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry) it.next();
			if (pair.getValue() != null) {
				userAdapter.add(((MelrerioCallData) pair.getValue()));
				Log.d("Socket", "adapter " + globApp.getUserLoggedInfo().Id);
			}
		}
		addScreen.initView();
	}

	/**
	 * When called, this switches local video camera and updates corresponding
	 * video tracks in mediastreams, and renegotiates.
	 */
	public void switchCamera() {
		String profileId = callUserLastProfileId();
		if (!this.isGroupCall) {
			// A one-to-one switch only runs in STABLE signaling state; otherwise it returns before
			// any stream or track is touched, so the call keeps the old camera.
			if (this.callUser.get(profileId).pc.signalingState() != PeerConnection.SignalingState.STABLE) {
				Log.e("SwitchCam", "Switching camera during negotiation is not handled. " + this.callUser.get(profileId).pc.signalingState());
				return;
			}
			this.callUser.get(profileId).pc.removeStream(this.mediaStream);
		} else {
			boolean nocall = false;
			Iterator it = this.callUser.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, MelrerioCallData> pair = (Map.Entry<String, MelrerioCallData>) it.next();
			}
			if (nocall){
				return;
			}
			it = this.callUser.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, MelrerioCallData> pair = (Map.Entry<String, MelrerioCallData>) it.next();
				if (pair.getValue().mediaStream != null)
					pair.getValue().pc.removeStream(this.mediaStream);
			}
		}

		// REMOVE FRONT/CAM VIDEO TRACK FROM HERE
		VideoTrack videoTrack = this.mediaStream.videoTracks.get(0);
		this.mediaStream.removeTrack(videoTrack);
		// The old id is read before dispose because the SDP rewrite below needs it after the track
		// is gone.
		String oldTrackId = videoTrack.id();
		videoTrack.dispose();
		// The flag flips before createVideoTrack so that the new track opens the other camera.
		this.useFrontFacingCamera = !useFrontFacingCamera;
		// ADD NEW FRONT/CAM VIDEO TRACK FROM HERE
		VideoTrack videoTrackNew = createVideoTrack(this.useFrontFacingCamera);
		this.mediaStream.addTrack(videoTrackNew);

		// ADD AGAIN AND RENEGOTIATE SDP
		if (!this.isGroupCall) {
			this.callUser.get(profileId).pc.addStream(this.mediaStream);
			this.callUser.get(profileId).mediaStream = this.mediaStream;
			final SessionDescription localDescription = this.callUser
					.get(profileId).pc.getLocalDescription();
			SessionDescription remoteDescription = this.callUser.get(profileId).pc
					.getRemoteDescription();
			if (!this.isGroupCall
					&& (localDescription == null || remoteDescription == null)) {
				Log.d("SwitchCam", "Switching camera before the negotiation started.");
			} else {
				
				final SessionDescription newLocalDescription = new SessionDescription(
						localDescription.type, changeSDP(localDescription.description).replaceAll(oldTrackId, videoTrackNew.id()));

				boolean isInit = false;
				if (this.callUser != null)
					isInit = callUser.get(profileId).isInitiator;
				// The order follows offer/answer: the initiator sets its own rewritten offer
				// before the peer's answer, and the other side applies the remote offer before its
				// own answer. Setting them in the other order would be rejected by the peer
				// connection's signaling state.
				if (isInit) {
					this.callUser.get(profileId).pc.setLocalDescription(
							this.callUser.get(profileId).sdpObserver, newLocalDescription);
					this.callUser.get(profileId).pc.setRemoteDescription(
							this.callUser.get(profileId).sdpObserver, remoteDescription);
				} else {
					this.callUser.get(profileId).pc.setRemoteDescription(
							this.callUser.get(profileId).sdpObserver, remoteDescription);
					this.callUser.get(profileId).pc.setLocalDescription(
							this.callUser.get(profileId).sdpObserver, newLocalDescription);
				}

				this.sendAnswerSdp(this.callUser.get(profileId).offer,
						newLocalDescription);
			}
		} else {
			SessionDescription localDescription = null;
			SessionDescription remoteDescription;
			Iterator it = this.callUser.entrySet().iterator();
			boolean newdescription = false;
			while (it.hasNext()) {
				Map.Entry<String, MelrerioCallData> pair = (Map.Entry<String, MelrerioCallData>) it.next();
				if (pair.getValue().pc != null) {
					pair.getValue().pc.addStream(this.mediaStream);
					pair.getValue().mediaStream = this.mediaStream;
					localDescription = pair.getValue().pc.getLocalDescription();
					remoteDescription = pair.getValue().pc
							.getRemoteDescription();
					if (localDescription != null || remoteDescription != null) {
						Log.d("SwitchCam", "Switching camera before the negotiation started.");
						newdescription = true;
					}
				}
			}
			if (newdescription) {
				// One rewritten description, taken from the last peer that has a connection, is
				// applied to every peer in the group.
				final SessionDescription newLocalDescription = new SessionDescription(
						localDescription.type, changeSDP(localDescription.description).replaceAll(oldTrackId, videoTrackNew.id()));
				it = this.callUser.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, MelrerioCallData> pair = (Map.Entry<String, MelrerioCallData>) it.next();
					if (pair.getValue().pc != null) {
						remoteDescription = pair.getValue().pc.getRemoteDescription();
						boolean isInit = false;
						// The set order for every peer comes from the isInitiator flag of the
						// callUserLastProfileId() entry, not from each peer's own entry.
						if (callUser.get(profileId) != null)
							isInit = callUser.get(profileId).isInitiator;
						if (isInit) {
							pair.getValue().pc.setLocalDescription(
									pair.getValue().sdpObserver, newLocalDescription);
							pair.getValue().pc.setRemoteDescription(
									pair.getValue().sdpObserver, remoteDescription);
						} else {
							pair.getValue().pc.setRemoteDescription(
									pair.getValue().sdpObserver, remoteDescription);
							pair.getValue().pc.setLocalDescription(
									pair.getValue().sdpObserver, newLocalDescription);
						}
						this.sendAnswerSdp(pair.getValue().offer,
								newLocalDescription);
					}
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateViewsBasedOnOrientation(newConfig);
	}

	private void updateViewsBasedOnOrientation(final Configuration newConfig) {
		if (outgoingCall != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				menuItemsExceptDisconnect.setVisibility(View.VISIBLE);
				// callType 2 is the video call type, as the audio/video toggle below shows. Only
				// video calls reposition the local preview.
				if (callType == VIDEO) {
					handler.post(() -> {
                        // isInCall is checked when the posted task runs, so a call that ends
                        // before then leaves the preview alone.
                        if (isInCall && !isLiveStreamCall) {
                            // Coordinates are percentages of the renderer surface. In portrait the
                            // local preview is a 35 by 25 box at x 65, y 72, in the lower right
                            // corner.
                            VideoRendererGui.update(localRender, LOCAL_X_CONNECTED, LOCAL_Y_CONNECTED, LOCAL_WIDTH_CONNECTED,
                                    LOCAL_HEIGHT_CONNECTED, RendererCommon.ScalingType.SCALE_ASPECT_FIT, true);
                        }
                    });
				}
			}
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// The call menu, except disconnect, is hidden in landscape and shown again in
				// portrait.
				menuItemsExceptDisconnect.setVisibility(View.GONE);

				if (callType == VIDEO
						&& !isLiveStreamCall && !isSecurityCameraCall) {
					handler.post(() -> {
                        if (isInCall) {
                            // In landscape the preview is 35 by 35 at x 75, y 75. The box overruns
                            // the right and bottom edges by 10 percent.
                            VideoRendererGui.update(localRender, 75, 75, 35,
                                    35, RendererCommon.ScalingType.SCALE_ASPECT_FIT, true);
                        }
                    });
				}

			}
		}
	}

	private void initToggleCallType() {
		if (!isGroupCall) {
			String profileId = callUserLastProfileId();
			if (callUser.get(profileId).pc.signalingState() != PeerConnection.SignalingState.STABLE) {
				Log.e("toggleCallType", "Changing cal type during negotiation is not handled.");
			} else {
				// Only one-to-one calls send the toggle. The last argument is true when the call
				// is not video yet, which asks for the switch to video.
				chatProxy.invoke("toggle", currentCallGroupId, getMe().ProfileId,
						getMe().UserId, false, true, false, callType != VIDEO)
						.done(aVoid -> Log.d("Socket", "invoke toggle"))
						.onError(error -> {
							error.printStackTrace();
							Log.d("Socket", "toggle error "	+ error.getStackTrace());
						});
			}
		}
	}

	/** Switches between audio-only and video call and renegotiates. */
	private void toggleCallType(final ArrayList<VideoCallView> offers, int newCallType, boolean answer) {
		// Asking for the current type does nothing.
		if (callType != newCallType) {
			String profileId = callUserLastProfileId();
			if (!isGroupCall) {
				if (callUser.get(profileId).pc.signalingState() != PeerConnection.SignalingState.STABLE) {
					Log.e("toggleCallType", "Changing cal type during negotiation is not handled.");
					return;
				}
				callUser.get(profileId).pc.removeStream(mediaStream);
			} else {
				boolean nocall = false;
				Iterator it = this.callUser.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, MelrerioCallData> pair = (Map.Entry<String, MelrerioCallData>) it.next();
					if (pair.getValue().mediaStream != null)
						pair.getValue().pc.removeStream(this.mediaStream);
					if (pair.getValue().pc != null) {
						if (pair.getValue().pc.signalingState() != PeerConnection.SignalingState.STABLE)
							nocall = true;
					}
				}
				if (nocall)
					return;
			}

			// VIDEO TO AUDIO
			if (callType == VIDEO
					&& newCallType == AUDIO) {
				// REMOVE FRONT/CAM VIDEO TRACK FROM HERE
				VideoTrack videoTrack = this.mediaStream.videoTracks.get(0);
				// The track is taken out of the stream before its source and the track itself are
				// disposed.
				this.mediaStream.removeTrack(videoTrack);
				if (this.videoSource != null) {
					this.videoSource.dispose();
					this.videoSource = null;
				}
				videoTrack.dispose();
			}

			// AUDIO TO VIDEO
			if (callType == AUDIO
					&& newCallType == VIDEO) {
				// ADD FRONT/CAM VIDEO TRACK FROM HERE
				VideoTrack videoTrackNew = createVideoTrack(this.useFrontFacingCamera);
				this.mediaStream.addTrack(videoTrackNew);
			}

			// callType is updated before the constraint is built, so the new offer asks for video
			// when the new type is 2 or 3.
			callType = newCallType;
			if (!isGroupCall) {
				this.callUser.get(profileId).pc.addStream(this.mediaStream);
				this.callUser.get(profileId).mediaStream = this.mediaStream;
				this.callUser.get(profileId).offer.CallerVideo = offers.get(0).CallerVideo;
				this.callUser.get(profileId).offer.CalleeVideo = offers.get(0).CalleeVideo;
				// The side that changed the call type makes the new offer, so it becomes initiator
				// for later renegotiation such as switchCamera.
				this.callUser.get(profileId).isInitiator = true;
				this.callUser.get(profileId).pc
						.createOffer(
								this.callUser.get(profileId).sdpObserver,
								getSDPConstraint(callType == VIDEO
										|| callType == SCREEN, true, false));

				final SessionDescription newLocalDescription = new SessionDescription(
						SessionDescription.Type.OFFER,
						this.callUser.get(profileId).pc.getLocalDescription().description);

				// With answer set, the local offer is still created but not sent.
				if (!answer) {
					this.sendOfferSdp(this.callUser.get(profileId).offer,
							newLocalDescription);
				}
			}
		}
	}

	protected void unRegisterUserFromChatServer() {
		chatProxy.invoke("DisconnectClientOnUnload")
				.done(aVoid -> {

				}).onError(error -> {

				});
	}

	public void appendLog(String msg) {
		final String toAppend = getCurrentTime() + " " + msg;
		// Logging is posted to the handler, so lines keep the order in which they were queued.
		handler.post(() -> Log.d("MelrerioChatConection", toAppend));
	}

	protected void endCall() {
		// Sensor listeners and overlay views go first, so the call UI is gone before any server
		// reply.
		this.proximitySensorInteractor.removeAllListeners();

		this.removeAllViewsFromWindowManager();

		String duration = "";
		Log.d("EndCall","EndCall");

		if (!isGroupCall) {
			String profileId = callUserLastProfileId();

			if (callUser != null && callUser.get(profileId).offer != null) {
				// ONE TO ONE

				if (callStartTime > 0) {
					duration = getFormattedCallDuration(callStartTime);
					callStartTime = 0;
					Log.d("resetCall", "endCall 0 *****************************************************************************");
				}
				this.chatProxy.invoke("endCall", callUser.get(profileId).offer.GroupId.toString(), globApp.getLoggedUserId(), duration)
						.done(aVoid -> {
							// The paired device is told that the call ended in both the done and
							// the error path. A TV that is not running the call tells the master,
							// and a phone with an active device call tells the TV.
							if(globApp.getIsTV() && !callOnMyDevice){
								sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_ENDED.name(), globApp.getLoggedUserId(),null);
							}
							if(!globApp.getIsTV() && DeviceCallActive){
								sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_ENDED.name(), DeviceCallActiveDevice,null);
							}
							Log.d("EndCall","EndCall - outgoing 1-1 invoke");
							Log.d("resetCall", "endCall 1 *****************************************************************************");
						}).onError(error -> {
						if(globApp.getIsTV() && !callOnMyDevice){
							sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_ENDED.name(), globApp.getLoggedUserId(),null);
						}
						if(!globApp.getIsTV() && DeviceCallActive){
							sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_ENDED.name(), DeviceCallActiveDevice,null);
						}
							error.printStackTrace();
						Log.d("resetCall", "endCall 2 *****************************************************************************");
					});
				Log.d("resetCall", "1-1 pc.close");
					// The connection is closed right after the invoke is sent, without waiting for
					// the server.
					if (callUser != null && callUser.get(profileId)!= null && callUser.get(profileId).pc != null){
						callUser.get(profileId).pc.close();
					}
			} else {
				// Call was never successful established
				Log.d("EndCall","EndCall - outgoing 1-1 without invoke");
				Log.d("resetCall", "endCall 3 *****************************************************************************");
			}

			// resetCall runs at once, before the endCall reply arrives.
			this.resetCall(true);
		} else { // GROUP CALL
			if (globApp.getUserLoggedInfo().Id != null) {
				if (callStartTime > 0) {
					duration = getFormattedCallDuration(callStartTime);
					callStartTime = 0;
				}
				// group owner who never joined the call stops the other clients
				if (isGroupOwner && !isInCall) {
					stopOtherClients(callerClients, 2);
				}

				this.chatProxy.invoke("endGroupCallPermanentOrDynamic", currentCallGroupId, globApp.getUserLoggedInfo().Id, globApp.getUserLoggedInfo().GuidId.toString(), isDynamic, isPermanent, duration)
						.done(aVoid -> {
							// The member count goes back to 0 whether the server call succeeds or
							// fails.
							groupCallCountMembers = 0;
							if(globApp.getIsTV() && !callOnMyDevice){
								sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_ENDED.name(), globApp.getLoggedUserId(),null);
							}
							if(!globApp.getIsTV() && DeviceCallActive){
								sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_ENDED.name(), DeviceCallActiveDevice,null);
							}
							Log.d("resetCall", "endCall 4 *****************************************************************************");
							Log.d("resetCall", "endCall 4 end *****************************************************************************");
							Log.d("Socket", "run endGroupCall send");
						}).onError(error -> {
							groupCallCountMembers = 0;
							error.printStackTrace();
							Log.d("Socket", "error endGroupCall " + error.getStackTrace());
						if(globApp.getIsTV() && !callOnMyDevice){
							sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_ENDED.name(), globApp.getLoggedUserId(),null);
						}
						if(!globApp.getIsTV() && DeviceCallActive){
							sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_ENDED.name(), DeviceCallActiveDevice,null);
						}

							Log.d("resetCall", "endCall 5 *****************************************************************************");
					});
			} else {// no logged-in user id
				Log.d("resetCall", "endCall 6 *****************************************************************************");
			}

			this.resetCall(true);
		}
	}

	@Override
	public void addPeopleInCall() {
		this.intiAddPeopleScreen();
	}

	@Override
	public void updateVideoRenderer(final MediaStream stream, final int userPosition,
									final boolean repearShowStream) {
		handler.post(() -> {
				// When a TV shows the call, only the chosen member is flagged, and the TV gets the
				// other party's id. If the member's callee is the logged-in user, the caller's id
				// is sent; otherwise the callee's.
				if(!globApp.getIsTV() && DeviceCallActive){
					for (int i = 0; i < userAdapter.getCount(); i++) {
						userAdapter.getItem(i).showStream = false;
					}
					userAdapter.getItem(userPosition).showStream = true;
					sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_GROUPCALL_MEMBER_SHOW_ONSCREEN.name(),
							DeviceCallActiveDevice,
							String.valueOf(userAdapter.getItem(userPosition).offer.CalleeInt == globApp.getLoggedUserId()
									? userAdapter.getItem(userPosition).offer.CallerInt :
									userAdapter.getItem(userPosition).offer.CalleeInt));
				}else if (!repearShowStream) {
					if (outgoingCall != null)
						outgoingCall.findViewById(R.id.glOutgoingView).setVisibility(View.VISIBLE);
					Log.d("renderer", "position is " + userPosition);
					// The one shared videoRenderer is removed from the stream shown before, so
					// that a frame goes to one stream only.
					for (int i = 0; i < userAdapter.getCount(); i++) {
						if (userAdapter.getItem(i).showStream) {
							Log.d("renderer", "update renderer");
							Log.d("renderer", "position was " + i);
							userAdapter.getItem(i).showStream = false;
							if (userAdapter.getItem(i).mediaStream!= null && userAdapter.getItem(i).mediaStream.videoTracks.size() > 0) {
								userAdapter.getItem(i).mediaStream.videoTracks.get(0)
										.removeRenderer(videoRenderer);
							}
						}
					}
					// A new renderer bound to remoteRender is attached to the chosen member's
					// first video track, if it has one.
					videoRenderer = new VideoRenderer(remoteRender);

					if (userAdapter.getItem(userPosition).mediaStream != null && userAdapter.getItem(userPosition).mediaStream.videoTracks.size() > 0) {
						userAdapter.getItem(userPosition).mediaStream.videoTracks.get(0)
								.addRenderer(videoRenderer);
					}
					userAdapter.getItem(userPosition).showStream = true;
					userAdapter.notifyDataSetChanged();

					// The chosen remote stream fills the whole surface, 0 to 100 percent on both
					// axes. The local preview goes back to its corner only when no device call is
					// active.
					VideoRendererGui
							.update(remoteRender, 0, 0, 100, 100,
									scalingType, false);
					if(!DeviceCallActive) {
						VideoRendererGui
								.update(localRender, LOCAL_X_CONNECTED, LOCAL_Y_CONNECTED, LOCAL_WIDTH_CONNECTED, LOCAL_HEIGHT_CONNECTED,
										RendererCommon.ScalingType.SCALE_ASPECT_FIT,
										true);
					}
				} else {
					Log.d("renderer", "repearShowStream ");
					boolean show = false;
					// Repair mode keeps only the first flagged member and clears every other flag;
					// renderers are left as they are.
					for (int i = 0; i < userAdapter.getCount(); i++) {
						if (userAdapter.getItem(i).showStream && !show) {
							show = true;
							userAdapter.getItem(i).showStream = true;
							Log.d("renderer", "repearShowStream at postion " + i);
						} else {
							userAdapter.getItem(i).showStream = false;
						}
					}
				}
			});
	}
	
	@Override
	public void actionTv(ChatTVCommands commandTv, String model){
		// Without an active device there is nothing to send to, so the command is dropped.
		if(DeviceCallActiveDevice != null) {
			sendCommandToTVDevice(commandTv.name(), DeviceCallActiveDevice, model);
		}
	}

    /**
     * Local time with no zero padding, followed by a fixed marker used in log lines. For example
     * 9:05:03 gives "9:5:3 ****** ".
     */
    public String getCurrentTime(){
        Date dt = new java.util.Date(); //Today
        int hours = dt.getHours();
        int minutes = dt.getMinutes();
        int seconds = dt.getSeconds();
        return hours+":"+minutes+":"+seconds+" "+"****** ";
    }


    //CALLED WHEN NODE SERVER SENDS STATUS QUO
    final void onStopClients(Object[] args) {
        Log.d("Socket", "stopClients");
        Log.d("Socket", "before reset 1-1 on - stopClients");
        Log.d("resetCall", "stopClients *****************************************************************************");
        appendLog("Socket nodeJS : stop clients called");
        // The server's stop request always resets the call, passing true.
        resetCall(true);
    }

    //CALLED WHEN NODE SERVER SEND SIGNAL
    final void onReceiveSignal(Object[] args) {
        Log.d("Socket", " RE receiveSignalS " + args[0]);
        try {

            Log.d("Socket", "json " + args[0]);
            JSONObject json = (JSONObject) args[0];

            appendLog("receiveSignalS json" + json);

            String sdp = json.getString("sdp");
            String senderId = json.getString("senderId"); // signalId of the sender
            String profileId = json.getString("profileId");
            Integer profileIdint = json.getInt("profileIdInt");
            boolean isTv = json.getBoolean("isTv");

            Log.d("Socket", "receiveSignalS senderId: "+senderId);
            Log.d("Socket", "receiveSignalS profileId: " + profileId);
            Log.d("Socket", "receiveSignalS profileIdInt: " + profileIdint);
            Log.d("Socket", " receiveSignalS signalId: " + socketClientInfo.signalId);
            Log.d("Socket", " receiveSignalS isTv: " + isTv);

            String callUserProfileId = callUserLastProfileId();

            Log.d("Socket", "receiveSignalS tv extend callUserProfileId : " + callUserProfileId);
            // An empty sdp string is ignored. Otherwise the inner JSON "type" picks the handler,
            // and a missing or empty type means the payload is an ICE candidate.
            if (sdp.length() > 0) {

                JSONObject sdpJson = new JSONObject(sdp);
                String type = sdpJson.optString("type");
                Log.d("Socket", " receiveSignalS type " + type);
                if (type.equals("answer")){

                    onWebRtcAnswerReceived(sdpJson, profileId, callUserProfileId, type);

                } else if (type.equals("video")) {

                    Log.d("Socket", "receive switch to audio/video");

                } else if (type.equals("userToggled")) {
                    Log.d("Socket", "userToggled - receive toggle video");
                } else if (type.equals("offer")) {
                    onWebRtcOfferReceived(sdpJson, senderId, profileId, profileIdint, isTv, callUserProfileId, type);
                }else if (type.isEmpty()){
                    onWebRtcIceCandidateReceived(sdpJson, profileId, callUserProfileId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onWebRtcIceCandidateReceived(JSONObject json, String profileId, String callUserProfileId) throws JSONException {
        Log.d("Socket", "receiveSignalS candidate");

        IceCandidate candidate = new IceCandidate(json.getString("sdpMid"),
                json.getInt("sdpMLineIndex"),
                json.getString("candidate"));
        Log.d("ReceivedIceCandidate", "sdp " + candidate.sdp);
        Log.d("ReceivedIceCandidate", "sdpMid " + candidate.sdpMid);
        Log.d("ReceivedIceCandidate", "sdpMLineIndex " + candidate.sdpMLineIndex);
        Log.d("Socket", "  "+candidate);
        // A non-null queuedRemoteCandidates list means candidates are still being held back, so
        // the new one is queued. Once the list is null, candidates go straight to the peer
        // connection.
        if (!isGroupCall) {
            if (callUser != null && callUser.get(callUserProfileId).pc != null) {
                if (callUser.get(callUserProfileId).queuedRemoteCandidates != null) {
                    Log.d("Socket", " callUser.get(callUserProfileId).queuedRemoteCandidates.add(candidate)");
                    callUser.get(callUserProfileId).queuedRemoteCandidates.add(candidate);
                } else {
                    callUser.get(callUserProfileId).pc.addIceCandidate(candidate);
                    Log.d("Socket", " allUser.get(callUserProfileId).pc.addIceCandidate(candidate)");
                }
            }
        } else {
            if (callUser != null && callUser.get(profileId)!= null && callUser.get(profileId).pc != null) {
                if (callUser.get(profileId).queuedRemoteCandidates != null) {
                    callUser.get(profileId).queuedRemoteCandidates.add(candidate);
                } else {
                    callUser.get(profileId).pc.addIceCandidate(candidate);
                }
            }
        }
    }

    /**
     * Handles an incoming offer: stops ringing, sets up audio, records the sender's signal id in
     * the stored offer, applies the remote description, then answers. In a one-to-one call the map
     * is keyed by the value from callUserLastProfileId(); in a group call it is keyed by the
     * sender's profileId.
     */
    private void onWebRtcOfferReceived(JSONObject json, String senderId, String profileId, Integer profileIdint, boolean isTv, String callUserProfileId, String type) throws JSONException {
        Log.d("Socket", "PCObserver receiveSignalS offer");

        stopRinging();

        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            // The speakerphone turns on only for callType 2, when no wired headset is plugged in
            // and the phone speaker is not muted.
            if (callType == VIDEO && !audioManager.isWiredHeadsetOn() && !isPhoneSpeakerMute) {
                // if not in phone speaker mute mode, then turn on speakerphone
                audioManager.setSpeakerphoneOn(true);
            }
        }

        SessionDescription sdpDesc = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), json.getString("sdp"));
        String sdpDescription;
        SessionDescription sdpRemote ;
        if (!isGroupCall) {
            if (callUser != null && callUser.get(callUserProfileId).pc != null) {
                sdpDescription = sdpDesc.description;
                Log.d("Socket", "Set remote SDP 2.");

                // When this client is the callee, the sender is the caller, so the sender's signal
                // id and TV flag go into the caller fields. Otherwise they go into the callee
                // fields.
                if (socketClientInfo.profileIntId == callUser.get(callUserProfileId).offer.CalleeInt) {
                    callUser.get(callUserProfileId).offer.CallerVideoId = UUID.fromString(senderId);
                    callUser.get(callUserProfileId).offer.CalleeIsTv = isTv;
                } else {

                    callUser.get(callUserProfileId).offer.CalleeVideoId = UUID.fromString(senderId);
                    callUser.get(callUserProfileId).offer.CallerIsTv = isTv;
                }


                // Key of the other party, built as their profile id, an underscore, and the
                // sender's isTv flag, for example "<id>_true". It is compared with the current map
                // key to detect a transfer.
                String offerProfileId ;

                if (callUser.get(callUserProfileId).offer.CallerInt != globApp.getUserLoggedInfo().Id.intValue()) {
                    offerProfileId = callUser.get(callUserProfileId).offer.CallerId.toString() + "_" + isTv;
                } else {
                    offerProfileId = callUser.get(callUserProfileId).offer.CalleeId.toString() + "_" + isTv;
                }

                if (callUserProfileId.equals(offerProfileId)) {

                    callUser.get(callUserProfileId).pcObserver.internalOffer = callUser.get(callUserProfileId).offer;

                    sdpRemote = new SessionDescription(sdpDesc.type, sdpDescription);
                    callUser.get(callUserProfileId).sdpObserver = new SDPObserver(callUser.get(callUserProfileId).offer, callUser.get(callUserProfileId).pc);
                    callUser.get(callUserProfileId).pc.setRemoteDescription(callUser.get(callUserProfileId).sdpObserver, sdpRemote);
                    createAnswer(isGroupCall, callUserProfileId);
                } else {
                    // the call was transferred from the other side: drop the old peer connections and start a new one
                    callTransferedFromTheOtherSide = true;

                    Log.d("Socket", "transfered call from other side");

                    // The stored offer's profile key has changed, so the call has moved to the
                    // other device of the same user. Every existing peer connection is disposed
                    // and its observers are cleared before the map is rebuilt.
                    Iterator<Map.Entry<String,MelrerioCallData>> iterator = callUser.entrySet().iterator();
                    while (iterator.hasNext()){
                        Map.Entry<String,MelrerioCallData> entry = iterator.next();
                        if (entry.getValue() != null) {
                            if (entry.getValue().sdpObserver != null) {
                                entry.getValue().sdpObserver = null;
                            }

                            if (entry.getValue().pcObserver != null) {
                                entry.getValue().pcObserver = null;
                            }

                            if (entry.getValue().pc != null) {
                                entry.getValue().pc.dispose();
                                entry.getValue().pc = null;
                            }
                        }
                    }

                    // For callType 2 the video counter restarts, since all previous peer
                    // connections were just disposed.
                    if(callType == VIDEO){
                        videoCounter = 0;
                    }

                    // The map is replaced, not edited, so afterwards it holds exactly one entry,
                    // under the new key. That entry keeps the old call data, including its offer.
                    LinkedHashMap<String,MelrerioCallData> callUser1 = new LinkedHashMap<>();
                    callUser1.put(offerProfileId,callUser.get(callUserProfileId));
                    callUser = callUser1;
                    // The new peer connection has to exist before setRemoteDescription below,
                    // because the old pc was disposed and set to null above.
                    initPeerConnectionForOne(false,offerProfileId);

                    callUser.get(offerProfileId).sdpObserver = new SDPObserver(callUser.get(offerProfileId).offer, callUser.get(offerProfileId).pc);
                    sdpRemote = new SessionDescription(sdpDesc.type, sdpDescription);
                    callUser.get(offerProfileId).pc.setRemoteDescription(callUser.get(offerProfileId).sdpObserver, sdpRemote);
                    createAnswer(isGroupCall,offerProfileId);
                }

            }
        } else {

            sdpDescription = sdpDesc.description;
            if (callUser != null) {
                MelrerioCallData groupCallUser = new MelrerioCallData();
                // First offer from this member: a new offer is built with this client as caller
                // and the sender as callee, with audio and video on and screen off. The member is
                // then added to the map.
                if (callUser.get(profileId) == null || callUser.get(profileId).offer == null) {
                    VideoCallView offer = new VideoCallView();
                    offer.CallerId = UUID.fromString(socketClientInfo.profileId);
                    offer.CallerInt = socketClientInfo.profileIntId;
                    offer.CallerVideoId = UUID.fromString(socketClientInfo.signalId);
                    offer.CallerAudio = true;
                    offer.CallerVideo = true;
                    offer.CallerScreen = false;
                    offer.CalleeId = UUID.fromString(profileId);
                    offer.CalleeInt = profileIdint;
                    offer.CalleeVideoId = UUID.fromString(senderId);
                    offer.CalleeAudio = true;
                    offer.CalleeVideo = true;
                    offer.CalleeScreen = false;
                    offer.GroupId = UUID.fromString(currentCallGroupId);

                    groupCallUser.offer = offer;

                    callUser.put(profileId, groupCallUser);

                }

                // Only one entry, the last occurrence of this member, is removed from the recall
                // list. Any earlier duplicates stay.
                if (recallGroupMembers.contains(profileId)) {
                    int index = recallGroupMembers.lastIndexOf(profileId);
                    recallGroupMembers.remove(index);
                }

                if (socketClientInfo.profileIntId == callUser.get(profileId).offer.CalleeInt) {
                    Log.d("Socket", "(Group) Step 1");
                    callUser.get(profileId).offer.CallerVideoId = UUID.fromString(senderId);


                } else {
                    Log.d("Socket", "(Group) Step 2");
                    callUser.get(profileId).offer.CalleeVideoId = UUID.fromString(senderId);
                }
                Log.d("Socket", "(Group) Step 3");
                if(callUser.get(profileId).offer != null && callUser.get(profileId).pcObserver!=null){
                    callUser.get(profileId).pcObserver.internalOffer = callUser.get(profileId).offer;
                }

                sdpRemote = new SessionDescription(sdpDesc.type, sdpDescription);
                Log.d("Socket", "(Group) Step 5");

                // A member without a peer-connection observer gets a peer connection here. This
                // must run before the SDPObserver and setRemoteDescription lines below, which use
                // pc.
                if (callUser.get(profileId).pcObserver == null) {
                    initPeerConnectionForGroupMember(profileId);
                }

                callUser.get(profileId).sdpObserver = new SDPObserver(callUser.get(profileId).offer, callUser.get(profileId).pc);
                callUser.get(profileId).pc.setRemoteDescription(callUser.get(profileId).sdpObserver, sdpRemote);
                createAnswer(isGroupCall, profileId);
            }
        }
    }

    /**
     * Applies a remote answer. The SDPObserver is created lazily if none exists yet. In group
     * calls an unknown profileId is skipped, while the one-to-one path expects the entry to exist.
     */
    private void onWebRtcAnswerReceived(JSONObject json, String profileId, String callUserProfileId, String type) throws JSONException {
        Log.d("Socket", "receiveSignalS answer");
        SessionDescription sdpDesc = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), json.getString("sdp"));
        String sdpDescription;
        SessionDescription sdpRemote; // Setting remote answers
        if (!isGroupCall) {
            if (callUser != null && callUser.get(callUserProfileId).pc != null) {
                sdpDescription = sdpDesc.description;
                Log.d("Socket", "receiveSignalS Set remote SDP 1.");
                sdpRemote = new SessionDescription(
                        sdpDesc.type, sdpDescription);

                if (callUser.get(callUserProfileId).sdpObserver == null) {
                    Log.d("Socket", "receiveSignalS Create SDP Observer");
                    callUser.get(callUserProfileId).sdpObserver = new SDPObserver(callUser.get(callUserProfileId).offer, callUser.get(callUserProfileId).pc);
                }

                callUser.get(callUserProfileId).pc.setRemoteDescription(callUser.get(callUserProfileId).sdpObserver, sdpRemote);

            } else {
                Log.d("Socket", "receiveSignalS: callUser is null");
            }
        } else {

            if (callUser != null && callUser.get(profileId)!= null) {
                sdpDescription = sdpDesc.description;
                Log.d("Socket", "Set remote SDP 1.2");

                sdpRemote = new SessionDescription(
                        sdpDesc.type, sdpDescription);
                if (callUser.get(profileId).sdpObserver == null) {
                    Log.d("Socket", "receiveSignalS Create SDP Observer");
                    callUser.get(profileId).sdpObserver = new SDPObserver(callUser.get(profileId).offer, callUser.get(profileId).pc);
                }

                callUser.get(profileId).pc.setRemoteDescription(callUser.get(profileId).sdpObserver, sdpRemote);
            }
        }
    }

    final void onNodeConnectMessage(Object[] args){
        appendLog("Node onConnectMessage");
        if (args.length > 0 && args[0] != null) {
            Log.d("Socket", getCurrentTime() + " onConnectMessage " + args[0].toString());
        }
    }

    /**
     * Error, connect-error, reconnect-error and disconnect events all mark this client as having
     * lost its connection. The connected and reconnect events instead store the client info again.
     */
    final void onNodeError(Object[] args){
        appendLog("Node onError");
        thisClientLooseConnection = true;
        if (args.length > 0 && args[0] != null) {
            Log.d("MelrerioChatConection", getCurrentTime() + " onConnectError " + args[0].toString());
        }
    }

    final void onNodeConnectError(Object[] args){
        appendLog("Node onConnectError");
        thisClientLooseConnection = true;
        if (args.length > 0 && args[0] != null) {
            Log.d("MelrerioChatConection", getCurrentTime() + " onConnectError " + args[0].toString());
        }
    }

    final void onNodeReconnectError(Object[] args){
        appendLog("Node onReconnectError");
        thisClientLooseConnection = true;
        if (args.length > 0 && args[0] != null) {
            Log.d("MelrerioChatConection", getCurrentTime() + " onConnectError " + args[0].toString());
        }
    }

    final void onNodeConnected(Object[] args){
        appendLog("Node onConnected");
        // Client info is stored again on every connect, so the server has the current socket's
        // details.
        nodeStoreClientInfo();
        if (args.length > 0 && args[0] != null) {
            Log.d("MelrerioChatConection", getCurrentTime() + " onConnectError " + args[0].toString());
        }
    }

    final void onNodeDisconnect(Object[] args){
        appendLog("Node onDisconnect");
        thisClientLooseConnection = true;
        if (args.length > 0 && args[0] != null) {
            Log.d("MelrerioChatConection", getCurrentTime() + " onDisconnect " + args[0].toString());
        }
    }

    final void onNodeReconnect(Object[] args){
        appendLog("Node onReconnect");
        nodeStoreClientInfo();
        if (args.length > 0 && args[0] != null) {
            Log.d("MelrerioChatConection", getCurrentTime() + " onReconnect " + args[0].toString());
        }
    }

    // Looks up the group title in the local database; if it is not found there, asks the server for the group info
    public String getGroupName(String groupId){
        // This local variable hides the field of the same name. Only the asynchronous server path
        // writes the field.
        String getGroupNameResult = "";

        // first check the local database (sqllite)
        ArrayList<ChatUserViewModel> chatList =  DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
        for(ChatUserViewModel chatUserViewModel : chatList){
            if(chatUserViewModel.GroupId.equals(groupId)){
                getGroupNameResult = chatUserViewModel.FullName;

                // A direct chat marks the call as permanent (one to one). Any other chat marks it
                // as dynamic. The two flags are always set as opposites.
                if(chatUserViewModel.isDirect){
                    isPermanent = true;
                    isDynamic = false;
                }else{
                    isPermanent = false;
                    isDynamic = true;
                }

                break;
            }
        }

        // otherwise load the group info from the server
        if(getGroupNameResult.isEmpty()){

            boolean isOnline = NetworkUtil.getInternetStatus(context);
            // The server is asked only when the device has internet and the SignalR connection is
            // Connected. Otherwise only a log line is written.
            boolean isSignalROnline = chatconnection.getState() == ConnectionState.Connected?true:false;
            if(isOnline) {
                if (isSignalROnline) {

                    chatProxy
                            .invoke(ChatUserViewModel.class, "LoadGroupInfoFromNotification", groupId, globApp.getLoggedUserId(), true)
                            .done(this::onGroupInfoLoaded)
                            .onError(MelrerioChatService::onGroupNameError);

                } else {
                    Log.d("statusMessage", "no signalR 3");
                }
            }else{
                Log.d("statusMessage", "no internet 3");
            }

        }

        return getGroupNameResult;
    }

    final void onGroupInfoLoaded(ChatUserViewModel user) throws Exception {
        // Posted to handler so the view update runs on the handler's thread instead of the SignalR
        // callback thread.
        handler.post(() -> {
            updateIncomingCallGroupName(user);
        });
    }

    final void updateIncomingCallGroupName(ChatUserViewModel user){
        if(incomingCall!=null){
            (((TextView)incomingCall.findViewById(R.id.txtIncomingUser))).append(user.FullName);
            getGroupNameResult = user.FullName;

            if(user.isDirect){
                isPermanent = true;
                isDynamic = false;
            }else{
                isPermanent = false;
                isDynamic = true;
            }
        }
    }

    static void onGroupNameError(Throwable error){
        Log.d("statusMessage", "on error 3");
    }

    public void sendCommandToTVDevice(String message, int idDevice, String extraMessage){
        // Skipped while the call is on this device, so no command goes to the TV device then.
        if(!callOnMyDevice) {
            Log.d("MelrerioChatService", "sendCommandToTVDevice  ...  " + message);

            chatProxy
                    .invoke("sendMessageToAndroidTv", message, extraMessage, globApp.getUniqueDeviceId(), idDevice, chatconnection.getConnectionId())
                    .done(this::onTvCommandSent)
                    .onError(this::onTvCommandError);
        }
    }

    final void onTvCommandSent(Void obj) throws Exception {
        handler.post(MelrerioChatService::onTvCommandDone);
    }

    static void onTvCommandDone(){
    }

    final void onTvCommandError(Throwable error){
        Log.d("MelrerioChatService","sendCommandToTVDevice error " + error.getLocalizedMessage());
        error.printStackTrace();
    }

    public void sendCommandFromAndroidTvToMaster(String message, int userid, String extraMessage){
        Log.d("MelrerioChatService", "sendCommandFromAndroidTvToMaster  ... message:  " + message);
        Log.d("MelrerioChatService", "sendCommandFromAndroidTvToMaster  ... userid:  "  + userid);
        Log.d("MelrerioChatService", "sendCommandFromAndroidTvToMaster  ... extraMessage:  " + extraMessage);

        // Same guard as sendCommandToTVDevice: nothing is sent while the call is on this device.
        if(!callOnMyDevice) {
            Log.d("MelrerioChatService", "sendCommandFromAndroidTvToMaster  ...  " + message);

            chatProxy
                    .invoke("sendMessageFromAndroidTvToMaster", message, extraMessage, userid)
                    .done(this::onMasterCommandSent)
                    .onError(this::onMasterCommandError);
        }
    }

    final void onMasterCommandSent(Void obj) throws Exception {
        handler.post(MelrerioChatService::onMasterCommandDone);
    }

    static void onMasterCommandDone(){
    }

    final void onMasterCommandError(Throwable error){
        Log.d("MelrerioChatService","sendCommandFromAndroidTvToMaster error " + error.getLocalizedMessage());
        error.printStackTrace();
    }


    public void stopCallingAnim(){

    }

    public void callMyDevice(final ChatUserViewModel el) {

    }

     @Override
    public void recallGroupMember(VideoCallView off){
        Log.d("SocketChat", " CallGroupMember input params ");
        Log.d("SocketChat", " CallGroupMember input params caller " + globApp.getUserLoggedInfo().Id);
        Log.d("SocketChat", " CallGroupMember input params callee " + off.CalleeInt);
        Log.d("SocketChat", " CallGroupMember input params GroupId " + off.GroupId);
        // Skipped while a device call is active. The callType value is sent as three flags, so for
        // callType 1 to 3 exactly one of them is true.
        if (!DeviceCallActive) {
            chatProxy.
                    invoke(Integer.class, "CallGroupMember" ,  globApp.getUserLoggedInfo().GuidId, globApp.getUserLoggedInfo().Id,off.CalleeInt, off.GroupId, callType == AUDIO, callType == VIDEO, callType == SCREEN)
                    .done(i -> {this.onGroupMemberCalled(off, i);})
                    .onError(MelrerioChatService::onGroupMemberCallError);


            // Runs right after the invoke is sent, without waiting for the server's result or
            // error.
            EndCallRecalGroupUser(off);
        }

     }

    /**
     * Posted to handler so the adapter update runs on the handler's thread. The Integer returned
     * by the server is not used.
     */
    final void onGroupMemberCalled(VideoCallView off, Integer id) throws Exception {
        handler.post(() -> {
            updateGroupMemberCalled(off);
        });
    }

    final void updateGroupMemberCalled(VideoCallView off){
        Log.d("SocketChat", "successfull CallGroupMember  ");
        userAdapter.updateStatus(off.CalleeInt, GroupCallAdapter.USER_RECALLING);
    }

    static void onGroupMemberCallError(Throwable error){
        Log.d("SocketChat", "error CallGroupMember");
    }


    /**
     * Re-rings a group member after END_CALL milliseconds by emitting "startcallgroupmsg" with the
     * call's ids and its duration so far. The member's id stays in recallGroupMembers only while
     * that recall is pending.
     */
    public void EndCallRecalGroupUser(VideoCallView off) {
        Timer callEndTimer1 = new Timer();
        String recallGroupMemberId = off.CalleeId.toString();
        recallGroupMembers.add(recallGroupMemberId);
        // The duration is taken now, when the recall is scheduled, not when the timer fires. The
        // task therefore reports the length at hang-up.
        String duration = getFormattedCallDuration(callStartTime);
        TimerTask EndCallRecalGroupTimer = new TimerTask() {

            @Override
            public void run() {
                // This runs before the emit, so the end-call timer is reset ahead of the ring
                // message.
                reScheduleEndCallTimer(false, 0);

                Log.d("ZZ 02 z", "end Recall Group call");

                TypedMap vals = new TypedMap();
                vals.put("Id", off.CalleeInt);
                vals.put("UserId_By_Grp", off.toGrpIntId);
                vals.put("ToGrpInt_Id", off.toGrpIntId);
                vals.put("board_ToInt_Id", off.CalleeInt);
                vals.put("CalleeGrpId", off.CalleeId);
                vals.put("CallerGrpId", off.CallerId);
                vals.put("CallAction", "Ringing");
                vals.put("HasJitsi", off.HasJitsi);
                vals.put("CallDurationH", duration);
                vals.put("ChannelId", off.ChannelId);

                socket.emit("startcallgroupmsg", vals.getMap());


                // Removes only the first equal entry. If the same member is scheduled twice, each
                // task clears one copy.
                recallGroupMembers.remove(recallGroupMemberId);



            }
        };
        // Timer.schedule takes a delay in milliseconds and throws IllegalArgumentException if
        // END_CALL is negative. Each call creates its own Timer thread.
        callEndTimer1.schedule(EndCallRecalGroupTimer, END_CALL);

    }


    private MediaConstraints getPCConstraint() {

        // DTLS-SRTP key agreement is required and RTP data channels are off, so data channels use
        // SCTP. The optional entries below may be ignored by the library.
        MediaConstraints pcConstraints = new MediaConstraints();//Setup Constraints
        pcConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        pcConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("RtpDataChannels", "false"));

        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googSkipEncodingUnusedStreams", "true"));

        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googImprovedWifiBwe", "true"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googHighBitrate", "true"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googVeryHighBitrate", "true"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googCpuOveruseDetection", "true"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googScreencastMinBitrate", "400"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googCpuUnderuseThreshold", "55"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googCpuOveruseThreshold", "85"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googSuspendBelowMinBitrate", "false"));


        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googHighStartBitrate", "false"));


        return pcConstraints;


    }


    private MediaConstraints getSDPConstraint(boolean video, boolean audio, boolean iceRestart) {

        MediaConstraints sdpMediaConstraints = new MediaConstraints();
        // Receive directions follow the arguments. IceRestart true makes the next offer carry new
        // ICE credentials.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", String.valueOf(audio)));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(video)));
        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("VoiceActivityDetection", "false"));
        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("IceRestart", String.valueOf(iceRestart)));

        return sdpMediaConstraints;

    }


    private MediaConstraints getVideoConstraint() {


        MediaConstraints videoConstraints = new MediaConstraints();

        // The ranges span 4:3 (320/240 = 1.33) to 16:9 (1280/720 = 1.78), between 320x240 and
        // 1280x720 at 10–30 fps.
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("minAspectRatio", "1.33"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("maxAspectRatio", "1.77"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("minFrameRate", "10"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("maxFrameRate", "30"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("minWidth", "320"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("maxWidth", "1280"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("minHeight", "240"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("maxHeight", "720"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googLeakyBucket", "true"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googNoiseReduction", "true"));

        return videoConstraints;

    }


    private MediaConstraints getAudioConstraint() {

        MediaConstraints audioConstraints = new MediaConstraints();
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googAudioMirroring", "false"));
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googNoiseSuppression2", "true"));
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googAutoGainControl2", "true"));
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googDucking", "false"));

        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("chromeRenderToAssociatedSink", "true"));


        return audioConstraints;


    }


    /**
     * One observer per offer. Every local ICE candidate is trickled to the peer over the socket as
     * soon as it is gathered.
     *
     * Observer for one peer connection. internalOffer ties it to one offer, and in group calls
     * callUser entries are matched against it by CalleeId.
     */
    public class PCObserver implements PeerConnection.Observer, StatsObserver {
        VideoCallView internalOffer = null;

        public PCObserver(VideoCallView offer) {
            internalOffer = offer;
        }

        //Trickle
        @Override
        public void onIceCandidate(final IceCandidate candidate) {

            appendLog("PCObserver: onIceCandidate sendIceCandidate," + candidate.toString());


            Log.d("Socket", "CalleeInt: " + internalOffer.CalleeInt);
            Log.d("Socket", "CallerInt: " + internalOffer.CallerInt);
            Log.d("Socket", "CalleeVideoId: " + (internalOffer.CalleeVideoId!=null?internalOffer.CalleeVideoId.toString() : ""));
            Log.d("Socket", "CallerVideoId: " + (internalOffer.CallerVideoId!=null?internalOffer.CallerVideoId.toString():""));
            Log.d("Socket", "  signalId: " +(internalOffer.CalleeInt != socketClientInfo.profileIntId ? (internalOffer.CalleeVideoId!=null?internalOffer.CalleeVideoId.toString() : "") : (internalOffer.CallerVideoId!=null?internalOffer.CallerVideoId.toString() : "")));
            Log.d("Socket", "senderId: " + socketClientInfo.signalId);

            Log.d("MyIceCandidate", "sdp " + candidate.sdp);
            Log.d("MyIceCandidate", "sdpMid " + candidate.sdpMid);
            Log.d("MyIceCandidate", "sdpMLineIndex " + candidate.sdpMLineIndex);


            JSONObject object = new JSONObject();
            JSONObject sdpObject = new JSONObject();


            MelrerioChatHelper.jsonPut(sdpObject, "sdpMLineIndex", candidate.sdpMLineIndex);
            MelrerioChatHelper.jsonPut(sdpObject, "sdpMid", candidate.sdpMid);
            MelrerioChatHelper.jsonPut(sdpObject, "candidate", candidate.sdp);
            MelrerioChatHelper.jsonPut(object, "sdp", sdpObject);
            // The signal goes to the other party's video id. If the callee is not this client, the
            // callee's id is used, else the caller's. A null id is sent as "".
            MelrerioChatHelper.jsonPut(object, "signalId", (internalOffer.CalleeInt != socketClientInfo.profileIntId ? stringify(internalOffer.CalleeVideoId) : stringify(internalOffer.CallerVideoId)));

            MelrerioChatHelper.jsonPut(object, "senderId", socketClientInfo.signalId);
            MelrerioChatHelper.jsonPut(object, "profileId", socketClientInfo.profileId);
            MelrerioChatHelper.jsonPut(object, "profileIdInt", socketClientInfo.profileIntId);
            MelrerioChatHelper.jsonPut(object, "isAudio", true);
            // Only callType 2 is flagged as video. Audio is always flagged.
            MelrerioChatHelper.jsonPut(object, "isVideo", callType == VIDEO);


            if (isGroupCall) {
                MelrerioChatHelper.jsonPut(object, "isTv", false);
            } else {
                String profileId = callUserLastProfileId();
                // This needs callUser to hold the last profile id, or get() yields null and this
                // line throws. The result is false unless one side is a TV. Otherwise CalleeIsTv
                // is used when the logged user is not the caller, and CallerIsTv when they are.
                boolean isTv = (callUser.get(profileId).offer.CalleeIsTv || callUser.get(profileId).offer.CallerIsTv) ?
                        (globApp.getLoggedUserId() != callUser.get(profileId).offer.CallerInt ? callUser.get(profileId).offer.CalleeIsTv : callUser.get(profileId).offer.CallerIsTv) : false;
                MelrerioChatHelper.jsonPut(object, "isTv", isTv);
            }


            // callType 3 signals on its own event, "sendSignalSS". All other types use
            // "sendSignalS".
            if (callType == SCREEN) {
                socket.emit("sendSignalSS", object);
            } else {
                socket.emit("sendSignalS", object);
            }

        }


        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            appendLog("PCObserver: onSignalingChange state is: " + newState);
            Log.d("Socket", "Signaling");
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            appendLog("PCObserver: onIceConnectionChange IceConnectionState: " + newState);

            if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                thisClientBrakeOngoingCall = false;
                thisClientLooseConnection = false;

                // Picks the remote party. If the logged-in user is not the callee, the callee is
                // the remote side; otherwise the caller is.
                String profileId = this.internalOffer.CalleeInt != globApp.getUserLoggedInfo().Id ? internalOffer.CalleeId.toString() : internalOffer.CallerId.toString();

                // One-to-one calls ignore the offer and use the last profile id in callUser, so an
                // entry for that id must exist when callUser is set.
                if (!isGroupCall)
                    profileId = callUserLastProfileId();

                Log.d("Socket", "IceConnectionState profileId: " + profileId);
                stopCall = false;
                if (!isGroupCall) {

                    if (callUser != null) {
                        callUser.get(profileId).iceConnected = true;
                    }

                } else {
                    Log.d("Group", "is Group call " + isGroupCall);

                    // Group members may not have an entry yet, so a missing one is skipped instead
                    // of dereferenced.
                    if (callUser != null && callUser.get(profileId) != null) {
                        Log.d("Group", "profileId " + profileId);

                        callUser.get(profileId).iceConnected = true;

                    }

                }

                updateVideoView();

                if (globApp.getIsTV()) {
                    handler.post(() -> stopCallingAnim());
                }

                if (animDots != null && animDots.isRunning())
                    handler.post(() -> animDots.stop());

                // Passing false clears the disconnected state that an earlier DISCONNECTED event
                // set for the member or for this client.
                if (isGroupCall)
                    onGroupMemberDisconnected(internalOffer, false);
                else
                    onMyConnectionDisconnected(false);

            } else if (newState == PeerConnection.IceConnectionState.COMPLETED) {
                thisClientBrakeOngoingCall = false;
                thisClientLooseConnection = false;
            } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                stopCall = true;

                thisClientBrakeOngoingCall = false;
                // The drop counts as this client's fault when its own socket or SignalR hub is
                // down, or when it already lost connection. In group calls that decides between a
                // member leaving and this device leaving.
                if (!socket.connected() || chatconnection.getState() != ConnectionState.Connected || thisClientLooseConnection) {
                    thisClientBrakeOngoingCall = true;
                    Log.d("PEER", "Peer Connection, Node state: " + newState + " | thisClientBrakeOngoingCall:" + thisClientBrakeOngoingCall + " | socket connected: " + (socket != null ? socket.connected() : "/") + " | chat: " + (chatconnection != null ? chatconnection.getState().toString() : "/"));
                }

                if (isGroupCall) {
                    if (!thisClientBrakeOngoingCall) {
                        onGroupMemberDisconnected(internalOffer, true);
                    } else {
                        onMyConnectionDisconnected(true);
                    }

                } else {

                    if (callType == AUDIO)
                        onAudioDisconnected();
                    else
                        onVideoDisconnected();


                    Log.d("EndCall", "timer end Call Disconnected");
                    // 1000 * 90 ms gives the peer 90 seconds to reconnect before the call is
                    // ended.
                    reScheduleEndCallTimer(true, 1000 * 90);
                }
            } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                Log.d("EndCall", "timer end Call FAILED");
                stopCall = true;
                // FAILED uses the same 90 second grace as DISCONNECTED, but without the audio or
                // video disconnect handlers.
                reScheduleEndCallTimer(true, 1000 * 90);
            }

        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            appendLog("PCObserver: IceGatheringState: " + newState);
            Log.d("Socket", "Ice Gathering test");
        }

        @Override
        public void onAddStream(final MediaStream stream) {
            String logMessage = "PCObserver: -----------------------onAddStream-------------------- AUDIO: " + stream.audioTracks.size() + " VIDEO: " + stream.videoTracks.size();
            appendLog(logMessage);
            Log.d("Socket", logMessage);

            // Streams carrying more than one audio or video track are ignored entirely, including
            // for the renderer below.
            if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1)
                return;


            Log.d("user", "--- " + isGroupCall);
            // store the received stream on the call's user
            if (!isGroupCall) {
                String profileId = callUserLastProfileId();
                callUser.get(profileId).mediaStream = stream;

                Log.d("Socket", "isInCall = " + isInCall);
                // The stream-transfer notification is sent only when the transfer did not come
                // from the other side, and only while in a call or while a transfer involves this
                // device.
                if (!callTransferedFromTheOtherSide) {
                    callTransferedFromTheOtherSide = false;
                    if (isInCall || callOnMyDeviceTransfered || callTransferRequested) {
                        // c* describes the counterpart and m* describes this user. For example,
                        // with the logged-in user 7 as callee and caller 3, cProfileid is 3 and
                        // mProfileid is 7.
                        int cProfileid;
                        if (callUser.get(profileId).offer.CalleeInt == globApp.getLoggedUserId())
                            cProfileid = callUser.get(profileId).offer.CallerInt;
                        else
                            cProfileid = callUser.get(profileId).offer.CalleeInt;

                        boolean cIsTv;
                        if (callUser.get(profileId).offer.CalleeInt == globApp.getLoggedUserId())
                            cIsTv = callUser.get(profileId).offer.CallerIsTv;
                        else
                            cIsTv = callUser.get(profileId).offer.CalleeIsTv;

                        boolean mIsTv;
                        if (callUser.get(profileId).offer.CalleeInt == globApp.getLoggedUserId())
                            mIsTv = callUser.get(profileId).offer.CalleeIsTv;
                        else
                            mIsTv = callUser.get(profileId).offer.CallerIsTv;

                        int mProfileid;
                        if (callUser.get(profileId).offer.CalleeInt == globApp.getLoggedUserId())
                            mProfileid = callUser.get(profileId).offer.CalleeInt;
                        else
                            mProfileid = callUser.get(profileId).offer.CallerInt;

                        // When the call moved to or was requested on this device, the c* values
                        // are replaced with this user's own side. In the example above, cProfileid
                        // becomes 7.
                        if (callOnMyDeviceTransfered || callTransferRequested) {
                            if (callUser.get(profileId).offer.CalleeInt == globApp.getLoggedUserId())
                                cProfileid = callUser.get(profileId).offer.CalleeInt;
                            else
                                cProfileid = callUser.get(profileId).offer.CallerInt;

                            if (callUser.get(profileId).offer.CalleeInt == globApp.getLoggedUserId())
                                cIsTv = callUser.get(profileId).offer.CalleeIsTv;
                            else
                                cIsTv = callUser.get(profileId).offer.CallerIsTv;
                        }

                        // The request flag is consumed, so a later stream does not repeat the
                        // transfer path.
                        if (callTransferRequested)
                            callTransferRequested = false;

                        chatProxy.invoke("NotifyOnStreamTransfer", cProfileid, cIsTv, mIsTv, mProfileid, callUser.get(profileId).offer.GroupId)
                                .done(result -> Log.d("SocketChat", "NotifyOnStreamTransfer call"))
                                .onError(error -> Log.d("SocketChat", "NotifyOnStreamTransfer error call"));
                    }
                }

            } else {
                Log.d("user", "--- internalOffer.CallerId " + internalOffer.CallerId + " CallerInt " + internalOffer.CallerInt + " internalOffer.CalleeId " + internalOffer.CalleeId);
                Iterator iter = callUser.entrySet().iterator();
                // Counted once per added stream, not once per matching member.
                groupCallCountMembers++;
                while (iter.hasNext()) {

                    Log.d("user", "--- iterator " + callUser.size());
                    Map.Entry<String, MelrerioCallData> entry = (Map.Entry<String, MelrerioCallData>) iter.next();
                    Log.d("user", "CalleeInt " + entry.getValue().offer.CalleeInt + " CallerInt " + entry.getValue().offer.CallerInt + " CalleeId " + entry.getValue().offer.CalleeId + " CallerId " + entry.getValue().offer.CallerId);


                    Log.d("user", " entry.getValue().offer.CalleeId = " + entry.getValue().offer.CalleeId);
                    Log.d("user", " internalOffer.CalleeId = " + internalOffer.CalleeId);

                    if (entry.getValue().offer.CalleeId == internalOffer.CalleeId) {
                        Log.d("user", " same CalleeId " + entry.getValue().offer.CallerId);
                        // Posted to the handler because the adapter and its views are touched. The
                        // entry is read again when the runnable runs.
                        handler.post(() -> {

                            boolean isInGroup = false;

                            Log.d("user", " members " + new Gson().toJson(members));
                            if (members != null && members.size() > 0)
                                for (VideoOfferGroupUserView member :
                                        members) {
                                    // Copies the member's display data onto the call entry.
                                    // isInGroup tells the adapter whether the callee was found
                                    // among members.
                                    if (member.ProfileIdInt == entry.getValue().offer.CalleeInt) {
                                        entry.getValue().offer.ProfilePicture = member.ProfilePicture;
                                        entry.getValue().userName = member.FullName;
                                        entry.getValue().profilePic = member.ProfilePicture;
                                        entry.getValue().userJob = member.CurrentJob;
                                        isInGroup = true;
                                    }
                                }
                            Gson gson = new Gson();
                            Log.d("user", " Socket " + gson.toJson(entry.getValue()));


                            entry.getValue().mediaStream = stream;
                            entry.getValue().showStream = false;

                            userAdapter.updateInfo(entry.getValue(), isInGroup);
                            userAdapter.updateStatus(entry.getValue().offer.CalleeInt, GroupCallAdapter.USER_ACCEPTED);

                            if (globApp.getIsTV()) {
                                gson = new Gson();
                                entry.getValue().activeCallOnDevice = true;
                                // On TV the accepted member is forwarded to the master as JSON,
                                // with activeCallOnDevice set first so the flag is serialized.
                                sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_GROUPCALL_MEMBER_ACCEPTED.name(), globApp.getLoggedUserId(), gson.toJson(entry.getValue()));
                            }
                        });
                    }
                }
            }


            Log.d("user", " videoCounter " + videoCounter);
            Log.d("user", " videoCounter " + stream.videoTracks.size());

            // only the first single-track video stream gets the remote renderer
            if (videoCounter < 1 && stream.videoTracks.size() == 1) {
                switch (videoCounter) {
                    case 0:
                        handler.post(() -> {

                            if (outgoingCall != null)
                                outgoingCall.findViewById(R.id.glOutgoingView).setVisibility(View.VISIBLE);
                            videoRenderer = new VideoRenderer(remoteRender);

                            stream.videoTracks.get(0).addRenderer(videoRenderer);

                            // At most one group item shows the stream. The first pass checks
                            // whether any item already does, and the second marks this caller's
                            // item only if none does.
                            if (isGroupCall) {
                                boolean shows = false;
                                for (int i = 0; i < userAdapter.getCount(); i++) {
                                    if (userAdapter.getItem(i).showStream)
                                        shows = true;
                                }
                                for (int i = 0; i < userAdapter.getCount(); i++) {
                                    if (userAdapter.getItem(i).offer.CallerInt == internalOffer.CallerInt && !shows) {
                                        userAdapter.getItem(i).showStream = true;
                                        shows = true;
                                    }
                                }

                                userAdapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    case 1:
                        break;
                }

                videoCounter++;
                Log.d("Group", "videoCounter" + videoCounter);
            } else {
                updateVideoRenderer(null, 0, true);
            }
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
            Log.d("Socket", "PCObserver: --onRemoveStream--" + "counter is:" + videoCounter + " videoTracks is " + stream.videoTracks.size());

            if (isGroupCall) {
                Iterator iter = callUser.entrySet().iterator();

                while (iter.hasNext()) {

                    Log.d("user", "--- onRemoveStream " + callUser.size());

                    Map.Entry<String, MelrerioCallData> entry = (Map.Entry<String, MelrerioCallData>) iter.next();

                    // Every entry for this callee loses the stream. A failing dispose is swallowed
                    // so the loop still reaches the remaining entries.
                    if (entry.getValue().offer.CalleeId == internalOffer.CalleeId) {
                        entry.getValue().pc.removeStream(stream);
                        try {
                            entry.getValue().mediaStream.dispose();
                        } catch (Exception e) {

                        }
                    }
                }

            } else {
                Log.d("resetCall", "onRemoveStream *****************************************************************************");
                // In a one-to-one call, losing the remote stream resets the whole call.
                resetCall(true);
            }
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {

            appendLog("PCObserver: onAddTrack RtpReceiver: " + receiver + " MediaStream:" + mediaStreams.toString());


        }


        @Override
        public void onDataChannel(DataChannel dataChannel) {

            appendLog("PCObserver: onDataChannel DataChannel");
        }

        @Override
        public void onRenegotiationNeeded() {
            Log.d("Stats-Socket", "PCObserver: Node Peer Connection 1 onRenegotiationNeeded ");
        }

        @Override
        public void onComplete(StatsReport[] statsReports) {
            Log.d("Stats-Socket", "PCObserver: ok");
            // Reads only the first report, so the stats array must not be empty.
            Log.d("Stats-Socket", statsReports[0].values.toString());
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
            Log.d("Stats-Socket", "PCObserver: onIceConnectionReceivingChange ");
        }
    }


    /**
     * Bound to one offer and one PeerConnection. It receives both the create callbacks and the set
     * callbacks for that connection.
     */
    public class SDPObserver implements SdpObserver, StatsObserver {

        private VideoCallView internalOffer;
        private PeerConnection internalPc;
        private SessionDescription internalSdp;

        public SDPObserver(VideoCallView off, PeerConnection pc) {
            internalOffer = off;
            internalPc = pc;
            internalSdp = null;
        }

        @Override
        public void onCreateSuccess(final SessionDescription origSdp) {

            Log.d("Socket", "SDP: onCreateSuccess");


            SessionDescription modifiedSdp = null;

            if (origSdp.type == SessionDescription.Type.OFFER) {
                Log.d("SessionDescriptionOffer", origSdp.description);
            }


            // The local description is set only once, with the munged SDP
            if (internalSdp == null) {

                String mungedDescription = changeSDP(origSdp.description);


                modifiedSdp = new SessionDescription(origSdp.type, mungedDescription);
                internalSdp = modifiedSdp;


                if (this.internalPc != null) {
                    Log.d("Socket", "Set local SDP from " + internalSdp.type);
                    this.internalPc.setLocalDescription(this, internalSdp);
                }

            }


        }

        @Override
        public void onSetSuccess() {


            Log.d("Socket", "SDP: onSetSuccess");


            if (this.internalPc != null) {




                String pickedId;
                if (internalOffer.CalleeInt != globApp.getUserLoggedInfo().Id) {
                    pickedId = internalOffer.CalleeId.toString();
                } else {
                    pickedId = internalOffer.CallerId.toString();
                }

                // For one-to-one calls, the last profile in callUser overrides the id picked from
                // the offer.
                if (!isGroupCall) {
                    pickedId = callUserLastProfileId();
                }

                Log.d("Socket", "SDP: profileId=" + pickedId);

                // This fires after both the local and the remote description are set. When our SDP
                // is an answer and the local side is set, the answer is sent; otherwise the remote
                // offer was applied and queued candidates are drained.
                if (internalSdp != null && internalSdp.type != SessionDescription.Type.OFFER) {

                    if (this.internalPc.getLocalDescription() != null) {
                        Log.d("Socket", "SDP: Local SDP set succesfully 2");
                        sendAnswerSdp(internalOffer, internalSdp);
                    } else {
                        drainCandidates(this.internalPc, pickedId);
                        Log.d("Socket", "SDP: Remote SDP set succesfully 2");
                    }


                } else {
                    // When our SDP is an offer, or nothing was created yet, a missing remote
                    // description means our local offer was just set, so the offer is sent.
                    // Otherwise the remote answer was applied and candidates are drained.
                    if (this.internalPc.getRemoteDescription() == null) {
                        Log.d("Socket", "SDP: Local SDP set succesfully 1");
                        sendOfferSdp(internalOffer, internalSdp);
                    } else {
                        Log.d("Socket", "SDP: Remote SDP set succesfully 1");

                        drainCandidates(this.internalPc, pickedId);
                    }

                }
            }

        }

        @Override
        public void onCreateFailure(String s) {
            Log.e("Socket", "SDP: onCreateFailure: " + s);
        }

        @Override
        public void onSetFailure(String s) {
            Log.e("Socket", "SDP: onSetFailure: " + s);
        }

        @Override
        public void onComplete(StatsReport[] reports) {
            Log.d("Stats-Socket", "SDP: onComplete");

            // This assumes at least one report. An empty array throws
            // ArrayIndexOutOfBoundsException.
            Log.d("Stats-Socket", "SDP: " + reports[0].values.toString());
        }

    }

    /**
     * ssrc reports are logged as JSON. Bandwidth lines and active candidate pairs are gathered,
     * and all other report types are skipped.
     */
    private void updateHUD(StatsReport[] reports) {
        StringBuilder builder = new StringBuilder();
        for (StatsReport report : reports) {
            if (report.type.equals("ssrc")) {

                Log.d("STATS", "Stats: " + new Gson().toJson(report));
            }
            if (report.id.equals("bweforvideo")) {
                for (StatsReport.Value value : report.values) {
                    String name = value.name;
                    builder.append(name).append("=").append(value.value).append(" ");
                }
                builder.append("\n");
            } else if (report.type.equals("googCandidatePair")) {
                String activeConnectionStats = getActiveConnectionStats(report);
                if (activeConnectionStats == null) {
                    continue;
                }
                builder.append(activeConnectionStats);
            } else {
                continue;
            }
            builder.append("\n");
        }
        Log.d("STATS", "Stats: " + "--------------------------------------------------------");
    }

    private String getActiveConnectionStats(StatsReport report) {
        StringBuilder activeConnectionbuilder = new StringBuilder();
        for (StatsReport.Value value : report.values) {
            // As soon as a pair reports it is inactive, the whole pair is dropped, including
            // values already appended.
            if (value.name.equals("googActiveConnection") && value.value.equals("false")) {
                return null;
            }
            // This strips every "goog" in the name, for example "googRtt" becomes "Rtt".
            String name = value.name.replace("goog", "");
            activeConnectionbuilder.append(name).append("=").append(value.value).append("\n");
        }
        return activeConnectionbuilder.toString();
    }

    private void updateEncoderStatistics(StatsReport[] reports) {
        String fps = null;
        String targetBitrate = null;
        String actualBitrate = null;

        for (StatsReport report : reports) {
            // Only outgoing ssrc reports count. fps is read only when a track id is present, and
            // if several reports match, the last one wins.
            if (report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("send")) {
                // Send video stats.
                Map<String, String> reportMap = getReportMap(report);
                String trackId = reportMap.get("googTrackId");
                if (trackId != null) {
                    fps = reportMap.get("googFrameRateSent");
                }
            } else if (report.id.equals("bweforvideo")) {
                // BWE statistics.
                Map<String, String> reportMap = getReportMap(report);
                targetBitrate = reportMap.get("googTargetEncBitrate");
                actualBitrate = reportMap.get("googActualEncBitrate");
            }
        }

        // Missing values are left out. For example, fps 30, target 500000 and actual 480000 give
        // "Fps:  30\nTarget BR: 500000\nActual BR: 480000".
        String stat = "";
        if (fps != null) {
            stat += "Fps:  " + fps + "\n";
        }
        if (targetBitrate != null) {
            stat += "Target BR: " + targetBitrate + "\n";
        }
        if (actualBitrate != null) {
            stat += "Actual BR: " + actualBitrate;
        }
        Log.d("STATS", "Stats: " + stat);
    }

    private Map<String, String> getReportMap(StatsReport report) {
        Map<String, String> reportMap = new HashMap<String, String>();
        for (StatsReport.Value value : report.values) {
            // If a report repeats a name, the later value replaces the earlier one.
            reportMap.put(value.name, value.value);
        }
        return reportMap;
    }

    //TV CONTROL

    class MovementDetectionCheckListener implements CompoundButton.OnCheckedChangeListener

    {
        private MovementDetectionCheckListener() {
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView,
                                     final boolean isChecked) {


            // The new state is sent to the device before anything else. Turning detection on also
            // shows a toast and ends the call.
            sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_SET_MOVEMENT_DETECTION_STATE.name(), DeviceCallActiveDevice, String.valueOf(isChecked));

            if (isChecked) {

                // The toast goes through handler rather than being shown directly, because a Toast
                // must be shown on a thread with a Looper.
                handler.post(() -> Toast.makeText(context, R.string.motion_detection_on, Toast.LENGTH_SHORT).show());

                endCall();

            }





            Log.d("MovementDetectionStatus", "MelrerioChatService TVCOMMAND_SET_MOVEMENT_DETECTION_STATE sendingToDevice satus: " + isChecked);
        }

    }

    /**
     * null maps to "", so callers can embed the result without a null check.
     */
    private String stringify(UUID value) {
        return value != null ? value.toString() : "";
    }

    protected class SignalRReconnectTimerTask extends TimerTask {
        private boolean running = false;

        @Override
        public void run() {
            // Re-armed with false on entry. The paths that keep reconnecting arm it with true
            // again, either at the end or from the start error callback.
            reScheduleTimer(false);

            // Destruction is finished from the timer thread once the flag is set.
            if (isDestroyed) {
                onDestroy();
                return;
            }

            if (globApp.isLogin()) {
                if (chatconnection.getState() != ConnectionState.Connected) {
                    if (chatconnection.getState() == ConnectionState.Disconnected) {
                        // A fresh start resets the attempt counter. Only a start error re-arms the
                        // timer from this branch.
                        chatconnection.start()
                                .done(aVoid -> {
                                })
                                .onError(error -> {
                                    reScheduleTimer(true);
                                });
                        signalRNumberOfConnecting = 0;
                        reScheduleTimer(false);
                        running = false;
                        return;
                    } else if (chatconnection.getState() == ConnectionState.Connecting || chatconnection.getState() == ConnectionState.Reconnecting) {
                        // drop the connection after more than 12 attempts while connecting
                        if (signalRNumberOfConnecting > 12) {
                            signalRNumberOfConnecting = 0;
                            chatconnection.disconnect();
                        }
                    }

                    // Counts every tick on which the hub is not connected, including the tick that
                    // just disconnected.
                    signalRNumberOfConnecting++;
                } else {
                    if (socket != null) {
                        // Once connected, the client info is stored with the node again whenever
                        // the recorded signal id no longer matches the current SignalR connection
                        // id.
                        if (socketClientInfo.signalId != chatconnection.getConnectionId()) {
                            nodeStoreClientInfo();
                        }
                    }
                }

                // Runs only while logged in. When logged out, the timer is left in the state set
                // on entry.
                toggleChatConnectionState();
                reScheduleTimer(true);
            }
            running = false;
        }
    }
}
