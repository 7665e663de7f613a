/*
 * Captures GroupChatClientView as a Gson type token, so that OpenGroupChatHubHandler can
 * deserialize group JSON into that model.
 */
package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.GroupChatClientView;

class OpenGroupChatGroupType extends TypeToken<GroupChatClientView> {
    final OpenGroupChatHubHandler owner;

    OpenGroupChatGroupType(OpenGroupChatHubHandler owner) {
        this.owner = owner;
    }
}
