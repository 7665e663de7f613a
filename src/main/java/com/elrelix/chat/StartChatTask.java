/*
 * Runnable holding a MelrerioChatService; each run calls its onStartChat, and create returns a new
 * task wrapping the given service.
 */
package com.elrelix.chat;

final class StartChatTask implements Runnable {

    private final MelrerioChatService service;

    private StartChatTask(MelrerioChatService service) {
        this.service = service;
    }

    public static Runnable create(MelrerioChatService service) {
        StartChatTask task = new StartChatTask(service);
        return task;
    }

    @Override
    public void run() {
        service.onStartChat();
    }
}
