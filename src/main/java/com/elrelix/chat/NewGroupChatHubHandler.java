/*
 * Turns a new-group-chat message from the chat hub into a group contact and adds it to the cached
 * chat user list. newGroupChat parses the JSON on the calling thread and posts the rest of the
 * work to the service's handler. There, handleNewGroupChat fills in the contact, appends it to the
 * list loaded from the local database, notifies any listener and caches the list.
 */
package com.elrelix.chat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.GroupChatClientView;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import java.util.ArrayList;
import java.util.UUID;

class NewGroupChatHubHandler {
    final MelrerioChatService service;

    NewGroupChatHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    public void newGroupChat(JsonElement groupId, JsonElement group) {
        // Only the group payload is parsed; groupId is not read.
        GroupChatClientView model = (GroupChatClientView) new Gson().fromJson(group, new NewGroupChatGroupType(this).getType());
        ChatUserViewModel contact = new ChatUserViewModel();
        this.service.handler.post(NewGroupChatRunnable.create(this, contact, model));
    }

    final void handleNewGroupChat(ChatUserViewModel contact, GroupChatClientView model) {
        contact.Active = model.Active;
        contact.IsActive = model.IsActive;
        contact.FirstName = model.GroupName;
        contact.FullName = model.GroupName;
        contact.GroupId = model.GroupId;
        contact.IsGroup = true;
        contact.IsOwner = false;
        contact.IsRegister = true;
        // current time as .NET ticks
        contact.LastActivityInt = (System.currentTimeMillis() * 10000) + 621355968000000000L;
        contact.LastMessageTimeInt = contact.LastActivityInt;
        contact.NumUnread = 0;
        // UUID.fromString throws if ProfileId is not in UUID form, and that happens on the
        // handler's thread.
        contact.ProfileId = UUID.fromString(model.ProfileId);
        contact.Status = "0";
        ArrayList<ChatUserViewModel> list = DatabaseHelper.getInstance(this.service.context).loadChatUserlistOffline(this.service.context);
        contact.showInRecentsTab = true;
        contact.showInPaginatedTab = false;
        list.add(contact);
        if (this.service.globApp.getChatHelperListener() != null) {
            this.service.globApp.getChatHelperListener().notifyChatUserAdded(contact);
        }
        this.service.cacheChatUserList(list);
    }
}
