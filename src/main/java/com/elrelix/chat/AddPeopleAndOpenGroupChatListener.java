/*
 * Handles a server push that adds the current user to a group chat or reports activity in one, and
 * mirrors it in the cached chat user list. The group JSON is parsed twice: once as
 * GroupChatClientView for the display fields, and once as ChatMessageModel for its GroupId. The
 * list work is then posted to service.handler. There the offline list is loaded and the group is
 * looked up by id. Either the group's timestamps are refreshed or a new group entry is appended,
 * then the whole list is written back with cacheChatUserList and the chat helper listener, if one
 * is set, is told of the change.
 */
package com.elrelix.chat;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.GroupChatClientView;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.utils.Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

class AddPeopleAndOpenGroupChatListener {

    final MelrerioChatService service;

    AddPeopleAndOpenGroupChatListener(MelrerioChatService service) {
        this.service = service;
    }

    public void AddPeopleAndOpenGroupChat(final JsonElement groupid, final JsonElement group, final JsonElement signalMessage) {
        Gson gson = new Gson();
        Log.d("addGroup", "listener");
        Type type = new TypeToken<GroupChatClientView>() {
        }.getType();
        final GroupChatClientView groupModel = gson.fromJson(group, type);
        final ChatMessageModel messageModel = gson.fromJson(group, new TypeToken<ChatMessageModel>() {
        }.getType());

        // Parsing happens on the calling thread; loading, changing and caching the list happen
        // later, in this posted block on service.handler's thread.
        service.handler.post(() -> {
            Log.d("addGroup", "run");
            ArrayList<ChatUserViewModel> users = DatabaseHelper.getInstance(service.context).loadChatUserlistOffline(service.context);
            ChatUserViewModel user = null;
            // There is no break, so if several entries share the id, the last one wins; a null
            // GroupId in the message matches nothing and also makes the else branch do nothing.
            for (int i = 0; i < users.size(); i++) {
                if (messageModel.GroupId != null && messageModel.GroupId.toString().equals(users.get(i).GroupId)) {
                    user = users.get(i);
                }
            }
            if (user != null) {
                // A matching entry that is not a group is left unchanged, and nothing is cached or
                // notified.
                if (user.IsGroup) {
                    Log.d("addGroup", "is group");
                    user.LastActivityInt = groupModel.LastActivityInt;
                    user.LastMessageTimeInt = groupModel.LastMessageTimeInt;
                    service.cacheChatUserList(users);
                    // No update callback is sent while this group is the open chat; a null
                    // activeChatGroupId counts as no chat being open.
                    if (service.activeChatGroupId == null || !service.activeChatGroupId.equals(user.GroupId)) {
                        if (service.globApp.getChatHelperListener() != null)
                            service.globApp.getChatHelperListener().notifyChatUserUpdated(user);
                    }
                }
            } else {
                if (messageModel.GroupId != null) {
                    ChatUserViewModel con = new ChatUserViewModel();

                    con.Active = groupModel.Active;
                    con.ActiveFrom = 1;
                    con.CGroupList = null;
                    con.FirstName = null;
                    con.FullName = groupModel.FullName;
                    con.GroupId = messageModel.GroupId.toString();
                    con.IsGroup = true;
                    con.IsActive = true;
                    con.IsOwner = groupModel.IsOwner;
                    con.IsRegister = false;

                    // Current time as .NET ticks (100 ns units since 0001-01-01)
                    // For example, 1,000 ms gives 10,000,000 + 621355968000000000 =
                    // 621355968010000000.
                    final long ticks = System.currentTimeMillis() * Helper.TICKS_PER_MILLISECOND + Helper.TICKS_AT_EPOCH;

                    con.LastActivity = groupModel.LastActivity;
                    con.LastActivityInt = ticks;
                    con.LastMessageTimeInt = ticks;
                    con.NumUnread = 0;
                    // UUID.fromString throws on a null or malformed ProfileId, which ends the
                    // block before anything is cached or notified.
                    con.ProfileId = UUID.fromString(groupModel.ProfileId);
                    con.ProfilePicture = groupModel.WithPicture ? "https://files.example/file-sharing/" + messageModel.GroupId.toString() + ".jpg" : null;
                    con.WithPicture = groupModel.WithPicture;
                    con.Status = groupModel.Status;
                    con.UserId = 0;
                    con.UserListName = null;
                    con.VideoId = null;
                    Log.d("addGroup", "new group");
                    con.showInRecentsTab = true;
                    con.showInPaginatedTab = false;
                    users.add(con);

                    // The new entry is appended at the end of the list, and the whole list is
                    // persisted before the added callback fires.
                    service.cacheChatUserList(users);
                    if (service.globApp.getChatHelperListener() != null)
                        service.globApp.getChatHelperListener().notifyChatUserAdded(con);
                }

            }
        });
    }
}
