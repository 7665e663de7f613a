package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing keeps the Boolean type argument at runtime for Gson.
 */
class MelrerioChatService$39$5 extends TypeToken<Boolean> {
    final RecieveMessageFromTvHubHandler owner;

    MelrerioChatService$39$5(RecieveMessageFromTvHubHandler owner) {
        this.owner = owner;
    }
}
