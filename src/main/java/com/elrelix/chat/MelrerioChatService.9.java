package com.elrelix.chat;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatGroupUserTView;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.GroupChatClientView;
import com.elrelix.chat.models.UploadFile;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.elrelix.models.userinfo.ChatDocumentsModel;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.utils.Helper;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

/**
 * Sends group chat operations over the SignalR hub proxy and mirrors the results into the offline
 * chat list and the chat helper listener.
 */
public class MelrerioChatService extends Service implements VideoRendererHelperListener {

    protected ChatApplication globApp;
    protected Context context;
    protected Handler handler;
    protected HubProxy chatProxy;

	/**
	 * This is the target group for the group operations below. It must be set before calling them.
	 */
	protected String activeChatGroupId;

    //region -- - GROUP CHAT METHODS ---

    public void createGroupChat(ArrayList<SuggestionResultSearchOfFriends> suggestionResultSearchOfFriendses, final String groupname, final String groupImage)
    {

        final ArrayList<ChatGroupUserTView> groupUserTViews = new ArrayList<>();
        Log.d("MelrerioChatService", "CREATE_CHAT_GROUP - start");
        for (SuggestionResultSearchOfFriends contact : suggestionResultSearchOfFriendses)
        {
            ChatGroupUserTView user = new ChatGroupUserTView();
            user.UserId = contact.IdUser;
            user.Name = contact.FullName;
            groupUserTViews.add(user);
        }
        // When SignalR is disconnected, nothing is sent and the caller gets no feedback.
        if (isSignalRConnected())
        {
            chatProxy.invoke(JsonElement.class, "startGroupChatMobile", groupUserTViews, getMe(), groupname, groupImage).done((JsonElement obj) -> {
                Gson gson = new Gson();
                Type type = new TypeToken<GroupChatClientView>() {
                }.getType();
                GroupChatClientView contactGroup = gson.fromJson(obj, type);
                // The reply is handled on the handler's thread, so database access and listener
                // callbacks happen there and not on the SignalR callback thread.
                handler.post(() -> {
                    // The list is reloaded from the database and the whole list is re-cached with
                    // the new group appended at the end.
                    ArrayList<ChatUserViewModel> chatList = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
                    ChatUserViewModel contactGroupLv = new ChatUserViewModel();
                    contactGroupLv.GroupId = contactGroup.GroupId;
                    contactGroupLv.FullName = contactGroup.GroupName;
                    contactGroupLv.Active = contactGroup.Active;
                    contactGroupLv.IsActive = true;
                    contactGroupLv.Status = contactGroup.Status;
                    contactGroupLv.IsGroup = true;
                    contactGroupLv.IsOwner = true;
                    // Converts Unix milliseconds to .NET DateTime ticks (100 ns units counted from
                    // year 1). Multiplying by 10000 turns ms into ticks, and 621355968000000000 is
                    // the tick count at the Unix epoch. For example, 1000 ms gives 10,000,000 +
                    // 621355968000000000.
                    contactGroupLv.LastMessageTimeInt = (((System.currentTimeMillis() * 10000) + 621355968000000000L));
                    // UUID.fromString throws IllegalArgumentException here if the server's GroupId
                    // is not in UUID form. It runs inside the posted runnable, so the group is
                    // then never cached or reported.
                    contactGroupLv.ProfileId = UUID.fromString(contactGroup.GroupId);
                    contactGroupLv.WithPicture = contactGroup.WithPicture;
                    // A new group appears only in the recents tab.
                    contactGroupLv.showInPaginatedTab = false;
                    contactGroupLv.showInRecentsTab = true;
                    chatList.add(contactGroupLv);
                    cacheChatUserList(chatList);
                    Log.d("MelrerioChatService", "CREATE_CHAT_GROUP - createGroupChat");
                    if (globApp.getChatHelperListener() != null) {
                        globApp.getChatHelperListener().createGroupChat(contactGroupLv);
                    }
                });
            }).onError((Throwable arg0) -> {
                ;
            });
        }
    }

