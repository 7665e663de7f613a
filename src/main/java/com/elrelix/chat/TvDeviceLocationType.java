/*
 * Lets Gson read a JSON value as a LocationModel object, keeping the handler passed in.
 */
package com.elrelix.chat;

import com.google.gson.reflect.TypeToken;
import com.elrelix.models.LocationModel;

class TvDeviceLocationType extends TypeToken<LocationModel> {
    final RecieveMessageFromTvHubHandler owner;

    TvDeviceLocationType(RecieveMessageFromTvHubHandler owner) {
        this.owner = owner;
    }
}
