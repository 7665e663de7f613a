package com.elrelix.chat;

import com.elrelix.models.MelrerioCallData;


/**
 * Runnable that holds one MelrerioCallData reference. Running it passes that same object to the
 * owner's _lambda$null$0, so changes made to it before run are seen.
 */
final class MelrerioChatService$39$$Lambda$2 implements Runnable {
    private final RecieveMessageFromTvHubHandler owner;
    private final MelrerioCallData callData;

    private MelrerioChatService$39$$Lambda$2(RecieveMessageFromTvHubHandler owner, MelrerioCallData callData) {
        this.owner = owner;
        this.callData = callData;
    }

    private static Runnable get$Lambda(RecieveMessageFromTvHubHandler owner, MelrerioCallData callData) {
        return new MelrerioChatService$39$$Lambda$2(owner, callData);
    }

    public static Runnable lambdaFactory$(RecieveMessageFromTvHubHandler owner, MelrerioCallData callData) {
        return new MelrerioChatService$39$$Lambda$2(owner, callData);
    }

    @Override
    public void run() {
        this.owner._lambda$null$0(this.callData);
    }
}
