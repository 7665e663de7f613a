/*
 * Gson type token for ChatMessageModel, holding a reference to an AddMessageHubHandler.
 */
package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatMessageModel;

class MelrerioChatService$5$1 extends TypeToken<ChatMessageModel> {
    final AddMessageHubHandler this$1;

    MelrerioChatService$5$1(AddMessageHubHandler this$1) {
        this.this$1 = this$1;
    }
}