    public void addUsersToGroupChat(ArrayList<SuggestionResultSearchOfFriends> suggestionResultSearchOfFriendses, final boolean isGroupWithDefaultName)
    {

        ArrayList<ChatGroupUserTView> groupUserTViews = new ArrayList<>();
        ArrayList<ChatUserClientView> newGroupUsers = new ArrayList<>();
        for (SuggestionResultSearchOfFriends user : suggestionResultSearchOfFriendses)
        {
            ChatGroupUserTView contact = new ChatGroupUserTView();
            ChatUserClientView newGroupContact = new ChatUserClientView();
            // The server receives the first name when present, otherwise the full name.
            contact.Name = (!TextUtils.isEmpty(user.FirstName)) ? user.FirstName : user.FullName;
            contact.UserId = user.IdUser;
            newGroupContact.FullName = user.FullName;
            newGroupContact.FirstName = user.FirstName;
            newGroupContact.UserId = user.IdUser;
            newGroupContact.ProfileId = user.IdUserGuid;
            newGroupContact.ProfilePicture = user.Picture;
            newGroupUsers.add(newGroupContact);
            groupUserTViews.add(contact);
        }

        chatProxy.invoke("AddUsersToGroupChat", groupUserTViews, this.activeChatGroupId, isGroupWithDefaultName, globApp.getUserLoggedInfo().Id).done((Void obj) -> {
            handler.post(() -> {
                if (globApp.getChatHelperListener() != null) {
                    globApp.getChatHelperListener().addNewGroupChatUsers(newGroupUsers);
                }
            });
        }).onError((Throwable arg0) -> {
            ;
        });
    }

    public void removeUsersFromGroupChat(final boolean isGroupWithDefaultName, final int removeUserId, final String removedUserFirstname)
    {
        // UUID.fromString throws before the invoke if activeChatGroupId is not in UUID form, so no
        // server call is made.
        chatProxy.invoke("RemoveUserFromGroupChat", isGroupWithDefaultName, UUID.fromString(this.activeChatGroupId), globApp.getUserLoggedInfo().Id, removeUserId, removedUserFirstname, globApp.getUserLoggedInfo().FirstName).done((Void aVoid) ->
        {
            handler.post(() -> {
                if (globApp.getChatHelperListener() != null) {
                    globApp.getChatHelperListener().removeUserGroupChat(removeUserId);
                }
            });
        }).onError((Throwable throwable) -> handler.post(() -> {
                Toast.makeText(context, "Failed to remove user from group chat. Please check you internet connection and try again.", Toast.LENGTH_SHORT).show();
            })
        );
    }

