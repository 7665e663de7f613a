package com.elrelix.chat;


/**
 * Runnable that holds only the status value. It keeps no reference to any service instance.
 */
final class MelrerioChatService$40$$Lambda$1 implements Runnable {
    private final int arg$1;

    private MelrerioChatService$40$$Lambda$1(int status) {
        this.arg$1 = status;
    }

    private static Runnable get$Lambda(int status) {
        return new MelrerioChatService$40$$Lambda$1(status);
    }

    public static Runnable lambdaFactory$(int status) {
        return new MelrerioChatService$40$$Lambda$1(status);
    }

    @Override
    public void run() {
        TvClientNotAvailableHubHandler._lambda$TvClientNotAvailable$0(this.arg$1);
    }
}
