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
    protected static class PresenceRunnable implements Runnable {
        private final WeakReference<MelrerioChatService> serviceRef;

        public PresenceRunnable(MelrerioChatService service) {
            serviceRef =
                    new WeakReference<>(service);
        }

        @Override
        public void run() {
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
    protected View.OnTouchListener socketServiceOnTouchListener;
    protected WindowManager.LayoutParams outgoingParamsMinimized;
    protected WindowManager.LayoutParams outgoingParams;
    protected ImageLoader mImageLoader;
    protected CallFromTVParams transferCallParam;
    protected String callerClients;
    protected String myClients;
    protected int callType;
    /**
     * 0 means no start time recorded. EndCallTimerTask relies on this to decide whether a pending
     * call may still be ended.
     */
    protected long callStartTime;
    /**
     * Must be true for EndCallTimerTask to end a call whose callStartTime is still 0.
     */
    protected boolean stopCall;
    protected boolean isFullScreen;
    protected boolean isIamCaller;
    protected boolean isGroupCall;
    protected boolean isGroupOwner;
    protected GestureDetector gestureDetector;
    // sound notification system
    protected Vibrator vibrator;
    protected MediaPlayer mediaPlayer;
    protected String chatConnectionId;
    protected final String HUB_NAME;
    private View listViewVisibility;
    protected ListView listUsers;
    private float dX, dY;
    private float x, y;
    private boolean isSecurityCameraCall;
    public boolean isPermanent;
    public boolean isDynamic;
    protected ChatUserViewModel outgoingCallUser;
    protected ChatUserViewModel DeviceUser;
    protected boolean callTransferedFromTheOtherSide;
    protected final String LOG;
    protected LinkedHashMap<String, MelrerioCallData> callUser;
    protected boolean incomingCallActive;
    protected String activeChatGroupId;
    protected boolean activeChatIsGroup;
    protected Timer callEndTimer;
    protected AppRTCAudioManager audioManager;
    protected boolean isInitCall;
    protected boolean isInCall;
    protected HashMap<String, String> callerGroupClients;
    protected RecallUser recallUser;
    protected int END_CALL;
    protected boolean isPhoneSpeakerMute;
    protected String currentCallGroupId;
    protected int groupCallCountMembers;
    protected int signalRNumberOfConnecting;
    protected boolean thisClientLooseConnection;
    protected boolean thisClientBrakeOngoingCall;
    protected final Messenger mMessenger;
    /**
     * Used by PresenceRunnable to schedule the next presence refresh.
     */
    protected Handler handler;
    protected final String VIDEO_TRACK_ID;
    protected final String AUDIO_TRACK_ID;
    protected Integer TV_ID;

    protected boolean signalRStarted;
    protected boolean chatStarted;
    /**
     * Set only by PresenceRunnable: true after each refresh that schedules another run, false when
     * a run stops the chain.
     */
    protected boolean isPresenceRunning;
    protected Runnable runnableTimer;
    /**
     * PresenceRunnable reposts whatever this field holds, so it must point at the instance that
     * should keep running.
     */
    protected PresenceRunnable presenceRunnable;
    protected TextView typeConnection;
    protected Timer chatTimer;
    /**
     * Paired with callEndTimer. EndCallTimerTask ends the call only when callStartTime is 0 and
     * stopCall is true.
     */
    protected EndCallTimerTask calEndCallTimerTask;
    protected SignalRReconnectTimerTask chatReconnectTimerTask;
    protected EditText messageToSend;

    protected HashMap<ChatSubscriptionMethods, String> subscriptionMethods;
    protected Socket socket;

    protected HubProxy chatProxy;
    protected HubConnection chatconnection;
    protected Context context;
    private boolean isLiveStreamCall;
    private View menuItemsExceptDisconnect;
    protected GroupCallAdapter userAdapter;
    protected WindowManager windowManager;
    protected boolean DeviceCallActive;
    protected boolean DeviceCallStatus;
    protected Integer DeviceCallActiveDevice;
    protected Integer DeviceCallActionType;
    protected boolean DeviceMuted;
    protected boolean DeviceShowConversation;
    protected boolean DeviceTransferFromTVDeviceInProgress;
    protected boolean DeviceTransferToTVDeviceInProgress;
    protected ChatApplication globApp;
    protected SocketClientInfo socketClientInfo;
    protected boolean callOnMyDevice;
    protected boolean callTransferRequested;
    protected boolean callOnMyDeviceTransfered;

    private ProximitySensorInteractor proximitySensorInteractor;

    private int liveStreamVisibility;
    private int actionSelected;
    protected boolean tvShow;
    protected boolean flagReset;


    private static final long TRANSFER_TO_HELLO_ANIMATION_DURATION = 300;
    private static final float TRANSFER_TO_HELLO_SCALE_ANIMATION_VALUE = 0.8f;
    private String getGroupNameResult;
    Runnable endHelloAndLocalCallRunnable;
    private float buttonPositionX;
    private float buttonPositionY;
    protected RendererCommon.ScalingType scalingType;
    private boolean isDestroyed;
    protected List<ChatUserTvDevicesModel> myTvDevices;
    protected int videoCounter;

    private VisibiltyListChatLibraryAdapter dataAdapterVisibility;
    VisibilityListItem itemVisibility;
    protected long transferedCallDuration;


    private boolean isTransferCallLayoutVisible;
    private boolean isUserCallingDeviceDirectly;
    public MelrerioCallData tempCallData;

    protected ArrayList<String> recallGroupMembers;

    private static final String TAG = "MelrerioChatService";

    protected PeerConnectionFactory factory;
    protected LinkedList<PeerConnection.IceServer> iceServers;

    protected VideoSource videoSource;
    protected VideoTrack videoTrack;
    private AudioSource audioSource;
    protected MediaStream mediaStream;
    private VideoCapturer videoCapturer;
    protected boolean useFrontFacingCamera;

    protected GLSurfaceView videoView;
    protected VideoRenderer localRenderer;


    protected VideoRenderer.Callbacks localRender;
    protected VideoRenderer.Callbacks remoteRender;
    protected VideoRenderer videoRenderer;

    Animation animation;
    protected AnimationDrawable animDots;

    private Timer testTimer;
    private TimerTask testTimerTask;

    public Emitter.Listener stopClients;

    double liveStreamLocationX;
    double liveStreamLocationY;
    String liveStreamLocationDescription;

    protected BroadcastReceiver audioBroadcastReceiver;

    public Emitter.Listener userToggled;

    public Emitter.Listener receiveSignalS;

    public Emitter.Listener onConnectMessage;

    public Emitter.Listener onError;

    public Emitter.Listener onConnectError;

    public Emitter.Listener onReconnectError;

    public Emitter.Listener onConnected;

    public Emitter.Listener onDisconnect;

    public Emitter.Listener onReconnect;

    private CompoundButton.OnCheckedChangeListener movementDetectionCheckedListener;
}
