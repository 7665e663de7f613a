package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;

/**
 * Type token that lets Gson parse the status as an Integer.
 */
class TvClientStatusType extends TypeToken<Integer> {
    final TvClientNotAvailableHubHandler owner;

    TvClientStatusType(TvClientNotAvailableHubHandler owner) {
        this.owner = owner;
    }
}
