package com.elrelix.chat;


/**
 * Runnable that captures an int when built. Run passes that fixed value to the owner's
 * markMemberFailed, whatever changes afterwards.
 */
final class MarkMemberFailedRunnable implements Runnable {
    private final RecieveMessageFromTvHubHandler owner;
    private final int value;

    private MarkMemberFailedRunnable(RecieveMessageFromTvHubHandler owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    public static Runnable create(RecieveMessageFromTvHubHandler owner, int value) {
        return new MarkMemberFailedRunnable(owner, value);
    }

    @Override
    public void run() {
        this.owner.markMemberFailed(this.value);
    }
}
