/*
 * Implements ChatHelperListener with empty bodies, so a class can extend it and override only the
 * events it handles. Each void method ignores its arguments, and executeCommand returns null for
 * any command. Used on its own, this listener drops every chat list, message, typing, group, TV
 * device and connection update it receives.
 */
package com.elrelix.utils;

import com.google.gson.JsonElement;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatNotificationsSettings;
import com.elrelix.chat.models.ChatOfflineMessageItem;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.interfaces.ChatHelperListener;
import com.elrelix.models.ChatListType;
import com.elrelix.models.ChatUserTvDevicesModel;
import com.elrelix.models.userinfo.ChatDocumentsModel;

import java.util.ArrayList;
import java.util.UUID;

import microsoft.aspnet.signalr.client.ConnectionState;

public class DefaultChatListener implements ChatHelperListener {
    @Override
    public void notifyChatRecentsDatasetChange(ArrayList<ChatUserViewModel> list) {

    }

    @Override
    public void updateGroupChatUsers(ArrayList<ChatUserClientView> group, Integer id) {

    }

    @Override
    public void updateCommunication(ArrayList<ChatMessageModel> messageList, String id) {

    }

    @Override
    public void addMessage(ChatMessageModel message) {

    }

    /**
     * Message status changes, along with their offline item, receiver id and message id, are
     * ignored.
     */
    @Override
    public void updateMessage(int statusValue, ChatOfflineMessageItem offMgs, String receiverId,String messageId,ChatMessageModel chatMessageModel) {

    }

    @Override
    public void notifySearch(ArrayList<ChatUserViewModel> list) {

    }

    @Override
    public void updateChatRecentUsers(ArrayList<ChatUserViewModel> list) {

    }

    /**
     * SignalR connection state changes are ignored.
     */
    @Override
    public void toggleInternetConnection(ConnectionState state) {

    }

    @Override
    public void manageChatGroup(int action) {

    }

    @Override
    public void updateGroupName(UUID Id, String Name) {

    }

    @Override
    public void createGroupChat(ChatUserViewModel user) {

    }

    @Override
    public void addNewGroupChatUsers(ArrayList<ChatUserClientView> list) {

    }

    /**
     * Typing start here and typing clear below are both no-ops, so this class neither shows nor
     * clears a typing indicator.
     */
    @Override
    public void setTyping(int userId, String groupId) {

    }

    @Override
    public void clearTyping(int userId, String groupId) {

    }

    @Override
    public void removeUserGroupChat(int Id) {

    }

    @Override
    public void notifyTvDevice(boolean appConnected) {

    }

    /**
     * Returns null for every TV command and payload, so a caller gets no command result.
     */
    @Override
    public JsonElement executeCommand(ChatTVCommands command, JsonElement json) {
        return null;
    }

    @Override
    public void openGroupChatWindow(String clientId,ChatUserViewModel selectedUser) {

    }

    @Override
    public void closeGroupChatWindow(UUID groupId) {

    }

    @Override
    public void refreshChat() {

    }

    @Override
    public void updateGroupPicture(UUID Id, String Picture) {

    }

    @Override
    public void startSettingsActivity(ChatNotificationsSettings chatSettings) {

    }

    @Override
    public void updateChatConversationMute(UUID selectedChatConvsersationGuid, Boolean muteNotifications) {

    }

    @Override
    public void changeChatStatus(int status) {

    }

    @Override
    public void updateChatConversationBlock(UUID selectedChatConvsersationGuid, Boolean blockByUser, Boolean blockByReceiver) {

    }

    @Override
    public void changeTvDeviceStatus(ChatUserTvDevicesModel deviceModel,boolean isAppConnected) {

    }

    @Override
    public void getChatUserInfo(ChatUserViewModel selectedUser) {

    }

    /**
     * Paged tab updates drop both the page index and the total page count, so no paging state is
     * kept here; the contacts tab below behaves the same way.
     */
    @Override
    public void updateChatGroupsTab(ArrayList<ChatUserViewModel> groups, int currentPageIndex, int totalPages) {

    }

    @Override
    public void updateChatContactsTab(ArrayList<ChatUserViewModel> contacts, int currentPageIndex, int totalPages) {

    }

    /**
     * Failed page loads are ignored, and the failed index is not acted on.
     */
    @Override
    public void notifyChatListGetNewPageFailed(ChatListType chatListType, int failedIndex) {

    }

    @Override
    public void notifyChatUserUpdated(ChatUserViewModel mEditedUser) {

    }

    @Override
    public void notifyChatUserAdded(ChatUserViewModel mEditedUser) {

    }

    @Override
    public void notifyChatUserRemoved(ChatUserViewModel model) {

    }

    /**
     * Loaded chat documents are discarded.
     */
    @Override
    public void  loadChatDocuments(ArrayList<ChatDocumentsModel> models) {

    }
}
