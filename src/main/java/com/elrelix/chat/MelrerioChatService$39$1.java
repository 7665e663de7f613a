package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing keeps the String type argument at runtime for Gson.
 */
class MelrerioChatService$39$1 extends TypeToken<String> {
    final MelrerioChatService$39 owner;

    MelrerioChatService$39$1(MelrerioChatService$39 owner) {
        this.owner = owner;
    }
}
