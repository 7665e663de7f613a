/*
 * Applies a group rename to the cached chat user list. The new name comes from the groupName
 * element and the group from groupId, both parsed on the calling thread. The posted block renames
 * every entry with that GroupId, writes the list back and passes the name to the chat helper
 * listener, if set.
 */
package com.elrelix.chat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

class OnGroupNameChangedListener {
    final MelrerioChatService service;

    OnGroupNameChangedListener(MelrerioChatService service) {
        this.service = service;
    }

    public void OnGroupNameChanged(final JsonElement groupId, final JsonElement notifyView, final JsonElement groupName) {
        Gson gson = new Gson();
        Type type = new TypeToken<ChatMessageModel>() {
        }.getType();
        final ChatMessageModel model = gson.fromJson(notifyView, type);
        type = new TypeToken<String>() {
        }.getType();
        final String newGroupName = gson.fromJson(groupName, type);
        type = new TypeToken<UUID>() {
        }.getType();
        final UUID group = gson.fromJson(groupId, type);

        service.handler.post(() -> {
            ArrayList<ChatUserViewModel> users = DatabaseHelper.getInstance(service.context).loadChatUserlistOffline(service.context);
            // Each entry's GroupId string is compared with the UUID's lower-case toString form, so
            // an entry stored with upper-case hex would not match.
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).GroupId.equals(group.toString()))
                    users.get(i).FullName = newGroupName;
            }

            service.cacheChatUserList(users);

            if (service.globApp.getChatHelperListener() != null)
                service.globApp.getChatHelperListener().updateGroupName(group, newGroupName);
        });
    }
}
