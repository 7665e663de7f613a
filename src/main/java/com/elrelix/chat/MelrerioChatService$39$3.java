package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing keeps the Boolean type argument at runtime for Gson.
 */
class MelrerioChatService$39$3 extends TypeToken<Boolean> {
    final MelrerioChatService$39 owner;

    MelrerioChatService$39$3(MelrerioChatService$39 owner) {
        this.owner = owner;
    }
}