    public void renameGroupChat(final String newGroupName)
    {
        chatProxy.invoke("ChangeGroupName", UUID.fromString(this.activeChatGroupId), newGroupName, globApp.getUserLoggedInfo().FullName, globApp.getUserLoggedInfo().FirstName).done((Void aVoid) ->
        {
            handler.post(() ->
            {
                ArrayList<ChatUserViewModel> users = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);

                for (int i = 0; i < users.size(); i++)
                {
                    // This is plain string equality, so stored GroupId values must use the same
                    // textual form and case as activeChatGroupId.
                    if (users.get(i).GroupId.equals(activeChatGroupId))
                        users.get(i).FullName = newGroupName;
                }

                cacheChatUserList(users);

                if (globApp.getChatHelperListener() != null)
                    globApp.getChatHelperListener().updateGroupName(UUID.fromString(activeChatGroupId), newGroupName);
            });
        }).onError((Throwable throwable) ->
        {
            ;
        });
    }

    public void replaceGroupChatPicture(final String groupId, final String newGroupName, final String newGroupPicture)
    {
        chatProxy.invoke("ChangeGroupPicture", UUID.fromString(groupId), newGroupName, newGroupPicture, globApp.getUserLoggedInfo().FullName, globApp.getUserLoggedInfo().FirstName).done((Void aVoid) ->
        {
            handler.post(() ->
            {
                ArrayList<ChatUserViewModel> chatList = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);
                int i;
                for (i = 0; i < chatList.size(); i++) {
                    // The row is matched by activeChatGroupId, not by the groupId argument. Both
                    // must name the same group for the local row to change.
                    if (chatList.get(i).GroupId.equals(activeChatGroupId)) {
                        chatList.get(i).FullName = newGroupName;
                        chatList.get(i).WithPicture = true;
                        // The cache is written and listeners notified only when a matching row
                        // exists. With no match, nothing is saved.
                        cacheChatUserList(chatList);
                        if (globApp.getChatHelperListener() != null) {
                            globApp.getChatHelperListener().notifyChatUserUpdated(chatList.get(i));
                            globApp.getChatHelperListener().updateGroupPicture(UUID.fromString(activeChatGroupId), Helper.getPicture(7, groupId + ".jpg", 5));
                        }
                        break;
                    }
                }
            });
        }).onError((Throwable throwable) ->
        {
            ;
        });
    }

    public void leaveGroupChat(final boolean isGroupWithDefaultName)
    {
        Log.d("leaveGroup", "leave function");
        chatProxy.invoke("leaveGroupChat", isGroupWithDefaultName, this.activeChatGroupId, globApp.getUserLoggedInfo().Id, globApp.getUserLoggedInfo().FirstName).done((Void aVoid) ->
        {
            handler.post(() ->
            {
                Log.d("MelrerioChatService", "LEAVE_CHAT_GROUP" + activeChatGroupId);
                ArrayList<ChatUserViewModel> chatList = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);

                // The iterator's remove avoids ConcurrentModificationException. The break means
                // only the first matching row is removed.
                for (Iterator<ChatUserViewModel> iterator = chatList.iterator(); iterator.hasNext(); ) {
                    ChatUserViewModel viewModel = iterator.next();
                    if (viewModel.GroupId.equals(activeChatGroupId)) {
                        // Remove the current element from the iterator and the list.
                        iterator.remove();
                        break;
                    }
                }

                cacheChatUserList(chatList);

                if (globApp.getChatHelperListener() != null)
                {
                    Log.d("leaveGroup", "chatHelper manageChatGroup 1");
                    globApp.getChatHelperListener().manageChatGroup(1);
                }
            });
        }).onError((Throwable throwable) -> {
            ;
        });
    }

    /**
     * The date's list is created on first use, then the file is appended. Duplicates are kept.
     */
    public void addToMap(HashMap<String, List<UploadFile>> map, String date, UploadFile list)
    {
        if (!map.containsKey(date))
            map.put(date, new ArrayList<>());
        map.get(date).add(list);
    }

    public void loadChatDocuments()
    {
        // When disconnected, no request is made and the listener is never called.
        if (isSignalRConnected())
        {
            chatProxy.invoke(JsonArray.class, "LoadChatDocuments", 1, 100, this.activeChatGroupId, globApp.getLoggedUserId()).done((JsonArray array) -> {
                handler.post(() ->
                {
                    Gson gson = new Gson();
                    ArrayList<ChatDocumentsModel> chatDocumentsModelArrayList = new ArrayList<>();
                    String lastHeader = "";
                    for (int i = 0; i < array.size(); i++) {
                        // Only the first FileProperties entry of each document is read.
                        JsonElement jsonElement = array.get(i).getAsJsonObject().getAsJsonArray("FileProperties").get(0);
                        UploadFile filePropertiesModel = gson.fromJson(jsonElement, UploadFile.class);
                        // Non-picture files are skipped entirely and add no header.
                        if (filePropertiesModel.IsPicture) {
                            try {
                                int owner = array.get(i).getAsJsonObject().get("Owner").getAsInt();
                                String dateCreated = array.get(i).getAsJsonObject().get("DateCreated").getAsString();
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                // Takes the leading "yyyy-MM-dd" part of the server timestamp.
                                Date date = formatter.parse(dateCreated.substring(0, 10));

                                // Gives the full month name and year in the device's default
                                // locale.
                                DateFormat format = new SimpleDateFormat("MMMM, yyyy");
                                String finalDate = format.format(date);

                                // A header row is added whenever the month label differs from the
                                // previous picture's label. This relies on the server returning
                                // documents grouped by month; interleaved months would repeat a
                                // header.
                                if (!finalDate.equals(lastHeader)) {
                                    ChatDocumentsModel chatDocumentsModel = new ChatDocumentsModel(null, owner, finalDate, true);
                                    chatDocumentsModelArrayList.add(chatDocumentsModel);
                                    lastHeader = finalDate;
                                }
                                ChatDocumentsModel chatDocumentsModel = new ChatDocumentsModel(filePropertiesModel, owner, finalDate, false);
                                chatDocumentsModelArrayList.add(chatDocumentsModel);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (globApp.getChatHelperListener() != null) {
                        globApp.getChatHelperListener().loadChatDocuments(chatDocumentsModelArrayList);
                    }
                });
            });
        }
    }

    public void deleteChatGroup()
    {
        ChatGroupUserTView chatGroupUserTView = new ChatGroupUserTView();
        chatGroupUserTView.UserId = getMe().UserId;
        chatGroupUserTView.Name = getMe().FullName;

        // Set before the call, so the list refreshes on resume even if removal fails.
        globApp.setRefreshChatListOnResume(true);

        chatProxy.invoke("removeGroupChat", chatGroupUserTView, activeChatGroupId, true, true).done((Void aVoid) ->
        {
            handler.post(() ->
            {
                ArrayList<ChatUserViewModel> chatUsers = DatabaseHelper.getInstance(context).loadChatUserlistOffline(context);

                for (int i = 0; i < chatUsers.size(); i++) {
                    if (chatUsers.get(i).GroupId.equals(activeChatGroupId)) {
                        // Removing by index inside the loop is only sound because the loop breaks
                        // right after.
                        chatUsers.remove(chatUsers.get(i));
                        cacheChatUserList(chatUsers);
                        break;
                    }
                }

                if (globApp.getChatHelperListener() != null) {
                    globApp.getChatHelperListener().manageChatGroup(1);
                }
            });
        }).onError((Throwable throwable) ->
        {
            Log.d("MelrerioChatService", "Error deleting group chat " + throwable.getMessage());
        });
    }
    //endregion

}
