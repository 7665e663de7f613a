package com.elrelix.chat;

import com.elrelix.models.LocationModel;


/**
 * Runnable that holds one LocationModel reference. Running it passes that same object to the
 * owner's _lambda$null$6, so changes made to it before run are seen.
 */
final class MelrerioChatService$39$$Lambda$8 implements Runnable {
    private final RecieveMessageFromTvHubHandler owner;
    private final LocationModel locationModel;

    private MelrerioChatService$39$$Lambda$8(RecieveMessageFromTvHubHandler owner, LocationModel locationModel) {
        this.owner = owner;
        this.locationModel = locationModel;
    }

    private static Runnable get$Lambda(RecieveMessageFromTvHubHandler owner, LocationModel locationModel) {
        return new MelrerioChatService$39$$Lambda$8(owner, locationModel);
    }

    public static Runnable lambdaFactory$(RecieveMessageFromTvHubHandler owner, LocationModel locationModel) {
        return new MelrerioChatService$39$$Lambda$8(owner, locationModel);
    }

    @Override
    public void run() {
        this.owner._lambda$null$6(this.locationModel);
    }
}
