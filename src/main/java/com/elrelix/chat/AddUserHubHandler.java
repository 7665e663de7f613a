/*
 * Merges a user-presence message from the chat hub into the cached offline chat-user list. AddUser
 * decodes the JSON into a ChatUserViewModel on the calling thread, then posts handleAddUser to the
 * service handler. An entry with the same UserId gets its status, clients and group list replaced.
 * An unknown user is added to recents only when the message is not a disconnect, is not yet
 * registered and carries a GroupId. Either path caches the list again and notifies the chat
 * listener if one is set.
 */
package com.elrelix.chat;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import java.util.ArrayList;
import java.util.Iterator;

class AddUserHubHandler {
    final MelrerioChatService service;

    AddUserHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    public void AddUser(JsonElement msg, boolean isDisconnect) {
        Gson gson = new Gson();
        final ChatUserViewModel chatUser = (ChatUserViewModel) gson.fromJson(msg, new AddUserChatUserType(this).getType());
        Log.d("MelrerioChatService", "Calling Add Hub Client Method  Userid:=" + chatUser.UserId + " Status " + chatUser.Status + " FullName " + chatUser.FullName);
        // The merge is posted rather than run inline, so handleAddUser and the listener calls run
        // on the handler's thread.
        this.service.handler.post(AddUserRunnable.create(this, chatUser, isDisconnect));
    }

    final void handleAddUser(ChatUserViewModel chatUser, boolean isDisconnect) {
        // With no logged-in user the message is dropped and nothing is cached.
        if (this.service.globApp.getUserLoggedInfo() != null) {
            boolean cAvailable = false;
            ArrayList<ChatUserViewModel> listoffline = DatabaseHelper.getInstance(this.service.context).loadChatUserlistOffline(this.service.context);
            Iterator it = listoffline.iterator();
            while (it.hasNext()) {
                ChatUserViewModel currentUser = (ChatUserViewModel) it.next();
                // The loop stops at the first matching UserId, so only one cached entry is updated
                // and cached per message.
                if (currentUser.UserId == chatUser.UserId) {
                    cAvailable = true;
                    currentUser.Status = chatUser.Status;
                    currentUser.Clients = chatUser.Clients;
                    currentUser.CGroupList = chatUser.CGroupList;
                    this.service.cacheChatUserList(listoffline);
                    if (this.service.globApp.getChatHelperListener() != null) {
                        this.service.globApp.getChatHelperListener().notifyChatUserUpdated(currentUser);
                    }
                    break;
                }
            }
            if (!cAvailable && !isDisconnect && !chatUser.IsRegister) {
                chatUser.IsRegister = true;
                // A new user without a GroupId is still marked registered, but is neither added to
                // the list nor cached.
                if (chatUser.GroupId != null) {
                    chatUser.showInRecentsTab = true;
                    chatUser.showInPaginatedTab = false;
                    listoffline.add(chatUser);
                    this.service.cacheChatUserList(listoffline);
                    if (this.service.globApp.getChatHelperListener() != null) {
                        this.service.globApp.getChatHelperListener().notifyChatRecentsDatasetChange(listoffline);
                    }
                }
            }
        }
    }
}
