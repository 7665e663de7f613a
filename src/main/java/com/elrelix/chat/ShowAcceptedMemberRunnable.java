package com.elrelix.chat;

import com.elrelix.models.MelrerioCallData;


/**
 * Runnable that holds one MelrerioCallData reference. Running it passes that same object to the
 * owner's showAcceptedMember, so changes made to it before run are seen.
 */
final class ShowAcceptedMemberRunnable implements Runnable {
    private final RecieveMessageFromTvHubHandler owner;
    private final MelrerioCallData callData;

    private ShowAcceptedMemberRunnable(RecieveMessageFromTvHubHandler owner, MelrerioCallData callData) {
        this.owner = owner;
        this.callData = callData;
    }

    public static Runnable create(RecieveMessageFromTvHubHandler owner, MelrerioCallData callData) {
        return new ShowAcceptedMemberRunnable(owner, callData);
    }

    @Override
    public void run() {
        this.owner.showAcceptedMember(this.callData);
    }
}
