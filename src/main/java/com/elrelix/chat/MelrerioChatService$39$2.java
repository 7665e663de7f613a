package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing keeps the String type argument at runtime for Gson.
 */
class MelrerioChatService$39$2 extends TypeToken<String> {
    final RecieveMessageFromTvHubHandler owner;

    MelrerioChatService$39$2(RecieveMessageFromTvHubHandler owner) {
        this.owner = owner;
    }
}
