package com.melrerio.application;

import com.google.gson.Gson;
import com.elrelix.chat.models.ChatUserViewModel;

/**
 * Hands a chat to the messenger.
 */
public class BroadcastManager {

    /**
     * json is a ChatUserViewModel. Like MelrerioChatHelper.openChat, the chat opens through the
     * application's OpenActivity, as a group or a one-to-one chat; without one nothing opens.
     */
    public static void openChat(MelrerioApplication globApp, String json) {
        ChatUserViewModel user = new Gson().fromJson(json, ChatUserViewModel.class);
        if (globApp.getOpenActivity() != null) {
            if (user.IsGroup)
                globApp.getOpenActivity().onStartGroupActivity(user);
            else
                globApp.getOpenActivity().onStartActivity(user);
        }
    }
}
