/*
 * Lets Gson read a JSON value as an Integer, keeping its owning handler.
 */
package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

class TvDeclinedMemberIdType extends TypeToken<Integer> {
    final RecieveMessageFromTvHubHandler owner;

    TvDeclinedMemberIdType(RecieveMessageFromTvHubHandler owner) {
        this.owner = owner;
    }
}
