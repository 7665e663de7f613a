package com.elrelix.chat;
import android.app.Service;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrelix.ChatApplication;
import com.elrelix.chat.adapters.GroupCallAdapter;
import com.elrelix.chat.models.ChatGroupUserTView;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.RecallUser;
import com.elrelix.chat.models.UploadFile;
import com.elrelix.chat.models.VideoCallView;
import com.elrelix.chat.models.VideoOfferGroupUserView;
import com.elrelix.chat.runnables.ResetIsInitCallSCHS;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.ChatUserTvDevicesModel;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.elrelix.models.tv_models.TVLiveStartParams;
import com.elrelix.utils.NetworkUtil;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

/**
 * Android Service that turns numbered Messages into chat, call and TV-device actions. Call state
 * such as recallUser, members, currentCallGroupId and isInitCall lives in fields, so each call
 * request overwrites whatever the previous one left.
 */
public class MelrerioChatService extends Service implements VideoRendererHelperListener {

    protected String activeChatGroupId;
    protected boolean activeChatIsGroup;
    protected HubConnection chatconnection;
    protected HubProxy chatProxy;
    private boolean isSecurityCameraCall = false;

    protected RecallUser recallUser;
    protected ChatApplication globApp;
    protected ArrayList<VideoOfferGroupUserView> members;
    protected GroupCallAdapter userAdapter;
    protected String currentCallGroupId;
    public boolean isPermanent;
    public boolean isDynamic;
    protected Integer DeviceCallActiveDevice;
    private boolean isLiveStreamCall;
    private boolean isUserCallingDeviceDirectly = false;

    protected boolean callOnMyDevice;
    protected boolean callOnMyDeviceTransfered;
    protected boolean incomingCallActive;
    protected int videoCounter;
    protected boolean isInitCall;

    protected Handler handler;

