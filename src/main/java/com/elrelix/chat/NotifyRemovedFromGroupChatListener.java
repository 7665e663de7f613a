/*
 * Handles a notice that the current user was removed from a group chat. After parsing on the
 * calling thread, the posted block shows a toast naming the group and takes the group's entry out
 * of the cached chat user list. It then writes the list back and tells the chat helper listener,
 * if set, to drop the entry and close that group's chat window.
 */
package com.elrelix.chat;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatLeaveGroupView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

class NotifyRemovedFromGroupChatListener {
    final MelrerioChatService service;

    NotifyRemovedFromGroupChatListener(MelrerioChatService service) {
        this.service = service;
    }

    public void NotifyRemovedFromGroupChat(final JsonElement callerId, final JsonElement groupId, final JsonElement notifyView) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ChatLeaveGroupView>>() {
        }.getType();
        final ArrayList<ChatLeaveGroupView> groupModel = gson.fromJson(notifyView, type);
        type = new TypeToken<UUID>() {
        }.getType();
        final UUID group = gson.fromJson(groupId, type);
        type = new TypeToken<Integer>() {
        }.getType();
        final int userId = gson.fromJson(callerId, type);

        service.handler.post(() -> {
            // The toast is shown before the lookup, so it appears even if the group is not in the
            // cached list; the name comes from the first element of notifyView.
            Toast.makeText(service.context, "You are removed from " + groupModel.get(0).GroupName + " group", Toast.LENGTH_LONG).show();
            ArrayList<ChatUserViewModel> users = DatabaseHelper.getInstance(service.context).loadChatUserlistOffline(service.context);
            ChatUserViewModel userToBeRemoved = null;
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).GroupId.equals(group.toString())) {
                    userToBeRemoved = users.get(i);
                    // The break is needed because after remove(i) the next entry moves to index i,
                    // so carrying on would skip it; only the first match is removed.
                    users.remove(i);
                    break;
                }
            }

            // Nothing is cached or notified when no entry matched.
            if (userToBeRemoved != null) {
                service.cacheChatUserList(users);

                if (service.globApp.getChatHelperListener() != null) {
                    // The entry is reported as removed before its chat window is closed.
                    service.globApp.getChatHelperListener().notifyChatUserRemoved(userToBeRemoved);
                    service.globApp.getChatHelperListener().closeGroupChatWindow(group);
                }

            }
        });
    }
}
