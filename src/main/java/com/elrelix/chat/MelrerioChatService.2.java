package com.elrelix.chat;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.google.gson.Gson;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.ChatUserTvDevicesModel;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.solaboratechat.R;
import com.elrelix.webrtc.AppRTCAudioManager;
import com.elrelix.webrtc.SocketClientInfo;
import io.socket.emitter.Emitter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

/**
 * Bound service that keeps the chat hub connection state and the WebRTC call state, and takes
 * requests from clients through the Messenger returned by onBind.
 */
public class MelrerioChatService extends Service implements
        VideoRendererHelperListener {
    /**ChatConstants**/
    protected final String LOG = "MelrerioChatService";
    protected final String HUB_NAME = "solChat";

    protected ChatApplication globApp;

    protected HubConnection chatconnection;

    protected String chatConnectionId;

    /**ChatVariables**/
    protected boolean signalRStarted = false;
    protected boolean chatStarted = false;

    protected boolean isPresenceRunning = false;

    protected int signalRNumberOfConnecting =0;

    protected Timer chatTimer = new Timer();
    protected Timer callEndTimer = new Timer();

    protected boolean thisClientBrakeOngoingCall = false;
    protected boolean thisClientLooseConnection = false;

    protected boolean incomingCallActive = false;

    /**Messanger**/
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
     * The Handler is built with the no-argument constructor, so it uses the looper of the thread
     * that constructs the service. handleMessage runs on that thread.
     */
    protected final Messenger mMessenger = new Messenger(new IncomingHandler(this));

    /**WebRtc **/
    /**Video call**/
    protected final String VIDEO_TRACK_ID = "ARDAMSv0";
    protected final String AUDIO_TRACK_ID = "ARDAMSa0";
    protected Integer TV_ID=3023;

    protected int END_CALL = 60000;

    private int actionSelected = 0;

    protected SocketClientInfo socketClientInfo = new SocketClientInfo();
    protected AppRTCAudioManager audioManager = null;
    protected LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<PeerConnection.IceServer>();
    protected PeerConnectionFactory factory = null;

    //Call
    public MelrerioCallData tempCallData = new MelrerioCallData();

    protected boolean useFrontFacingCamera = true;
    //Video
    protected GLSurfaceView videoView;

    protected MediaStream mediaStream = null;

    protected String callerClients = null;
    protected String myClients = null;
    protected List<ChatUserTvDevicesModel> myTvDevices = null;
    protected HashMap<String, String> callerGroupClients = null;

    protected RelativeLayout outgoingCall, outgoingCallMinimized;
    protected View menuBar;
    protected ListView listUsers;
    protected GestureDetector gestureDetector;


    protected WindowManager windowManager;
    protected boolean isFullScreen = true;

    protected boolean isGroupOwner = false;
    protected boolean isIamCaller = false;
    protected boolean isGroupCall =false;

    protected int callType = 0;


    protected long callStartTime = 0;
    protected long transferedCallDuration = 0;
    protected boolean stopCall=true;
    protected int videoCounter =0;
    protected boolean flagReset=true;

    protected boolean tvShow = false;

    protected LinkedHashMap<String,MelrerioCallData> callUser;

    protected boolean isInCall = false;
    protected boolean isInitCall = false;
    protected boolean isPhoneSpeakerMute = false;
    protected int groupCallCountMembers = 0;
    protected boolean DeviceCallActive = false;
    protected boolean DeviceCallStatus = false;
    protected Integer DeviceCallActiveDevice = null;
    protected Integer DeviceCallActionType = null;
    protected boolean DeviceMuted = false;
    protected boolean DeviceShowConversation = false;
    protected boolean DeviceTransferFromTVDeviceInProgress = false;
    protected boolean DeviceTransferToTVDeviceInProgress = false;
    protected boolean callOnMyDevice = false;
    protected boolean callOnMyDeviceTransfered = false;
    protected boolean callTransferedFromTheOtherSide = false;
    protected boolean callTransferRequested = false;
    protected ArrayList<String> recallGroupMembers = new ArrayList<String>();
    protected WindowManager.LayoutParams outgoingParams,outgoingParamsMinimized;
    private float x;
    private float y;

    public boolean isDynamic = false;
    public boolean isPermanent = false;
    private boolean isLiveStreamCall = false;
    private int liveStreamVisibility = 1;
    String liveStreamLocationDescription = "";
    double liveStreamLocationX = 0;
    double liveStreamLocationY =0;
    private boolean isUserCallingDeviceDirectly = false;
    private CompoundButton.OnCheckedChangeListener movementDetectionCheckedListener = new MovementDetectionCheckListener();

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
                        if (callType == 2){
                            audioManager.setSpeakerphoneOn(true);
                        }
                    } else if (state == 1) { // headset plugged in
                        // On plug-in the speaker goes off before the headset is marked on. On
                        // unplug the order is reversed, headset off and then speaker on.
                        if (callType == 2) {
                            audioManager.setSpeakerphoneOn(false);
                        }
                        audioManager.setWiredHeadsetOn(true);
                    }
                }
            }
        }
    };


    /**
     * Broadcasts END_HELLO_CALL_ACTION with StopCall set to true. Any receivers of that action act
     * on it.
     */
    Runnable endHelloAndLocalCallRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(CallConstants.END_HELLO_CALL_ACTION);
            intent.putExtra("StopCall", true);
            sendBroadcast(intent);
        }
    };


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
                if (callType == 1) {
                    outgoingCallMinimized.setVisibility(View.GONE);
                    outgoingCall.setVisibility(View.VISIBLE);
                    outgoingParams = (WindowManager.LayoutParams) outgoingCall.getLayoutParams();
                    outgoingParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    outgoingParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                } else if (callType == 2 || callType == 3) {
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
                if (callType == 1) {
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
        }
    };
    public Emitter.Listener onConnectMessage = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {

        }

    };

    public Emitter.Listener onError = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            Log.d("Socket", "socket error");
        }

    };
    public Emitter.Listener onConnectError = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            Log.d("Socket", "socket error connect");
        }

    };
    public Emitter.Listener onReconnectError = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            Log.d("Socket", "socket reconnect error");
            Log.d("Socket", args.toString());
        }

    };
    public Emitter.Listener onConnected = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {

            Log.d("Socket", "on connected");
        }

    };
    public Emitter.Listener onDisconnect = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            Log.d("Socket", args + " socket disconnected");
        }

    };

    public Emitter.Listener onReconnect = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            Log.d("Socket", "socket reconnected");
        }
    };

    private String getGroupNameResult = "";
}
