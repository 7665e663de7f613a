/*
 * Lets Gson read a JSON value as a Boolean; holds the given handler.
 */
package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

class TvShowChatType extends TypeToken<Boolean> {
    final RecieveMessageFromTvHubHandler owner;

    TvShowChatType(RecieveMessageFromTvHubHandler owner) {
        this.owner = owner;
    }
}
