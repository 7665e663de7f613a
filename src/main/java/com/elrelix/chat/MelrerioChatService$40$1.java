package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

/**
 * Type token that lets Gson parse the status as an Integer.
 */
class MelrerioChatService$40$1 extends TypeToken<Integer> {
    final TvClientNotAvailableHubHandler this$1;

    MelrerioChatService$40$1(TvClientNotAvailableHubHandler this$1) {
        this.this$1 = this$1;
    }
}
