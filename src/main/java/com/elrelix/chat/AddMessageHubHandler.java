package com.elrelix.chat;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.SendAckMessage;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

class AddMessageHubHandler {
    final MelrerioChatService service;

    AddMessageHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    /**
     * Handles a one-to-one message pushed from the server. It does nothing on TV. Parsing and the
     * acknowledgement run on the calling thread. List and UI changes are posted to the handler.
     */
    public void AddMessage(JsonElement msgJson, JsonElement fromUserJson, JsonElement toUserJson) {
        if (!this.service.globApp.getIsTV()) {
            Gson gson = new Gson();
            Log.d("DevLeakTest", "AddMessage called");
            Type msgType = (new TypeToken<ChatMessageModel>() {
            }).getType();
            final ChatMessageModel msg = (ChatMessageModel) gson.fromJson(msgJson, msgType);
            msgType = (new TypeToken<ChatUserClientView>() {
            }).getType();
            ChatUserClientView fromUser = (ChatUserClientView) gson.fromJson(fromUserJson, msgType);
            ChatUserClientView toUser = (ChatUserClientView) gson.fromJson(toUserJson, msgType);
            final ChatUserViewModel contact = new ChatUserViewModel();
            Log.d("MelrerioChatService", "AddMessage");

            Log.d("MelrerioChatService", "AcknowledgeMessage");
            SendAckMessage ack = new SendAckMessage();
            // UUID.fromString throws if the connection id is null or not a UUID. Nothing catches
            // that here, so the handler post below would never happen.
            ack.Clientid = UUID.fromString(this.service.chatconnection.getConnectionId());
            ack.Groupid = msg.GroupId;
            ack.Messageid = msg.MessageId;
            ack.Messagetype = 1;
            ack.Id = null;
            ack.Userid = this.service.globApp.getUserLoggedInfo().Id;
            // The acknowledgement is sent before the posted list update runs, so it does not
            // depend on the cached list.
            this.service.AcknowledgeMessage(ack);

            // contact is created here but only filled in on the handler thread, from toUser.
            this.service.handler.post(AddMessageRunnable.create(this, contact, toUser, fromUser, msg));

        }
    }

