/*
 * Turns a presence status received as JSON into the current user's state. The integer is parsed on
 * the calling thread, then one task posted to the service's handler updates the stored user and
 * notifies the listener.
 */
package com.elrelix.chat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatUserViewModel;

import java.lang.reflect.Type;

class ChangePresenceStatusHubHandler {
    final MelrerioChatService service;


    ChangePresenceStatusHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    public void changePresenceStatus(JsonElement chatstatus)
    {

        Gson g = new Gson();
        Type t = new TypeToken<Integer>(){}.getType();
        int status = g.fromJson(chatstatus, t);

        //0 Online -- otherwise Offline

        service.handler.post(() ->
        {
            ChatUserViewModel _me = service.getMe();

            // Status 0 gives "online"; any other value, such as 3, gives "offline" while Status
            // still keeps "3".
            _me.Active = status==0?"online":"offline";
            _me.Status = String.valueOf(status);

            service.setMe(_me);

            if(service.globApp.getChatHelperListener()!=null)
                service.globApp.getChatHelperListener().changeChatStatus(status);
        });

    }

}
