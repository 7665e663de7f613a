package com.elrelix.chat;

/**
 * A Runnable that holds one string and, when run, passes it to the owner's handleCallDeclined.
 */
final class CallDeclinedRunnable
implements Runnable {
    private final CallDeclinedHubHandler owner;
    private final String calleeId;

    private CallDeclinedRunnable(CallDeclinedHubHandler owner, String calleeId) {
        this.owner = owner;
        this.calleeId = calleeId;
    }

    /**
     * Each call returns a new instance bound to the given owner and string.
     */
    public static Runnable create(CallDeclinedHubHandler owner, String calleeId) {
        return new CallDeclinedRunnable(owner, calleeId);
    }

    @Override
    public void run() {
        this.owner.handleCallDeclined(this.calleeId);
    }
}
