/*
 * Callback contract through which chat code reports events to a listener: contact additions,
 * updates and removals, typing indicators, paged contact and group list loads, message history and
 * single-message updates, group name, picture and membership changes, block and mute state,
 * connection state and TV device status. Every method except executeCommand returns nothing, so
 * those events flow one way; executeCommand alone hands back a JsonElement reply to a TV command.
 */
package com.elrelix.interfaces;

import com.google.gson.JsonElement;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatNotificationsSettings;
import com.elrelix.chat.models.ChatOfflineMessageItem;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.models.ChatListType;
import com.elrelix.models.ChatUserTvDevicesModel;
import com.elrelix.models.userinfo.ChatDocumentsModel;

import java.util.ArrayList;
import java.util.UUID;

import microsoft.aspnet.signalr.client.ConnectionState;

public interface ChatHelperListener {
    void notifyChatUserAdded(ChatUserViewModel user);
    void notifyChatUserUpdated(ChatUserViewModel user);
    void notifyChatUserRemoved(ChatUserViewModel user);
    void notifyTvDevice(boolean hasTvDevice);
    void changeChatStatus(int status);
    /**
     * Typing markers are keyed by subscriber id and group id string, and clearTyping takes the
     * same pair.
     */
    void setTyping(int subscriberId, String originGroupId);
    void clearTyping(int subscriberId, String originGroupId);
    void refreshChat();
    void loadChatDocuments (ArrayList<ChatDocumentsModel> documents);
    void createGroupChat(ChatUserViewModel user);
    void removeUserGroupChat(int subscriberId);
    /**
     * Delivers one page of contacts with the row-set number just fetched and the total row count
     * across all pages.
     */
    void updateChatContactsTab(ArrayList<ChatUserViewModel> newRecentsArray, int chatListFetchedRowSetNo, int chatListTotalRowCount);
    void notifyChatRecentsDatasetChange(ArrayList<ChatUserViewModel> newRecentsArray);
    void updateChatRecentUsers(ArrayList<ChatUserViewModel> recentUsers);
    void notifySearch(ArrayList<ChatUserViewModel> searchUsers);
    /**
     * Reports a failed page load, naming the list type and row-set number so the same page can be
     * identified.
     */
    void notifyChatListGetNewPageFailed(ChatListType chatListType, int chatListFetchedRowSetNo);
    void updateChatGroupsTab(ArrayList<ChatUserViewModel> newGroupsArray, int chatListFetchedRowSetNo, int chatListTotalRowCount);
    void startSettingsActivity(ChatNotificationsSettings data);
    void updateCommunication(ArrayList<ChatMessageModel> chatHistory, String requestId);
    void updateMessage(int id, ChatOfflineMessageItem item, String communicationId, String key, ChatMessageModel msg);
    void closeGroupChatWindow(UUID originGroupId);
    void openGroupChatWindow(String users, ChatUserViewModel groupInfo);
    void toggleInternetConnection(ConnectionState connectionState);
    void updateGroupName(UUID originGroupId, String groupName);
    void updateGroupPicture(UUID originGroupId, String groupPicture);
    void updateGroupChatUsers(ArrayList<ChatUserClientView> viewModel, Integer groupAdmin);
    void updateChatConversationBlock(UUID threadId, Boolean blockedByOwner, Boolean blockedOwner);
    void updateChatConversationMute(UUID threadId, Boolean byOwner);
    void addNewGroupChatUsers(ArrayList<ChatUserClientView> viewModel);
    void getChatUserInfo(ChatUserViewModel viewModel);
    void manageChatGroup(int originUserId);

    void addMessage(ChatMessageModel model);
    void changeTvDeviceStatus(ChatUserTvDevicesModel d, boolean confirmEvent);


    JsonElement executeCommand(ChatTVCommands command, JsonElement data);
}
