/*
 * Applies a notification-mute change to one chat. The group id and mute flag are parsed from JSON
 * and logged on the calling thread. A handler task then reloads the offline contact list and sets
 * MN on the first contact whose GroupId matches. It re-caches the full list and tells the listener
 * to refresh the user list and the conversation's mute state.
 */
package com.elrelix.chat;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

class PrivateChatMuteChangeHubHandler {
    final MelrerioChatService service;


    PrivateChatMuteChangeHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    public void privateChatMuteChange(JsonElement groupid, JsonElement mutenotifications, boolean isGroup)
    {

        Gson g = new Gson();
        Type t = new TypeToken<UUID>(){}.getType();
        UUID group = g.fromJson(groupid, t);

        Type t2 = new TypeToken<Boolean>(){}.getType();
        Boolean mn = g.fromJson(mutenotifications, t2);


        Log.d("SignalRSubscription","privateChatMuteChange|"+groupid+"|"+mn);


        service.handler.post(() ->
        {
            ArrayList<ChatUserViewModel> contacts = DatabaseHelper.getInstance(service.context).loadChatUserlistOffline(service.context);
            ChatUserViewModel contact = null;
            for(int cou=0;cou<contacts.size();cou++)
            {
                // GroupId is compared with UUID.toString(), which yields lowercase text, so a
                // stored id in uppercase would not match.
                if(contacts.get(cou).GroupId.equals(group.toString()))
                {
                    contact = contacts.get(cou);
                    contact.MN = mn;
                    break;
                }

            }
            // With no match the list is not re-cached and the listener is not notified.
            if(contact!=null){
                service.cacheChatUserList(contacts);
                if (service.globApp.getChatHelperListener() != null) {
                    // Update chat users view
                    service.globApp.getChatHelperListener().notifyChatUserUpdated(contact);
                    // Update mute state in chat conversation
                    service.globApp.getChatHelperListener().updateChatConversationMute(group, mn);
                }

            }
        });


    }

}
