package com.elrelix.chat;


/**
 * Runnable that holds only the status value. It keeps no reference to any service instance.
 */
final class TvClientNotAvailableRunnable implements Runnable {
    private final int status;

    private TvClientNotAvailableRunnable(int status) {
        this.status = status;
    }

    public static Runnable create(int status) {
        return new TvClientNotAvailableRunnable(status);
    }

    @Override
    public void run() {
        TvClientNotAvailableHubHandler.handleTvClientNotAvailable(this.status);
    }
}
