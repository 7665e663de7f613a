/*
 * Applies a member-removed notice for a group chat to the cached chat user list. The notice list,
 * group id and caller id are parsed on the calling thread. The posted block then renames the
 * matching entries, writes the list back and tells the chat helper listener, if set, the group's
 * name.
 */
package com.elrelix.chat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatLeaveGroupView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

class NotifyRemoveUserFromGroupChatListener {
    final MelrerioChatService service;

    NotifyRemoveUserFromGroupChatListener(MelrerioChatService service) {
        this.service = service;
    }

    public void NotifyRemoveUserFromGroupChat(final JsonElement callerId, final JsonElement groupId, final JsonElement notifyView) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ChatLeaveGroupView>>() {
        }.getType();
        final ArrayList<ChatLeaveGroupView> groupModel = gson.fromJson(notifyView, type);
        type = new TypeToken<UUID>() {
        }.getType();
        final UUID group = gson.fromJson(groupId, type);
        type = new TypeToken<Integer>() {
        }.getType();
        // Assigning the parsed Integer to an int unboxes it, so a JSON null here throws.
        final int userId = gson.fromJson(callerId, type);

        service.handler.post(() -> {
            ArrayList<ChatUserViewModel> users = DatabaseHelper.getInstance(service.context).loadChatUserlistOffline(service.context);
            // Every entry whose GroupId equals the group's string form is renamed from the first
            // element of notifyView, which must therefore hold at least one element.
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).GroupId.equals(group.toString()))
                    users.get(i).FullName = groupModel.get(0).GroupName;
            }

            // The list is written back even when no entry matched.
            service.cacheChatUserList(users);

            if (service.globApp.getChatHelperListener() != null)
                service.globApp.getChatHelperListener().updateGroupName(group, groupModel.get(0).GroupName);
        });
    }
}
