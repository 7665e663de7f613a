/*
 * Gson type token for ChatUserClientView, holding a reference to an AddMessageHubHandler.
 */
package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatUserClientView;

class MelrerioChatService$5$2 extends TypeToken<ChatUserClientView> {
    final AddMessageHubHandler this$1;

    MelrerioChatService$5$2(AddMessageHubHandler this$1) {
        this.this$1 = this$1;
    }
}
