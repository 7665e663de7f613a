package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing keeps the Integer type argument at runtime for Gson.
 */
class MelrerioChatService$39$7 extends TypeToken<Integer> {
    final MelrerioChatService$39 owner;

    MelrerioChatService$39$7(MelrerioChatService$39 owner) {
        this.owner = owner;
    }
}
