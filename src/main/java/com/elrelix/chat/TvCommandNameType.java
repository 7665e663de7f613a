/*
 * Lets Gson read a JSON value as a String; the given handler is kept as owner.
 */
package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

class TvCommandNameType extends TypeToken<String> {
    final RecieveMessageFromTvHubHandler owner;

    TvCommandNameType(RecieveMessageFromTvHubHandler owner) {
        this.owner = owner;
    }
}
