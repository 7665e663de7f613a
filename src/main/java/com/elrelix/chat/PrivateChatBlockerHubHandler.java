/*
 * Applies a block flag for one private chat. The group id and flag are parsed from JSON on the
 * calling thread. Then, on the handler thread, the offline contact list is loaded from the
 * database and the matching contact is updated. Finally the whole list is re-cached and the
 * listener refreshes both the user list and the open conversation.
 */
package com.elrelix.chat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

class PrivateChatBlockerHubHandler {
    final MelrerioChatService service;


    PrivateChatBlockerHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    public void privateChatBlocker(JsonElement groupid, JsonElement blocker)
    {

        Gson g = new Gson();
        Type t = new TypeToken<UUID>(){}.getType();
        UUID group = g.fromJson(groupid, t);

        Type t2 = new TypeToken<Boolean>(){}.getType();
        Boolean myblock = g.fromJson(blocker, t2);

        service.handler.post(() ->
        {

            ArrayList<ChatUserViewModel> contacts = DatabaseHelper.getInstance(service.context).loadChatUserlistOffline(service.context);
            ChatUserViewModel contact = null;
            for(int cou=0;cou<contacts.size();cou++)
            {
                // GroupId is compared with the UUID's toString, which is lowercase and hyphenated;
                // only the first matching contact changes.
                if(contacts.get(cou).GroupId.equals(group.toString()))
                {
                    contact = contacts.get(cou);
                    contact.MyBlock = myblock;
                    break;
                }

            }

            // When no contact matches, nothing is cached and no listener is called.
            if(contact!=null){
                service.cacheChatUserList(contacts);
                if (service.globApp.getChatHelperListener() != null) {
                    // Update Chat users List UI
                    service.globApp.getChatHelperListener().notifyChatUserUpdated(contact);
                    // Update chat conversation UI
                    service.globApp.getChatHelperListener().updateChatConversationBlock(group, myblock, null);
                }

            }
        });

    }

}
