package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing keeps the String type argument at runtime for Gson.
 */
class MelrerioChatService$39$2 extends TypeToken<String> {
    final MelrerioChatService$39 owner;

    MelrerioChatService$39$2(MelrerioChatService$39 owner) {
        this.owner = owner;
    }
}
