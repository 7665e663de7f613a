package com.elrelix.chat;
import android.app.Service;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.ChatApplication;
import com.elrelix.chat.adapters.GroupCallAdapter;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.PresenceView;
import com.elrelix.chat.models.SendAckMessage;
import com.elrelix.chat.models.SendAckMissedMessage;
import com.elrelix.chat.models.VideoCallView;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.ChatListType;
import com.elrelix.models.ChatUserTvDevicesModel;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.rest_api.models.responses.PagingUserModel;
import com.elrelix.solaboratechat.R;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.utils.NetworkUtil;
import com.elrelix.utils.SharedPreferencesUtils;
import com.elrelix.webrtc.AppRTCAudioManager;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import org.webrtc.MediaStream;

@SuppressWarnings("CanBeFinal")
public class MelrerioChatService extends Service implements VideoRendererHelperListener {

    protected ChatUserViewModel DeviceUser;
    protected LinkedHashMap<String, MelrerioCallData> callUser;
    protected HubProxy chatProxy;
    protected HubConnection chatconnection;
    protected Context context;
    protected String currentCallGroupId;
    protected ChatApplication globApp;
    protected Handler handler;
    protected RelativeLayout incomingCall;
    protected RelativeLayout outgoingCall;
    protected PresenceRunnable presenceRunnable;
    protected GroupCallAdapter userAdapter;
    protected WindowManager windowManager;
    protected Integer TV_ID = null;
    protected boolean signalRStarted;
    protected boolean chatStarted = false;
    protected boolean isPresenceRunning;
    protected boolean incomingCallActive;
    protected AppRTCAudioManager audioManager;
    protected MediaStream mediaStream;
    protected String callerClients;
    protected String myClients;
    protected List<ChatUserTvDevicesModel> myTvDevices;
    protected HashMap<String, String> callerGroupClients;
    protected boolean isGroupOwner;
    protected boolean isGroupCall;
    protected boolean isInCall;
    protected boolean DeviceCallActive;
    protected boolean DeviceCallStatus;
    protected boolean DeviceMuted;
    protected boolean DeviceShowConversation;
    protected boolean DeviceTransferFromTVDeviceInProgress;
    protected boolean DeviceTransferToTVDeviceInProgress;
    protected ArrayList<String> recallGroupMembers;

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
        chatProxy.subscribe(new MelrerioChatService$2(this));
        chatProxy.subscribe(new MelrerioChatService$3(this));
        chatProxy.subscribe(new MelrerioChatService$4(this));
        chatProxy.subscribe(new MelrerioChatService$5(this));
        chatProxy.subscribe(new MelrerioChatService$6(this));

        chatProxy.subscribe(new Object() {
            public void UpdateUnreadMessages(String groupId, boolean isGroup) {
                updateUnreadMessages(groupId, isGroup, false);
            }
        });

        chatProxy.subscribe(new MelrerioChatService$8(this));
        chatProxy.subscribe(new MelrerioChatService$9(this));
        chatProxy.subscribe(new MelrerioChatService$10(this));
        chatProxy.subscribe(new MelrerioChatService$11(this));
        chatProxy.subscribe(new MelrerioChatService$12(this));
        chatProxy.subscribe(new MelrerioChatService$13(this));
        chatProxy.subscribe(new MelrerioChatService$14(this));
        chatProxy.subscribe(new MelrerioChatService$15(this));
        chatProxy.subscribe(new MelrerioChatService$16(this));
        chatProxy.subscribe(new MelrerioChatService$17(this));
        chatProxy.subscribe(new MelrerioChatService$18(this));

