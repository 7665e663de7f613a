/*
 * Lets Gson read a JSON value as a Boolean, storing the owner handler.
 */
package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

class TvSpeakerMutedType extends TypeToken<Boolean> {
    final RecieveMessageFromTvHubHandler owner;

    TvSpeakerMutedType(RecieveMessageFromTvHubHandler owner) {
        this.owner = owner;
    }
}
