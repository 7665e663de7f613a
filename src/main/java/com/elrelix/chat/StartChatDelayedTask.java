/*
 * Runnable holding a MelrerioChatService whose run calls onStartChatDelayed; any delay comes from
 * whoever schedules it, as this class has no timing of its own.
 */
package com.elrelix.chat;

final class StartChatDelayedTask implements Runnable {

    private final MelrerioChatService service;

    private StartChatDelayedTask(MelrerioChatService service) {
        this.service = service;
    }

    public static Runnable create(MelrerioChatService service) {
        StartChatDelayedTask task = new StartChatDelayedTask(service);
        return task;
    }

    @Override
    public void run() {
        service.onStartChatDelayed();
    }
}
