/*
 * Gson type token for deserializing a hub payload into ChatUserViewModel.
 */
package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatUserViewModel;

class AddUserChatUserType extends TypeToken<ChatUserViewModel> {
    final AddUserHubHandler owner;

    AddUserChatUserType(AddUserHubHandler owner) {
        this.owner = owner;
    }
}
