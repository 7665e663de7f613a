/*
 * Captures GroupChatClientView as a Gson type token, so that NewGroupChatHubHandler can
 * deserialize group JSON into that model.
 */
package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.GroupChatClientView;

class NewGroupChatGroupType extends TypeToken<GroupChatClientView> {
    final NewGroupChatHubHandler owner;

    NewGroupChatGroupType(NewGroupChatHubHandler owner) {
        this.owner = owner;
    }
}
