/*
 * Runnable bound to one MelrerioChatService; each run calls that service's
 * handleVideoDisconnected, and create builds a new task per call because the service is captured.
 */
package com.elrelix.chat;

final class VideoDisconnectedTask implements Runnable {

    private final MelrerioChatService service;

    private VideoDisconnectedTask(MelrerioChatService service) {
        this.service = service;
    }

    public static Runnable create(MelrerioChatService service) {
        VideoDisconnectedTask task = new VideoDisconnectedTask(service);
        return task;
    }

    @Override
    public void run() {
        service.handleVideoDisconnected();
    }
}
