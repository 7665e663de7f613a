package com.elrelix.chat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatUserViewModel;

import java.lang.reflect.Type;

class LogOnTvHubHandler {
    final MelrerioChatService service;


    LogOnTvHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    /**
     * Parses the first element of the array as a ChatUserViewModel on the calling thread; only setMe runs
     * through the handler.
     */
    public void LogOnTv(JsonArray logmeon)
    {

        Gson g = new Gson();
        Type t = new TypeToken<ChatUserViewModel>(){}.getType();

        ChatUserViewModel _me =g.fromJson(logmeon.get(0), t);

        service.handler.post(() ->
        {
            service.setMe(_me);
        });
    }

}
