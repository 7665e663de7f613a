package com.elrelix.chat;


/**
 * Runnable that captures an int when built. Run passes that fixed value to the owner's
 * markMemberDisconnected, whatever changes afterwards.
 */
final class MarkMemberDisconnectedRunnable implements Runnable {
    private final RecieveMessageFromTvHubHandler owner;
    private final int value;

    private MarkMemberDisconnectedRunnable(RecieveMessageFromTvHubHandler owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    public static Runnable create(RecieveMessageFromTvHubHandler owner, int value) {
        return new MarkMemberDisconnectedRunnable(owner, value);
    }

    @Override
    public void run() {
        this.owner.markMemberDisconnected(this.value);
    }
}
