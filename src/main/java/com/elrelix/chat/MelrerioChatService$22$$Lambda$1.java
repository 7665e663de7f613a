package com.elrelix.chat;

/**
 * A Runnable that holds one string and, when run, passes it to the owner's _lambda$CallDeclined$0.
 */
final /* synthetic */ class MelrerioChatService$22$$Lambda$1
implements Runnable {
    private final CallDeclinedHubHandler owner;
    private final String argument;

    private MelrerioChatService$22$$Lambda$1(CallDeclinedHubHandler melrerioChatService$22, String string) {
        this.owner = melrerioChatService$22;
        this.argument = string;
    }

    private static Runnable get$Lambda(CallDeclinedHubHandler melrerioChatService$22, String string) {
        return new MelrerioChatService$22$$Lambda$1(melrerioChatService$22, string);
    }

    /**
     * Like get$Lambda, each call returns a new instance bound to the given owner and string.
     */
    public static Runnable lambdaFactory$(CallDeclinedHubHandler melrerioChatService$22, String string) {
        return new MelrerioChatService$22$$Lambda$1(melrerioChatService$22, string);
    }

    @Override
    public void run() {
        this.owner._lambda$CallDeclined$0(this.argument);
    }
}
