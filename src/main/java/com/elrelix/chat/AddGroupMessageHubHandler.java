/*
 * Handles a group message pushed by the chat hub, except on TV devices, where it does nothing.
 * Parsing and the server acknowledgement run on the calling thread. A runnable posted to the
 * service handler then reloads the cached chat list, updates the matching group row in place,
 * writes the list back and notifies the listener. When the group is the open chat, the message is
 * also forwarded and its unread count cleared, and an unknown group is fetched from the backend
 * instead.
 */
package com.elrelix.chat;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.SendAckMessage;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.commons.lang3.StringEscapeUtils;

class AddGroupMessageHubHandler {
    final MelrerioChatService service;

    AddGroupMessageHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    @SuppressLint({"DefaultLocale"})
    public void AddGroupMessage(JsonElement msgJson) {
        // On TV the message is neither parsed nor acknowledged.
        if (!this.service.globApp.getIsTV()) {
            Gson gson = new Gson();
            Type msgType = (new TypeToken<ChatMessageModel>() {
            }).getType();
            // The anonymous TypeToken gives Gson the target type, and msg is final so the posted
            // runnable can read it.
            final ChatMessageModel msg = (ChatMessageModel) gson.fromJson(msgJson, msgType);

            // A failed acknowledgement, such as a connection id that is not a UUID, is only
            // logged. The list update below still runs.
            try {
                Log.d("MelrerioChatService", "AcknowledgeMessage");
                SendAckMessage ack = new SendAckMessage();
                ack.Clientid = UUID.fromString(this.service.chatconnection.getConnectionId());
                ack.Groupid = msg.GroupId;
                ack.Messageid = msg.MessageId;
                // Messagetype 2 marks a group acknowledgement. The one-to-one handler sends 1 and
                // takes Userid from the logged-in info instead of getMe.
                ack.Messagetype = 2;
                ack.Id = null;
                ack.Userid = this.service.getMe().UserId;
                this.service.AcknowledgeMessage(ack);
            } catch (Exception e) {
                Log.d("MelrerioChatService", "AcknowledgeMessage error " + e.getMessage());
            }

            // List and listener work runs later on the handler's thread, after the acknowledgement
            // has been attempted.
            this.service.handler.post(new Runnable() {
                public void run() {
                    Log.d("MelrerioChatService", "AddGroupMessage run GroupId " + msg.GroupId.toString());
                    // The list is reloaded from the database for each message, so edits start from
                    // the latest cached copy.
                    ArrayList<ChatUserViewModel> chatUserList = DatabaseHelper.getInstance(service.context).loadChatUserlistOffline(service.context);
                    int index = -1;

                    int index1;
                    // Linear search for the first row whose string GroupId equals the message's;
                    // index stays -1 when none does.
                    for (index1 = 0; index1 < chatUserList.size(); ++index1) {
                        Log.d("MelrerioChatService", "AddGroupMessage run chatList.get(i).GroupId " + chatUserList.get(index1).GroupId);
                        // Every cached entry needs a non-null GroupId, or equals throws here.
                        if (chatUserList.get(index1).GroupId.equals(msg.GroupId.toString())) {
                            // The break keeps the first match if several rows share a GroupId.
                            index = index1;
                            break;
                        }
                    }

                    // index2 marks the logged-in user's NewUsersF entry, whose Users list is
                    // pushed to the listener further down.
                    int index2 = -1;
                    String groupName = "";
                    int i;
                    // With no NewUsersF, groupName stays empty and no rename happens.
                    if (msg.NewUsersF != null) {
                        for (i = 0; i < msg.NewUsersF.size(); ++i) {
                            // NewUsersF carries the group name as seen by the logged-in user. It
                            // is used below to rename the entry.
                            if (service.globApp.getUserLoggedInfo().Id.intValue() == msg.NewUsersF.get(i).UserId) {
                                groupName = msg.NewUsersF.get(i).GroupName;
                                index2 = i;
                                break;
                            }
                        }
                    }

                    // An unknown group is fetched from the backend with this content. A matching
                    // entry that is not a group gets no update.
                    if (index != -1) {
                        ChatUserViewModel chatUserViewModel = chatUserList.get(index);
                        if (chatUserViewModel.IsGroup) {
                            Log.d("MelrerioChatService", "AddGroupMessage GroupId " + msg.GroupId.toString());
                            // Computed from the stored count, so 3 becomes 4, but written only
                            // when the sender is someone else.
                            Integer newUnread = chatUserViewModel.NumUnread + 1;
                            // Only messages from other users raise the unread count or rename the
                            // group.
                            if (service.getMe().UserId != msg.User.UserId) {
                                chatUserViewModel.NumUnread = newUnread;
                                if (groupName != null && groupName.length() > 0) {
                                    chatUserViewModel.FullName = groupName;
                                }
                            }

                            // .NET ticks (100 ns units since 0001-01-01)
                            long now = System.currentTimeMillis() * 10000L + 621355968000000000L;
                            // Example: 1700 ms gives 1700 × 10000 + 621355968000000000 =
                            // 621355968017000000 ticks, stored in both time fields.
                            chatUserViewModel.LastActivityInt = now;
                            chatUserViewModel.LastMessageTimeInt = now;
                            // If the group is the open chat, unread is forced back to 0,
                            // overriding the increment above.
                            if (service.activeChatGroupId != null && service.activeChatGroupId.equals(msg.GroupId.toString())) {
                                chatUserViewModel.NumUnread = 0;
                                // For the open group the rename also applies to the user's own
                                // messages, which the check above skipped.
                                if (groupName != null && groupName.length() > 0) {
                                    chatUserViewModel.FullName = groupName;
                                }
                            }

                            Log.d("MelrerioChatService", "AddGroupMessage LastMessage " + msg.Content);
                            // The preview is HTML-unescaped here, while the one-to-one handler
                            // stores it raw or HTML-encoded.
                            chatUserViewModel.LastMessage = StringEscapeUtils.unescapeHtml4(msg.Content);
                            // An empty Attachments list marks the preview as text; the list itself
                            // must not be null.
                            if (msg.Attachments.size() > 0) {
                                chatUserViewModel.isLastMessageAttachment = true;
                            } else {
                                chatUserViewModel.isLastMessageAttachment = false;
                            }

                            // The list is cached before the listener hears of the change.
                            service.cacheChatUserList(chatUserList);
                            // Without a listener the cache is still updated; only the UI is not
                            // told.
                            if (service.globApp.getChatHelperListener() != null) {
                                service.globApp.getChatHelperListener().notifyChatUserUpdated(chatUserViewModel);
                            }

                            // Unread is cleared and the message forwarded only when a listener
                            // exists.
                            if (service.activeChatGroupId != null && service.activeChatGroupId.equals(msg.GroupId.toString()) && service.globApp.getChatHelperListener() != null) {
                                service.clearUnreadMessages(msg.GroupId.toString(), true, true);
                                service.globApp.getChatHelperListener().addMessage(msg);
                                if (index2 >= 0) {
                                    // Sends the logged-in user's view of the group members, taken
                                    // from NewUsersF, to the open chat.
                                    service.globApp.getChatHelperListener().updateGroupChatUsers((ArrayList) msg.NewUsersF.get(index2).Users, null);
                                }
                            }
                        }
                    } else if (msg.GroupId != null) {
                        service.getGroupInfoFromBackend(msg.GroupId, msg.Content);
                    }

                    Log.d("MelrerioChatService", "AddGroupMessage run end");
                }
            });
        }
    }
}
