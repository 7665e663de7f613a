package com.elrelix.chat;

import com.elrelix.models.LocationModel;


/**
 * Runnable that holds one LocationModel reference. Running it passes that same object to the
 * owner's showDeviceLocation, so changes made to it before run are seen.
 */
final class ShowDeviceLocationRunnable implements Runnable {
    private final RecieveMessageFromTvHubHandler owner;
    private final LocationModel locationModel;

    private ShowDeviceLocationRunnable(RecieveMessageFromTvHubHandler owner, LocationModel locationModel) {
        this.owner = owner;
        this.locationModel = locationModel;
    }

    public static Runnable create(RecieveMessageFromTvHubHandler owner, LocationModel locationModel) {
        return new ShowDeviceLocationRunnable(owner, locationModel);
    }

    @Override
    public void run() {
        this.owner.showDeviceLocation(this.locationModel);
    }
}
