package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing keeps the Boolean type argument at runtime for Gson.
 */
class MelrerioChatService$39$4 extends TypeToken<Boolean> {
    final RecieveMessageFromTvHubHandler owner;

    MelrerioChatService$39$4(RecieveMessageFromTvHubHandler owner) {
        this.owner = owner;
    }
}
