package com.elrelix.chat;
import android.app.Service;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatNotificationsSettings;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.GroupChatClientView;
import com.elrelix.chat.models.SendAckMissedMessage;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.sqllite.model.CacheItem;
import com.elrelix.utils.NetworkUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

public class MelrerioChatService extends Service  implements VideoRendererHelperListener{

    protected Context context;
    protected ChatApplication globApp;
    protected String activeChatGroupId;
    protected Handler handler;
    protected HubProxy chatProxy;
    protected HubConnection chatconnection;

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

}
