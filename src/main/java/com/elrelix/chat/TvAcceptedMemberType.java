package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;
import com.elrelix.models.MelrerioCallData;

/**
 * Lets Gson read a JSON value as a MelrerioCallData object.
 */
class TvAcceptedMemberType extends TypeToken<MelrerioCallData> {
    final RecieveMessageFromTvHubHandler owner;

    TvAcceptedMemberType(RecieveMessageFromTvHubHandler owner) {
        this.owner = owner;
    }
}
