/*
 * Handles notice that a member left a group chat. On service.handler it loads the offline chat
 * list from DatabaseHelper. If the leaver is the logged-in user, the group's entry is removed and
 * the listener gets manageChatGroup(1). Otherwise the entry is renamed to the group name the
 * notification gives for the logged-in user, and the listener gets updateGroupChatUsers. In both
 * cases the list is cached again and updateGroupName is sent.
 */
package com.elrelix.chat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatLeaveGroupView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import java.util.ArrayList;
import java.util.UUID;

class NotifyLeaveNewHubHandler {
    final MelrerioChatService service;

    NotifyLeaveNewHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    public void NotifyLeaveNew(int callerId, JsonElement groupid, JsonArray notify) {
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<ArrayList<ChatLeaveGroupView>>() {
        }.getType();
        final ArrayList<ChatLeaveGroupView> notifyView = gson.fromJson(notify, type);
        type = new TypeToken<UUID>() {
        }.getType();
        // The group arrives as a UUID and is matched against GroupId strings through toString, so
        // the cached GroupId must use the same lowercase hyphenated text.
        final UUID group = gson.fromJson(groupid, type);

        service.handler.post(() -> {
            // The name stays empty in the leaver branch, so updateGroupName then receives "".
            String mGroupName = "";
            ArrayList<ChatUserViewModel> users = DatabaseHelper.getInstance(service.context).loadChatUserlistOffline(service.context);

            if (callerId == service.globApp.getUserLoggedInfo().Id) {
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).GroupId.equals(group.toString())) {
                        // The loop breaks right after removing, so the shifted indices are never
                        // read.
                        users.remove(users.get(i));
                        break;
                    }
                }

                if (service.globApp.getChatHelperListener() != null) {
                    service.globApp.getChatHelperListener().manageChatGroup(1);
                }
            } else {
                //find the group name as seen by the logged-in user
                for (int i = 0; i < notifyView.size(); i++) {
                    if (service.globApp.getUserLoggedInfo().Id == notifyView.get(i).UserId) {
                        mGroupName = notifyView.get(i).GroupName;
                        break;
                    }
                }

                // If no notification entry carries the logged-in user's Id, the group entry is
                // still renamed, to the empty string.
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).GroupId.equals(group.toString())) {
                        users.get(i).FullName = mGroupName;
                        break;
                    }
                }
                if (service.globApp.getChatHelperListener() != null) {
                    service.globApp.getChatHelperListener().updateGroupChatUsers(null, callerId);
                }
            }
            // save values in table.
            service.cacheChatUserList(users);

            if (service.globApp.getChatHelperListener() != null) {
                service.globApp.getChatHelperListener().updateGroupName(group, mGroupName);
            }
        });
    }

}