    final void handleAddMessage(ChatUserViewModel contact, ChatUserClientView toUser, ChatUserClientView fromUser, ChatMessageModel msg) {
        contact.Active = toUser.Active;
        contact.ActiveFrom = toUser.ActiveFrom;
        contact.CGroupList = toUser.CGroupList;
        contact.FirstName = toUser.FirstName;
        contact.FullName = toUser.FullName;
        contact.GroupId = toUser.GroupId != null ? toUser.GroupId.toString() : null;
        contact.IsGroup = toUser.IsGroup;
        contact.IsOwner = toUser.IsOwner;
        contact.IsRegister = toUser.IsRegister;
        contact.LastActivityInt = toUser.LastActivityInt;
        contact.LastMessageTimeInt = toUser.LastMessageTimeInt;
        // A contact built from toUser starts with one unread message.
        contact.NumUnread = 1;
        contact.ProfileId = toUser.ProfileId;
        contact.ProfilePicture = toUser.ProfilePicture;
        contact.Status = toUser.Status;
        contact.UserId = toUser.UserId;
        contact.UserListName = toUser.UserListName;
        contact.VideoId = toUser.VideoId;
        ArrayList<ChatUserViewModel> chatUserList = DatabaseHelper.getInstance(this.service.context).loadChatUserlistOffline(this.service.context);
        boolean existingPerson = false;
        boolean isFirstTimeChat = true;

        // The loop stops at the first entry matching either fromUser or toUser. Only that one
        // entry is updated.
        for(int i = 0; i < chatUserList.size(); ++i) {
            ChatUserViewModel chatUserViewModel = chatUserList.get(i);
            if (chatUserViewModel.UserId == fromUser.UserId) {
                existingPerson = true;
                chatUserViewModel.IsActive = true;
                chatUserViewModel.showInPaginatedTab = false;
                chatUserViewModel.showInRecentsTab = true;
                // .NET ticks (100 ns units since 0001-01-01)
                long now = System.currentTimeMillis() * 10000L + 621355968000000000L;
                chatUserViewModel.LastActivityInt = now;
                chatUserViewModel.LastMessageTimeInt = now;
                // An entry matching the sender has its unread count reset to 0. Its last message
                // is stored without HTML encoding.
                chatUserViewModel.NumUnread = 0;
                chatUserViewModel.LastMessage = msg.Content;
                if (msg.Attachments.size() > 0) {
                    chatUserViewModel.isLastMessageAttachment = true;
                } else {
                    chatUserViewModel.isLastMessageAttachment = false;
                }

                if (this.service.globApp.getChatHelperListener() != null) {
                    this.service.globApp.getChatHelperListener().notifyChatUserUpdated(chatUserViewModel);
                }
                break;
            }
            if (chatUserViewModel.UserId == toUser.UserId) {
                existingPerson = true;
                // isFirstTimeChat becomes false only when toUser's entry is found. If the sender's
                // entry matches first, the block at line 133 can still append contact.
                isFirstTimeChat = false;
                Integer newUnread = chatUserViewModel.NumUnread + 1;
                chatUserViewModel.IsActive = true;
                chatUserViewModel.showInPaginatedTab = false;
                chatUserViewModel.showInRecentsTab = true;
                // Example: currentTimeMillis() of 1000 gives 1000 * 10000 + 621355968000000000 =
                // 621355968010000000 ticks.
                long now = System.currentTimeMillis() * 10000L + 621355968000000000L;
                chatUserViewModel.LastActivityInt = now;
                chatUserViewModel.LastMessageTimeInt = now;
                // If the open chat is this message's group, unread is cleared. This needs
                // msg.GroupId to be non-null whenever a chat is open. Otherwise the count grows by
                // one, unless toUser is the current user.
                if (this.service.activeChatGroupId != null && this.service.activeChatGroupId.compareTo(msg.GroupId.toString()) == 0) {
                    chatUserViewModel.NumUnread = 0;
                } else if (this.service.getMe().UserId != toUser.UserId) {
                    chatUserViewModel.NumUnread = newUnread;
                }

                chatUserViewModel.LastMessage = TextUtils.htmlEncode(msg.Content);
                if (msg.Attachments.size() > 0) {
                    chatUserViewModel.isLastMessageAttachment = true;
                } else {
                    chatUserViewModel.isLastMessageAttachment = false;
                }

                if (this.service.globApp.getChatHelperListener() != null) {
                    this.service.globApp.getChatHelperListener().notifyChatUserUpdated(chatUserViewModel);
                }
                break;
            }
        }

        // A new row is added only for a contact with a group, and never for the current user.
        if ((!existingPerson || isFirstTimeChat) && toUser.GroupId != null && this.service.getMe().UserId != toUser.UserId) {
            contact.showInPaginatedTab = false;
            contact.showInRecentsTab = true;
            long now = System.currentTimeMillis() * 10000L + 621355968000000000L;
            contact.IsActive = true;
            contact.LastActivityInt = now;
            contact.LastMessageTimeInt = now;
            contact.LastMessage = msg.Content;
            if (msg.Attachments.size() > 0) {
                contact.isLastMessageAttachment = true;
            } else {
                contact.isLastMessageAttachment = false;
            }

            chatUserList.add(contact);
            if (this.service.globApp.getChatHelperListener() != null) {
                this.service.globApp.getChatHelperListener().notifyChatUserAdded(contact);
            }
        }

        // The list is cached on every path, including when nothing matched and nothing was added.
        this.service.cacheChatUserList(chatUserList);
        // Only for the open chat: the message goes to the listener and the group's unread count is
        // cleared.
        if (this.service.activeChatGroupId != null && this.service.activeChatGroupId.compareTo(msg.GroupId.toString()) == 0) {
            if (this.service.globApp.getChatHelperListener() != null) {
                this.service.globApp.getChatHelperListener().addMessage(msg);
            }

            this.service.clearUnreadMessages(this.service.activeChatGroupId, this.service.activeChatIsGroup, true);
        }

    }
}