    /**
     * Dispatches on msg.what and reads every argument from msg.getData(). There is no default
     * branch, so any code not listed here is ignored. Bundle getters return 0, false or null for a
     * missing key unless a default is given, and several cases pass those values on unchecked.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Log.d("MelrerioChatService", "REGISTER_MESSENGER_CLIENT");
                break;
            case 1:
                // search contacts, online or offline
                if(NetworkUtil.getInternetStatus(this)){
                    searchContacts(true,msg.getData().getString("search"));
                }else{
                    searchContacts(false, msg.getData().getString("search"));
                }
                break;
            case 2: {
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
            case 3: {
                // Replaces the active chat id even when the key is missing, which leaves it null
                // for later messages that rely on it.
                activeChatGroupId = msg.getData().getString("groupId", null);
                String ucSessionId = msg.getData().getString("localSessionId", null);
                Log.d("UPDATE_COMMUNICATION","ChatService");
                loadChatCommunication(activeChatGroupId, msg.getData().getInt("userId"), ucSessionId);

                break;
            }
            case 4: {
                activeChatGroupId = msg.getData().getString("groupId", null);
                String ugcSessionId = msg.getData().getString("localSessionId", null);
                Log.d("UPDATE_COMMUNICATION","ChatService");
                loadGroupChatCommunication(activeChatGroupId,ugcSessionId);
                break;
            }
            case 5:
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
                    offerLocal.CallerVideo = recallUser.callType == 2;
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
            case 6: {
                Log.d("MelrerioChatService", "CLEAR_CHAT_HISTORY");
                // Acts on the chat stored by earlier messages, not on anything in this message. If
                // no chat was set, null is passed through.
                clearChatHistory(activeChatGroupId, activeChatIsGroup);
                break;
            }
            case 7: {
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
            case 8: {
                Log.d("MelrerioChatService", "CREATE_CHAT_GROUP");
                String groupName = msg.getData().getString("groupName", "");
                String groupImage = msg.getData().getString("groupImage", "");
                // Unchecked cast of the serialized extra. A missing key passes null through to
                // createGroupChat.
                ArrayList<SuggestionResultSearchOfFriends> list = (ArrayList) msg.getData().getSerializable("taglistTagsItems");
                createGroupChat(list, groupName, groupImage);
                break;
            }
            case 9: {
                Log.d("MelrerioChatService", "LEAVE_CHAT_GROUP");
                Log.d("leaveGroup", "message received");
                boolean isdefaultname = msg.getData().getBoolean("isdefaultname", false);
                leaveGroupChat(isdefaultname);
                break;
            }
            case 10: {
                Log.d("MelrerioChatService", "REMOVE_CHAT_GROUP");
                deleteChatGroup();
                break;
            }
            case 11: {
                // add users to the active group chat
                boolean adduserisdefaultname=msg.getData().getBoolean("isdefaultname");
                ArrayList<SuggestionResultSearchOfFriends> list = (ArrayList) msg.getData().getSerializable("contacts");
                addUsersToGroupChat(list,adduserisdefaultname);
                break;
            }
            case 12: {
                Log.d("MelrerioChatService", "SEND_MESSAGE");
                String message = msg.getData().getString("message", "");
                ChatUserViewModel contact = (ChatUserViewModel) msg.getData().getSerializable("contact");
                sendMess(message, contact, 0);
                break;
            }
            case 13: {
                Log.d("MelrerioChatService", "ADD_PENDING_MESSAGE");

                addPendingMessages((ArrayList) msg.getData().getSerializable("message"), (ChatUserViewModel) msg.getData().getSerializable("contact"));
                break;
            }
            case 14: {
                Log.d("MelrerioChatService", "SEND_PENDING_MESSAGE");

                sendPendingMessage((ChatMessageModel) msg.getData().getSerializable("message"), (ChatUserViewModel) msg.getData().getSerializable("contact"));
                break;
            }
            case 15: {
                Log.d("MelrerioChatService", "ADD_PENDING_MESSAGE");
                addGroupPendingMessages((ArrayList) msg.getData().getSerializable("message"), (ChatUserViewModel) msg.getData().getSerializable("contact"));
                break;
            }
            case 16: {
                Log.d("MelrerioChatService", "SEND_PENDING_MESSAGE");

                sendGroupPendingMessage((ChatMessageModel) msg.getData().getSerializable("message"), (ChatUserViewModel) msg.getData().getSerializable("contact"));
                break;
            }
            case 17:
                Log.d("MelrerioChatService", "ACTION_OFFLINE_MESSAGE");
                takeActionForOfflineMessage(msg.getData().getInt("typeAction"), msg.getData().getString("group"), msg.getData().getString("messageid"), msg.getData().getBoolean("isGroup"));
                break;
            case 18:
                Log.d("MelrerioChatService", "DELETE_MESSAGE");
                ChatMessageModel messsegeItem = (ChatMessageModel) msg.getData().getSerializable("messageItem");
                deleteChatMessage(messsegeItem, msg.getData().getBoolean("isGroup"));
                break;
            case 19:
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
                        offerLocal.CallerVideo = recallUser.callType == 2 ? true : false;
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
            case 20: {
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
            case 21: {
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
            case 26:
            {
                boolean removeuserisdefaultname = msg.getData().getBoolean("isdefaultname");
                int removeUserId = msg.getData().getInt("removeUserId");
                String removeUserFirsName = msg.getData().getString("removeUserFirstName");

                removeUsersFromGroupChat(removeuserisdefaultname,removeUserId,removeUserFirsName);
                break;
            }
            case 27:
            {

                String newGroupName = msg.getData().getString("newGroupName");
                renameGroupChat(newGroupName);
                break;
            }
            case 28:
            {
                String GroupIdReplace = msg.getData().getString("groupId", null);
                String groupNameReplace = msg.getData().getString("groupName", "");
                String newGroupPicture = msg.getData().getString("newGroupPicture", "");

                replaceGroupChatPicture(GroupIdReplace,groupNameReplace,newGroupPicture);
                break;
            }
            case 29:
            {
                GetChatNotificationsSettings();
                break;
            }
            case 30:
            {
                Boolean SoundMobileNotifications = msg.getData().getBoolean("SoundMobileNotifications");
                Boolean PushMobileNotifications = msg.getData().getBoolean("PushMobileNotifications");

                UpdateChatNotificationsSettingsMobile(SoundMobileNotifications,PushMobileNotifications);
                break;
            }
            case 31:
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
            case 32:
            {
                UUID muteidgroupchat = UUID.fromString(msg.getData().getString("groupid"));
                Boolean mutenotificationsgroup = msg.getData().getBoolean("mutenotifications");
                int hoursmutedgroup = msg.getData().getInt("hoursmuted");

                MuteNotificationsGroupChat(muteidgroupchat,mutenotificationsgroup,hoursmutedgroup);
                break;
            }
            case 33:
            {
                int chatStatus = msg.getData().getInt("ChatStatus");
                ChangeUserStatus(chatStatus);
                break;
            }
            case 34:
            {
                int blockcontactid = msg.getData().getInt("contactid");
                Boolean myblock = msg.getData().getBoolean("myblock");
                // A missing or malformed "groupid" throws here, before the block request is sent.
                UUID blockgroupid = UUID.fromString(msg.getData().getString("groupid"));

                BlockOtherPrivateChat(blockgroupid,myblock,blockcontactid);
                break;
            }
            case 35:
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
                    offerLocal.CallerVideo = recallUser.callType == 2 ? true : false;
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


                    // Unlike case 5, this passes this install's unique device id and the target
                    // device id to call.
                    call(UUID.fromString(recallUser.groupId), offers, false, recallUser.callType, recallUser.job, recallUser.picture, recallUser.name, true, true, recallUser.groupOwner, true, globApp.getUniqueDeviceId(), recallUser.deviceId, false);
                }
                break;
            case 36:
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
                        offerLocal.CallerVideo = recallUser.callType == 2 ? true : false;
                        offerLocal.CallerScreen = false;
                        offerLocal.CallerIsTv = recallUser.isTv;
                        offerLocal.CallerDevice = recallUser.deviceId;
                        offerLocal.ProfilePicture = recallUser.profilePictures[i];
                        Log.d("CallStatus", "vajda e null " + recallUser.profileIds[i] + " " + recallUser.userIds[i] + " i  " + i);
                        offerLocal.CalleeId = UUID.fromString(recallUser.profileIds[i]);
                        offerLocal.userName = recallUser.nameS[i];
                        offerLocal.userJob = recallUser.jobS[i];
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
                        // Same guard against a shortened jobS as in case 19, but here a missing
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
            case 37:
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
            case 38:
                // start a chat with a company or product
                ChatUserClientView meOrg = new ChatUserClientView();
                meOrg.UserId = globApp.getLoggedUserId();

                List<UploadFile> organisationChatFiles = new ArrayList<>();
                int organisationId = msg.getData().getInt("orgId");
                boolean isCompany = msg.getData().getBoolean("isCompany");
                // isCompany selects "company", and anything else is sent as "product".
                StartOrganisationChat(meOrg,"",organisationChatFiles,organisationId,isCompany?"company":"product");
                break;
            case 39:
                // Skipped on TV builds and when no chat is open.
                if (!globApp.getIsTV() && activeChatGroupId != null) {
                    getMissedMessages();
                }
                break;

            case 40:
                unRegisterUserFromChatServer();
                break;

            case 999:
                boolean initiator = msg.getData().getBoolean("initiator");
                notifyOutgoingCreated(initiator);
                // Cleared only after the outgoing notification, so the flag still holds its old
                // value while notifyOutgoingCreated runs.
                incomingCallActive = false;
                break;

            case 998:
                notifyIncomingCreated();
                break;

            case 997:
                int position = msg.getData().getInt("position");
                // position must be a valid index into userAdapter, and that item must be a
                // MelrerioCallData or the cast throws.
                updateVideoRenderer(((MelrerioCallData) userAdapter.getItem(position)).mediaStream, position, false);
                break;

            case 57:
                Log.d("ChatLoadMore","MelrerioChatHelper.LOAD_NEXT_PAGE_CHATLIST_GROUPS");
                int pageIndexCH = msg.getData().getInt("pageIndex");
                getChatGroupsPaging(pageIndexCH);
                break;

            case 58:
                Log.d("ChatLoadMore","MelrerioChatHelper.LOAD_NEXT_PAGE_CHATLIST_CONTACTS");
                int pageIndexContacts = msg.getData().getInt("pageIndex");
                getChatContactsPaging(pageIndexContacts);
                break;

            case 59: {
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

            case 60: {
                String groupId = msg.getData().getString("userGroupId");
                callUserFromTv(groupId);
                break;
            }

            case 61:
                endCall();
                break;

            case 62:
                int idDevice = msg.getData().getInt("idDevice");
                stopMotionDetection(idDevice);
                break;

            case 63: {
                loadChatDocuments();
                break;
            }

            case 64:{
                String m= msg.getData().getString("message", "");
                // A missing group id or message text becomes an empty string, not null.
                String gId=msg.getData().getString("groupId","");
                boolean iG=msg.getData().getBoolean("isGroup",false);
                sendQuickMessage(gId, globApp.getLoggedUserId(),iG,m);
                break;
            }

            case 52:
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
                    offerLocal.CallerVideo = recallUser.callType == 2 ? true : false;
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

            case 53:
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
            case 54:
                int deviceStopId = msg.getData().getInt("idDevice");
                // The stop command carries no payload, unlike the JSON parameters sent with start.
                sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_LIVE_STOP.name(), deviceStopId, null);
                break;
            case 55:
                int deviceStartedId = msg.getData().getInt("idDevice");
                // The device id goes to the master as a string, together with the logged-in user's
                // id.
                sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_lIVE_STARTED.name(), globApp.getLoggedUserId(),String.valueOf(deviceStartedId));
                break;
            case 56:
                int deviceStoppedId = msg.getData().getInt("idDevice");
                sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_LIVE_STOPED.name(), globApp.getLoggedUserId(),String.valueOf(deviceStoppedId));
                break;
        }
    }
}
