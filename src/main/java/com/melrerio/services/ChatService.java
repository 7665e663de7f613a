package com.melrerio.services;

import com.elrelix.chat.MelrerioChatHelper;

/**
 * Message codes and data keys the screens send to the chat service. They must match what
 * MelrerioChatService.handleMessage reads.
 */
public class ChatService {
    public static final int MSG_SEARCH_FOR_USERS_AND_GROUPS = MelrerioChatHelper.SEARCH_CHAT;
    public static final String ARG_CHAT_SEARCH_STRING = "search";
}
