package com.elrelix.chat;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatClientGroupName;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatOfflineMessageItem;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.MissedMessagesView;
import com.elrelix.chat.models.SendAckMissedMessage;
import com.elrelix.chat.models.SendMessageModel;
import com.elrelix.chat.models.SendMissedMessage;
import com.elrelix.chat.models.UploadFile;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.FileUploadModel;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.sqllite.model.CacheItem;
import com.elrelix.utils.FileUtils;
import com.elrelix.utils.NetworkUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

/**
 * Chat side of the service: sends text and attachment messages over the SignalR hub proxy, falls
 * back to MelrerioChatHelper.postMessageOffline when there is no network or no hub connection,
 * and keeps the cached chat user list in step with incoming and outgoing messages.
 */
public class MelrerioChatService extends Service implements VideoRendererHelperListener {

    /**
     * Group id of the chat that is open, as a UUID string; null means no chat is open.
     * getMissedMessages needs it to be set and parseable, and the pending message keys use it.
     */
    protected String activeChatGroupId;

    protected boolean activeChatIsGroup;

    protected Context context;

    /**
     * Chat list reads and writes, cache updates and listener calls are posted through this
     * handler, so they run in the order they were posted.
     */
    protected Handler handler;

    protected ChatApplication globApp;

    protected HubConnection chatconnection;

    protected HubProxy chatProxy;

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
                    if (((ChatUserViewModel) chatList.get(i)).GroupId.equals(messageModel.GroupId.toString())) {
                        index = i;
                    }
                    i++;
                }

                // Stays empty when cusers is null or holds no entry for the logged in user; the
                // cached FullName is then left as it is.
                String findGroupName = "";
                if (cusers != null) {
                    for (i = 0; i < cusers.size(); i++) {
                        if (globApp.getUserLoggedInfo().Id == ((ChatClientGroupName) cusers.get(i)).UserId) {
                            findGroupName = ((ChatClientGroupName) cusers.get(i)).GroupName;
                            break;
                        }
                    }
                }

                if (index != -1) {
                    ChatUserViewModel user = (ChatUserViewModel) chatList.get(index);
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
                            ChatUserViewModel userViewModel = (ChatUserViewModel) chatList.get(y);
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
            public void run(JsonElement missedMessagesView1) throws Exception {
                Gson gsonBuilder = new Gson();
                Type type1 = new TypeToken<MissedMessagesView>() {
                }.getType();
                final MissedMessagesView missedMessages = (MissedMessagesView) gsonBuilder.fromJson(missedMessagesView1, type1);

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
                        UUID clientid = (UUID) missedMessages.ClientIds.get(i);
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
                                SendMessageModel message = (SendMessageModel) missedMessages.Messages.get(i);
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
                        public void run(final String obj) throws Exception {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("statusMessage", "Message sent");
                                    ArrayList<ChatUserViewModel> chatList = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
                                    // The id returned by the server replaces the local random id.
                                    // The reply must be a UUID string or this throws.
                                    newMessage.MessageId = UUID.fromString(obj);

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
                                        ChatUserViewModel user = (ChatUserViewModel) chatList.get(found);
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
                    public void run(final String obj) throws Exception {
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
                                    ChatUserViewModel user = (ChatUserViewModel) chatList.get(found);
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
                                        globApp.getChatHelperListener().updateMessage(0, item, obj, null, null);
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
                        Toast.makeText(context, "Failed to send the message... please check your internet connection ...",
                                Toast.LENGTH_LONG).show();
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


}
