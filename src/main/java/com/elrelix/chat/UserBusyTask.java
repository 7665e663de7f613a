/*
 * Runnable holding a MelrerioChatService; each run calls its onUserBusy, and create builds a new
 * task wrapping the given service.
 */
package com.elrelix.chat;

final class UserBusyTask implements Runnable {

    private final MelrerioChatService service;

    private UserBusyTask(MelrerioChatService service) {
        this.service = service;
    }

    public static Runnable create(MelrerioChatService service) {
        UserBusyTask task = new UserBusyTask(service);
        return task;
    }

    @Override
    public void run() {
        service.onUserBusy();
    }
}