        chatProxy.subscribe(new Object() {
            public void StoreNotifiedClients(String arg) {
                // StopClients uses the value stored here, and ClearClients sets it back to null.
                callerClients = arg;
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

        chatProxy.subscribe(new MelrerioChatService$22(this));
        chatProxy.subscribe(new MelrerioChatService$23(this));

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
                    toggleCallType(offers, firstOffer.CallerInt == globApp.getUserLoggedInfo().Id ? (firstOffer.CallerVideo ? 2 : 1) : (firstOffer.CalleeVideo ? 2 : 1), false);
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

        chatProxy.subscribe(new MelrerioChatService$26(this));

        chatProxy.subscribe(new Object() {
            public void UserBusy(Integer arg) {
                onUserBusy(arg);
            }
        });

        chatProxy.subscribe(new MelrerioChatService$28(this));
        chatProxy.subscribe(new MelrerioChatService$29(this));

        chatProxy.subscribe(new Object() {
            public void StoreNotifiedGroupClients(String callerClientsLocal, String profileId) {
                Log.d("Socket", "StoreNotifiedGroupClients Node");
            }
        });

        chatProxy.subscribe(new MelrerioChatService$31(this));

        chatProxy.subscribe(new Object() {
            public void StopGroupClients(String arg) {

                Log.d("Socket", "StopGroupClients");
                // Each group key is stopped at most once because it is removed right after.
                if (callerGroupClients != null && callerGroupClients.containsKey(arg)) {
                    stopOtherClients(callerGroupClients.get(arg), 2);
                    callerGroupClients.remove(arg);
                }
            }
        });

        chatProxy.subscribe(new MelrerioChatService$33(this));
        chatProxy.subscribe(new MelrerioChatService$34(this));
        chatProxy.subscribe(new MelrerioChatService$35(this));
        chatProxy.subscribe(new MelrerioChatService$36(this));
        chatProxy.subscribe(new MelrerioChatService$37(this));
        chatProxy.subscribe(new MelrerioChatService$38(this));
        chatProxy.subscribe(new MelrerioChatService$39(this));
        chatProxy.subscribe(new MelrerioChatService$40(this));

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
                userAdapter.updateStatus(callUser.get(calleeId).offer.CalleeInt, 1);
            }
            if (recallGroupMembers.contains(calleeId)) {
                // Removes one occurrence, the last one, if the id was listed more than once.
                recallGroupMembers.remove(recallGroupMembers.lastIndexOf(calleeId));
            }

            boolean flagResetDeclined = true;

            // The call is reset only when every member's status is 1 or 2. With no items in the
            // adapter, the flag stays true and the call is reset.
            for (int i = 0; i < userAdapter.getCount(); i++) {
                if (((MelrerioCallData) userAdapter.getItem(i)).status == 1 || ((MelrerioCallData) userAdapter.getItem(i)).status == 2) {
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
    public void DeviceTvCommandMute(Boolean callback) {
        if (outgoingCall != null) {
            ImageButton button_mute = outgoingCall.findViewById(R.id.button_mute);
            // A non-null callback sets the mute state to its value, because it is inverted here
            // and flipped again below. For example, true gives DeviceMuted false, then the else
            // branch sets it to true with the inactive microphone icon. A null callback just
            // toggles the current state.
            if (callback != null) DeviceMuted = !callback;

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
    public Boolean DeviceTvCommandSpMute(Boolean callback) {
        Boolean muteState = null;
        // Returns null when there is no outgoing call view or audio manager, or in a group call.
        if (outgoingCall != null && audioManager != null && !isGroupCall) {
            String profileId = callUserLastProfileId();
            ImageButton optionMute = outgoingCall.findViewById(R.id.button_mute);
            // With no callback, the current speaker mute state decides: a speaker that is not
            // muted gets muted, a muted one gets unmuted.
            if (callback == null) callback = audioManager.isSpeakersMute();
            if (!callback) {//mute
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

    public void DeviceTvCommandShowConversation(Boolean callback) {
        if (outgoingCall != null) {
            // Same pattern as DeviceTvCommandMute: a non-null callback ends with
            // DeviceShowConversation equal to it after the flip below, and null toggles. For
            // example, true gives false here, so the button is selected with the active icon, and
            // the flag ends as true.
            if (callback != null) DeviceShowConversation = !callback;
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
}
