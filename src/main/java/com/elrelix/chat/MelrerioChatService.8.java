package com.elrelix.chat;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.RecallUser;
import com.elrelix.chat.models.VideoCallView;
import com.elrelix.chat.models.VideoOfferGroupUserView;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.models.tv_models.CallFromTVParams;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

/**
 * Service side of chat and calling: sends hub requests through chatProxy, hands UI work to
 * handler, and keeps the per-call state, including the Device fields used when a call is routed
 * through a TV device.
 */
public class MelrerioChatService extends Service implements VideoRendererHelperListener {



    protected Context context;
    protected ChatApplication globApp;
    protected HubProxy chatProxy;
    protected Handler handler;

    protected boolean isGroupOwner = false;
    protected boolean isIamCaller = false;
    protected boolean isGroupCall = false;
    protected int callType;
    protected ArrayList<VideoOfferGroupUserView> members;
    protected LinkedHashMap<String, MelrerioCallData> callUser;
    protected long callStartTime;
    protected ChatUserViewModel outgoingCallUser;
    protected int END_CALL;
    public MelrerioCallData tempCallData;
    private boolean isSecurityCameraCall;
    private boolean isLiveStreamCall;


    protected ChatUserViewModel DeviceUser;
    protected boolean DeviceCallActive; // the call goes through a TV device
    protected boolean DeviceCallStatus;
    protected Integer DeviceCallActiveDevice; //Current Device
    protected Integer DeviceCallActionType; // 1 Call
    protected boolean DeviceMuted;
    protected boolean DeviceShowConversation;

    protected boolean DeviceTransferFromTVDeviceInProgress;
    protected boolean DeviceTransferToTVDeviceInProgress;

    protected boolean flagReset;

    protected RecallUser recallUser;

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
                     String callernamedid,
                     boolean isVideoOn,
                     boolean isLoudSpeakerOn,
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
                this.chatProxy.invoke("callUser", groupid, globApp.getUserLoggedInfo().GuidId, globApp.getUserLoggedInfo().Id, offers.get(0).CalleeId, offers.get(0).CalleeInt, getMe(), type != 3, (type == 2), false, isTV, TVDeviceID, DeviceID).done(new Action<Void>() {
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
                prms.fullName = callernamedid;
                // recallUser must be set before a device call, because its userIds are read here.
                prms.idUsers = recallUser.userIds;
                prms.withPicture = isVideoOn;
                prms.initView = isLoudSpeakerOn;
                prms.groupOwner = groupOwner;
                prms.isTv = isTV;
                prms.masterDeviceId = TVDeviceID;
                prms.idDevice = DeviceID;
                prms.me = getMe();
                // One-to-one device calls send an empty member list; group device calls send the
                // members field.
                prms.members = new ArrayList<VideoOfferGroupUserView>();


                final Gson gson = new Gson();
                String textJSON = (String) gson.toJson(prms);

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

            if (isLoudSpeakerOn) {
                // With isLoudSpeakerOn the outgoing call view is set up. Otherwise the peer
                // connection for profileId is created at once, but only when the call is not
                // routed to a TV device.
                initOutgoingCall(false, callernamedid, calleeprofile, calleejob);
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
            if (type == 1) {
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

                if (isLoudSpeakerOn) {
                    // Group paths post initOutgoingCall to the handler, whereas the one-to-one
                    // path calls it directly.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initOutgoingCall(false, callernamedid, calleeprofile, calleejob);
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
                    prms.fullName = callernamedid;
                    prms.idUsers = recallUser.userIds;
                    prms.withPicture = isVideoOn;
                    prms.initView = isLoudSpeakerOn;
                    prms.groupOwner = true;
                    prms.isTv = isTV;
                    prms.masterDeviceId = TVDeviceID;
                    prms.idDevice = DeviceID;
                    prms.me = getMe();
                    prms.members = members;


                    final Gson gson = new Gson();
                    String textJSON = (String) gson.toJson(prms);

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
                    if (isLoudSpeakerOn) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                initOutgoingCall(false, callernamedid, calleeprofile, calleejob);
                            }
                        });
                    }
                    if (!DeviceCallActive) { // if false
                        // Create a thread for group calls
                        ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                chatProxy.invoke(Integer.class, "callGroup", groupid, globApp.getUserLoggedInfo().Id, globApp.getUserLoggedInfo().GuidId, type != 3, (type == 2), false, false, false, null, null).done(new Action<Integer>() {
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
                        prms.fullName = callernamedid;
                        prms.idUsers = recallUser.userIds;
                        prms.withPicture = isVideoOn;
                        prms.initView = isLoudSpeakerOn;
                        prms.groupOwner = true;
                        prms.isTv = isTV;
                        prms.masterDeviceId = TVDeviceID;
                        prms.idDevice = DeviceID;
                        prms.me = getMe();
                        prms.members = members;


                        final Gson gson = new Gson();
                        String textJSON = (String) gson.toJson(prms);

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

                    if (isLoudSpeakerOn) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                initOutgoingCall(false, callernamedid, calleeprofile, calleejob);
                            }
                        });
                    }
                    if (!DeviceCallActive) { // if false
                        // Create a thread for group calls
                        ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                chatProxy.invoke(Integer.class, "callGroup", groupid, globApp.getUserLoggedInfo().Id, globApp.getUserLoggedInfo().GuidId, type != 3, (type == 2), false, true, false, null, null).done(new Action<Integer>() {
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
                        prms.fullName = callernamedid;
                        prms.idUsers = recallUser.userIds;
                        prms.withPicture = isVideoOn;
                        prms.initView = isLoudSpeakerOn;
                        prms.groupOwner = true;
                        prms.isTv = isTV;
                        prms.masterDeviceId = TVDeviceID;
                        prms.idDevice = DeviceID;
                        prms.me = getMe();
                        prms.members = members;
                        final Gson gson = new Gson();
                        String textJSON = (String) gson.toJson(prms);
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
                Toast.makeText(context,"Failed to load older messages... please check your internet connection...",Toast.LENGTH_LONG).show();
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
                Toast.makeText(context,"Failed to load older messages... please check your internet connection...",Toast.LENGTH_LONG).show();
            }
        });
    }

}
