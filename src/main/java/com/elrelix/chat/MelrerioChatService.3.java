package com.elrelix.chat;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.ChatListType;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.rest_api.models.responses.PagingUserModel;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.utils.NetworkUtil;
import com.elrelix.utils.ProximitySensorInteractor;
import com.elrelix.utils.SharedPreferencesUtils;
import com.elrelix.webrtc.SocketClientInfo;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

public class MelrerioChatService extends Service implements VideoRendererHelperListener{

    protected ChatApplication globApp;

    protected boolean chatStarted;

    //timers
    protected Timer callEndTimer;
    protected EndCallTimerTask calEndCallTimerTask;

    protected WindowManager windowManager;
    protected LayoutInflater inflater;
    protected GestureDetector gestureDetector;
    protected Handler handler;
    protected Vibrator vibrator;
    protected ImageLoader mImageLoader;
    protected Context context;
    protected Runnable runnableTimer;

    //Chat fields
    protected Socket socket;//Socket.IO
    protected HubProxy chatProxy;
    protected SocketClientInfo socketClientInfo;
    protected HubConnection chatconnection;
    protected String chatConnectionId;// Signalr
    protected Timer chatTimer;
    protected SignalRReconnectTimerTask chatReconnectTimerTask;

    //Presence
    protected PresenceRunnable presenceRunnable;

    //WebRTCParams
    protected LinkedHashMap<String, MelrerioCallData> callUser;
    protected boolean isInitCall;
    protected LinkedList<PeerConnection.IceServer> iceServers;
    protected boolean isGroupCall;
    protected boolean thisClientBrakeOngoingCall;
    protected boolean thisClientLooseConnection;
    protected boolean isInCall;
    private boolean isDestroyed;

    /**
     * Holds the service only weakly, so a pending handler post never keeps a destroyed service
     * alive. While chat is started and the user is logged in, it refreshes presence and reposts
     * itself every 20 s. Otherwise it clears isPresenceRunning and stops, and something else must
     * post it again.
     */
    protected static class PresenceRunnable implements Runnable{
        private final WeakReference<MelrerioChatService> serviceRef;
        public PresenceRunnable(MelrerioChatService service){
            serviceRef = new WeakReference<MelrerioChatService>(service);
        }
        @Override
        public void run() {
            MelrerioChatService service = serviceRef.get();
            if(service != null)
                if(service.isChatStarted() && service.globApp.isLogin()) {
                    service.refreshPresence();
                    service.isPresenceRunning = true;
                    // Reposts the current presenceRunnable field, not this instance, so replacing
                    // the field hands the loop over to the new runnable.
                    service.handler.postDelayed(service.presenceRunnable, 20000);
                }
                else{
                    service.isPresenceRunning = false;
                }
        }
    }

    public static class LoggerImpl implements Logger {
        @Override
        public void log(String message, LogLevel level) {}
    }


    protected BroadcastReceiver audioBroadcastReceiver;
    private ProximitySensorInteractor proximitySensorInteractor;

    /**
     * One-shot task. It first cancels and replaces callEndTimer so nothing stays pending. It then
     * ends the call only if the call never started (callStartTime == 0) and stopCall is set.
     */
    private class EndCallTimerTask extends TimerTask {
        @Override
        public void run() {
            reScheduleEndCallTimer(false, 0);
            Log.d("Socket", "end call");
            if(callStartTime == 0 && stopCall) {
                endCall();
            }
        }
    }

    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    private Timer testTimer;
    private TimerTask testTimerTask;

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
                    globApp.getIsTV() ? globApp.getDeviceId_2() : globApp.getUserLoggedInfo().Id,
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
            Log.d("ChatLoadMore", " result getChatGroupsPaging " + pageIndex + ", " + pagingUserModel.toString());
            ArrayList<ChatUserViewModel> usersFromServer = pagingUserModel.chatUserViewModels;
            SharedPreferencesUtils.setCurrentPage(ChatListType.Groups, pageIndex);
            SharedPreferencesUtils.setTotalPages(ChatListType.Groups, pagingUserModel.totalPages);
            if(globApp.getChatHelperListener() != null){
                globApp.getChatHelperListener().updateChatGroupsTab(usersFromServer, pageIndex, pagingUserModel.totalPages);
            }
            saveNewChatUsersPageInDatabase(usersFromServer);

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
                    reSaveRecentsTabChatUserList((ArrayList<ChatUserViewModel>) recentUsersToDisplay);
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

}
