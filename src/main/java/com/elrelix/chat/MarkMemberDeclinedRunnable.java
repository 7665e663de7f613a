package com.elrelix.chat;


/**
 * Runnable that captures an int when built. Run passes that fixed value to the owner's
 * markMemberDeclined, whatever changes afterwards.
 */
final class MarkMemberDeclinedRunnable implements Runnable {
    private final RecieveMessageFromTvHubHandler owner;
    private final int value;

    private MarkMemberDeclinedRunnable(RecieveMessageFromTvHubHandler owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    public static Runnable create(RecieveMessageFromTvHubHandler owner, int value) {
        return new MarkMemberDeclinedRunnable(owner, value);
    }

    @Override
    public void run() {
        this.owner.markMemberDeclined(this.value);
    }
}
