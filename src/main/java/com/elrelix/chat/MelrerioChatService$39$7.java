package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing keeps the Integer type argument at runtime for Gson.
 */
class MelrerioChatService$39$7 extends TypeToken<Integer> {
    final RecieveMessageFromTvHubHandler owner;

    MelrerioChatService$39$7(RecieveMessageFromTvHubHandler owner) {
        this.owner = owner;
    }
}
