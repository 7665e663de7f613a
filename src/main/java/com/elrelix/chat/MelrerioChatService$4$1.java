package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatUserViewModel;

/**
 * Type token that lets Gson parse a ChatUserViewModel.
 */
class MelrerioChatService$4$1 extends TypeToken<ChatUserViewModel> {
    final AddUserHubHandler this$1;

    MelrerioChatService$4$1(AddUserHubHandler this$1) {
        this.this$1 = this$1;
    }
}
