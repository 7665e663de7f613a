package com.elrelix.chat;


/**
 * Runnable that captures an int when built. Run passes that fixed value to the owner's
 * markMemberRecalling, whatever changes afterwards.
 */
final class MarkMemberRecallingRunnable implements Runnable {
    private final RecieveMessageFromTvHubHandler owner;
    private final int value;

    private MarkMemberRecallingRunnable(RecieveMessageFromTvHubHandler owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    public static Runnable create(RecieveMessageFromTvHubHandler owner, int value) {
        return new MarkMemberRecallingRunnable(owner, value);
    }

    @Override
    public void run() {
        this.owner.markMemberRecalling(this.value);
    }
}
