/*
 * Handles a successful chat log-on. Gson parses the user array, and then, on service.handler, the
 * first element becomes the logged-in user. The rest are passed to the chat helper listener and
 * cached through cacheChatUserList.
 */
package com.elrelix.chat;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatUserViewModel;

import java.util.ArrayList;

class LogOnHubHandler {
    final MelrerioChatService service;

    LogOnHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    public void LogOn(final JsonArray users) {
        Log.d("MelrerioChatService", "LogOn Called");
        Log.d("MelrerioChatConection", service.getCurrentTime() + " chat LogOn successfully");
        service.appendLog("chat LogOn successfully");
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<ArrayList<ChatUserViewModel>>() {
        }.getType();
        final ArrayList<ChatUserViewModel> chatUserViewModels = gson.fromJson(users, type);

        service.handler.post(() -> {
            // setMe must run before remove(0) because the logged-in user is taken to be element 0;
            // an empty array makes get(0) throw IndexOutOfBoundsException.
            service.setMe(chatUserViewModels.get(0));
            //removes himself from the list.
            chatUserViewModels.remove(0);
            if (service.globApp.getChatHelperListener() != null) {
                service.globApp.getChatHelperListener().notifyChatRecentsDatasetChange(chatUserViewModels);
            }

            service.cacheChatUserList(chatUserViewModels);


        });
    }
}
