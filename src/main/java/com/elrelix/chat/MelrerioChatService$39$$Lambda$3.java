package com.elrelix.chat;


/**
 * Runnable that captures an int when built. Run passes that fixed value to the owner's
 * _lambda$null$1, whatever changes afterwards.
 */
final class MelrerioChatService$39$$Lambda$3 implements Runnable {
    private final RecieveMessageFromTvHubHandler owner;
    private final int value;

    private MelrerioChatService$39$$Lambda$3(RecieveMessageFromTvHubHandler owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    private static Runnable get$Lambda(RecieveMessageFromTvHubHandler owner, int value) {
        return new MelrerioChatService$39$$Lambda$3(owner, value);
    }

    public static Runnable lambdaFactory$(RecieveMessageFromTvHubHandler owner, int value) {
        return new MelrerioChatService$39$$Lambda$3(owner, value);
    }

    @Override
    public void run() {
        this.owner._lambda$null$1(this.value);
    }
}
