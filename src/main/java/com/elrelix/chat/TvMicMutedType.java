/*
 * Lets Gson read a JSON value as a Boolean, keeping its owning handler.
 */
package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

class TvMicMutedType extends TypeToken<Boolean> {
    final RecieveMessageFromTvHubHandler owner;

    TvMicMutedType(RecieveMessageFromTvHubHandler owner) {
        this.owner = owner;
    }
}
