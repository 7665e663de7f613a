/*
 * Lets Gson read a JSON value as a String, keeping its owning handler.
 */
package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

class TvCommandExtraType extends TypeToken<String> {
    final RecieveMessageFromTvHubHandler owner;

    TvCommandExtraType(RecieveMessageFromTvHubHandler owner) {
        this.owner = owner;
    }
}
