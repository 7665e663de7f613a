package com.elrelix.chat;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatGroupUserTView;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatOfflineMessageItem;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.UploadFile;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.FileUploadModel;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.sqllite.model.CacheItem;
import com.elrelix.utils.FileUtils;
import com.elrelix.utils.NetworkUtil;
import io.socket.client.Socket;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

public class MelrerioChatService extends Service implements VideoRendererHelperListener {
    protected HubConnection chatconnection;
    protected Socket socket;
    protected HubProxy chatProxy;
    protected Context context;
    protected ChatApplication globApp;
    protected Handler handler;
    protected String activeChatGroupId;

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
                    String t = message;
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
                            globApp.getChatHelperListener().updateMessage(0, mess, t, null, null);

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
                chatProxy.invoke(String.class, "SendMessageGeneric", selectedContacts, currentUser, message, files).done(message2 -> handler.post(() -> {
                    // UUID.fromString throws IllegalArgumentException if the server reply is not a
                    // UUID string; it is thrown inside the posted runnable.
                    UUID groupId = UUID.fromString(message2);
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
                        .done(message2 -> handler.post(() -> {
                            UUID groupId = UUID.fromString(message2);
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

}
