package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;
import com.elrelix.models.LocationModel;

/**
 * Lets Gson read a JSON value as a LocationModel object.
 */
class MelrerioChatService$39$8 extends TypeToken<LocationModel> {
    final RecieveMessageFromTvHubHandler owner;

    MelrerioChatService$39$8(RecieveMessageFromTvHubHandler owner) {
        this.owner = owner;
    }
}
