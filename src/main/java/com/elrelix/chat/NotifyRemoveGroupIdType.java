package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

import java.util.UUID;

/**
 * Gson type token for deserializing a group id {@link UUID}.
 */

class NotifyRemoveGroupIdType extends TypeToken<UUID> {
    /**
     * Stores the listener. The UUID type comes from the token.
     */
    final NotifyRemoveGroupListener listener;

    NotifyRemoveGroupIdType(NotifyRemoveGroupListener listener) {
        this.listener = listener;
    }
}
