/*
 * Turns an open-group-chat message from the chat hub into a group contact and appends it to the
 * cached chat user list. It follows the same post-then-handle path as the new-group handler. The
 * only difference in the copied fields is that the activity and last-message times come from the
 * server model rather than from the current clock.
 */
package com.elrelix.chat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.GroupChatClientView;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import java.util.ArrayList;
import java.util.UUID;

class OpenGroupChatHubHandler {
    final MelrerioChatService service;

    OpenGroupChatHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    public void OpenGroupChat(JsonElement groupid, JsonElement group) {
        // Only the group payload is parsed; groupid is not read.
        GroupChatClientView model = (GroupChatClientView) new Gson().fromJson(group, new OpenGroupChatGroupType(this).getType());
        ChatUserViewModel contact = new ChatUserViewModel();
        this.service.handler.post(OpenGroupChatRunnable.create(this, contact, model));
    }

    final void handleOpenGroupChat(ChatUserViewModel contact, GroupChatClientView model) {
        contact.Active = model.Active;
        contact.IsActive = model.IsActive;
        contact.FirstName = model.GroupName;
        contact.FullName = model.GroupName;
        contact.GroupId = model.GroupId;
        contact.IsGroup = true;
        contact.IsOwner = false;
        contact.IsRegister = true;
        contact.LastActivityInt = model.LastActivityInt;
        contact.LastMessageTimeInt = model.LastMessageTimeInt;
        contact.NumUnread = 0;
        contact.ProfileId = UUID.fromString(model.ProfileId);
        contact.Status = "0";
        // The list is reloaded from the database on each call, and nothing checks for a contact
        // with the same GroupId, so a repeated message appends another entry.
        ArrayList<ChatUserViewModel> list = DatabaseHelper.getInstance(this.service.context).loadChatUserlistOffline(this.service.context);
        contact.showInRecentsTab = true;
        contact.showInPaginatedTab = false;
        list.add(contact);
        // The listener is told about the contact before the updated list is cached.
        if (this.service.globApp.getChatHelperListener() != null) {
            this.service.globApp.getChatHelperListener().notifyChatUserAdded(contact);
        }
        this.service.cacheChatUserList(list);
    }
}
