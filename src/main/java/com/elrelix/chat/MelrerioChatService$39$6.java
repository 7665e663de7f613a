package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;
import com.elrelix.models.MelrerioCallData;

/**
 * Lets Gson read a JSON value as a MelrerioCallData object.
 */
class MelrerioChatService$39$6 extends TypeToken<MelrerioCallData> {
    final RecieveMessageFromTvHubHandler owner;

    MelrerioChatService$39$6(RecieveMessageFromTvHubHandler owner) {
        this.owner = owner;
    }
}
