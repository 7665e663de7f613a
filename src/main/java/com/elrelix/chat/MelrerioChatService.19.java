package com.elrelix.chat;
import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elrelix.ChatApplication;
import com.elrelix.chat.adapters.GroupCallAdapter;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.VideoCallView;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.solaboratechat.R;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.utils.NetworkUtil;
import com.elrelix.webrtc.AppRTCAudioManager;
import com.elrelix.webrtc.SocketClientInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class MelrerioChatService extends Service implements VideoRendererHelperListener {

    protected int videoCounter = 0;

    protected LinkedHashMap<String, MelrerioCallData> callUser;
    protected Context context;
    protected RelativeLayout incomingCall;

    protected Handler handler;

    protected HubConnection chatconnection;
    protected HubProxy chatProxy;

    protected AppRTCAudioManager audioManager;

    protected int callType;

    protected boolean isGroupCall;
    protected boolean thisClientLooseConnection;
    protected boolean callTransferedFromTheOtherSide; // if one client transfer the call to the other side (tv),
    protected String currentCallGroupId;
    protected boolean isPhoneSpeakerMute = false;

    protected ArrayList<String> recallGroupMembers;

    protected GroupCallAdapter userAdapter;

    protected ChatApplication globApp;

    public boolean isPermanent = false; // PERMANENT IS AN ONE TO ONE CHAT
    public boolean isDynamic = false; // DYNAMIC IS A REGULAR CHAT GROUP
    protected boolean callOnMyDevice = false;

    protected boolean DeviceCallActive = false;

    // client info of the socket connection
    protected SocketClientInfo socketClientInfo;

    private String getGroupNameResult;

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

                JSONObject json1 = new JSONObject(sdp);
                String type = json1.optString("type");
                Log.d("Socket", " receiveSignalS type " + type);
                if (type.equals("answer")){

                    onWebRtcAnswerReceived(json1, profileId, callUserProfileId, type);

                } else if (type.equals("video")) {

                    Log.d("Socket", "receive switch to audio/video");

                } else if (type.equals("userToggled")) {
                    Log.d("Socket", "userToggled - receive toggle video");
                } else if (type.equals("offer")) {
                    onWebRtcOfferReceived(json1, senderId, profileId, profileIdint, isTv, callUserProfileId, type);
                }else if (type.isEmpty()){
                    onWebRtcIceCandidateReceived(json1, profileId, callUserProfileId);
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
            if (callType == 2 && !audioManager.isWiredHeadsetOn() && !isPhoneSpeakerMute) {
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
                    if(callType == 2){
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
        SessionDescription sdpDesc2 = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), json.getString("sdp"));
        String sdpDescription;
        SessionDescription sdpRemote; // Setting remote answers
        if (!isGroupCall) {
            if (callUser != null && callUser.get(callUserProfileId).pc != null) {
                sdpDescription = sdpDesc2.description;
                Log.d("Socket", "receiveSignalS Set remote SDP 1.");
                sdpRemote = new SessionDescription(
                        sdpDesc2.type, sdpDescription);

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
                sdpDescription = sdpDesc2.description;
                Log.d("Socket", "Set remote SDP 1.2");

                sdpRemote = new SessionDescription(
                        sdpDesc2.type, sdpDescription);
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
                    invoke(Integer.class, "CallGroupMember" ,  globApp.getUserLoggedInfo().GuidId, globApp.getUserLoggedInfo().Id,off.CalleeInt, off.GroupId, callType == 1, callType == 2, callType == 3)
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
        userAdapter.updateStatus(off.CalleeInt, 5);
    }

    static void onGroupMemberCallError(Throwable error){
        Log.d("SocketChat", "error CallGroupMember");
    }
}
