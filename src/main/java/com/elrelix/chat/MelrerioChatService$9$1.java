package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.GroupChatClientView;

/**
 * Subclassing keeps GroupChatClientView in the generic superclass, so getType() can return it for
 * Gson.
 */
class MelrerioChatService$9$1 extends TypeToken<GroupChatClientView> {
    final /* synthetic */ NewGroupChatHubHandler this$1;

    MelrerioChatService$9$1(NewGroupChatHubHandler this$1) {
        this.this$1 = this$1;
    }
}
