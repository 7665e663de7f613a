/*
 * Handles another user deleting a group chat. On service.handler it shows a toast naming the
 * deleter and removes the group from the offline chat list. Only if an entry was removed does it
 * cache the list again and notify the listener with the removed model and manageChatGroup(1).
 */
package com.elrelix.chat;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatGroupUserTView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import java.util.ArrayList;
import java.util.UUID;

class NotifyRemoveGroupHubHandler {
    final MelrerioChatService service;

    NotifyRemoveGroupHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    public void NotifyRemoveGroup(JsonElement caller, JsonElement groupid, boolean notifyonly) {
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<ChatGroupUserTView>() {
        }.getType();
        final ChatGroupUserTView callergroup = gson.fromJson(caller, type);
        type = new TypeToken<UUID>() {
        }.getType();
        // The group id is parsed as a UUID so its toString form can be compared with each cached
        // GroupId.
        final UUID group = gson.fromJson(groupid, type);

        service.handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(service.context, callergroup.Name + " has deleted the group chat...", Toast.LENGTH_LONG).show();
                // remove current group chat from chat list.
                ArrayList<ChatUserViewModel> users = DatabaseHelper.getInstance(service.context).loadChatUserlistOffline(service.context);
                ChatUserViewModel modelToRemove = null;
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).GroupId.equals(group.toString())) {
                        modelToRemove = users.get(i);
                        // Removing by index and then breaking means at most the first matching
                        // entry is dropped.
                        users.remove(i);
                        break;
                    }

                }
                // When the group was not cached, nothing is saved or notified, though the toast
                // has already been shown.
                if (modelToRemove != null) {


                    service.cacheChatUserList(users);

                    if (service.globApp.getChatHelperListener() != null) {
                        service.globApp.getChatHelperListener().notifyChatUserRemoved(modelToRemove);
                        service.globApp.getChatHelperListener().manageChatGroup(1);
                    }
                }
            }
        });
    }

}
