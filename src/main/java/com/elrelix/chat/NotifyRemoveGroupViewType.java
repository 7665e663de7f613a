package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatGroupUserTView;

/**
 * Gson type token for deserializing a {@link ChatGroupUserTView}.
 */

class NotifyRemoveGroupViewType extends TypeToken<ChatGroupUserTView> {
    /**
     * Stores the listener. The ChatGroupUserTView type comes from the token.
     */
    final NotifyRemoveGroupListener listener;

    NotifyRemoveGroupViewType(NotifyRemoveGroupListener listener) {
        this.listener = listener;
    }
}
