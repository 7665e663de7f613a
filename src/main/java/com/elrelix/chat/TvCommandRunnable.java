package com.elrelix.chat;


/**
 * Runnable that holds two strings fixed at creation and, when run, passes them in the same order
 * to the owner's handleTvCommand.
 */
final class TvCommandRunnable implements Runnable {
    private final RecieveMessageFromTvHubHandler owner;
    private final String message;
    private final String extraMessage;

    private TvCommandRunnable(RecieveMessageFromTvHubHandler owner, String message, String extraMessage) {
        this.owner = owner;
        this.message = message;
        this.extraMessage = extraMessage;
    }

    /**
     * Each call builds a new instance; none is shared.
     */
    public static Runnable create(RecieveMessageFromTvHubHandler owner, String message, String extraMessage) {
        return new TvCommandRunnable(owner, message, extraMessage);
    }

    @Override
    public void run() {
        this.owner.handleTvCommand(this.message, this.extraMessage);
    }
}
