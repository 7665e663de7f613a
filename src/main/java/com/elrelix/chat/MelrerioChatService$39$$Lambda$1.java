package com.elrelix.chat;


/**
 * Runnable that holds two strings fixed at creation and, when run, passes them in the same order
 * to the owner's _lambda$RecieveMessageFromTv$7.
 */
final class MelrerioChatService$39$$Lambda$1 implements Runnable {
    private final RecieveMessageFromTvHubHandler owner;
    private final String first;
    private final String second;

    private MelrerioChatService$39$$Lambda$1(RecieveMessageFromTvHubHandler owner, String first, String second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    private static Runnable get$Lambda(RecieveMessageFromTvHubHandler owner, String first, String second) {
        return new MelrerioChatService$39$$Lambda$1(owner, first, second);
    }

    /**
     * Each call builds a new instance; none is shared.
     */
    public static Runnable lambdaFactory$(RecieveMessageFromTvHubHandler owner, String first, String second) {
        return new MelrerioChatService$39$$Lambda$1(owner, first, second);
    }

    @Override
    public void run() {
        this.owner._lambda$RecieveMessageFromTv$7(this.first, this.second);
    }
}
