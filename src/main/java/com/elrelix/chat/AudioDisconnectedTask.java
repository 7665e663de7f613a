/*
 * Runnable bound to one MelrerioChatService; each run calls that service's
 * handleAudioDisconnected, and create builds a new task per call since the service is captured.
 */
package com.elrelix.chat;

final class AudioDisconnectedTask implements Runnable {

    private final MelrerioChatService service;

    private AudioDisconnectedTask(MelrerioChatService service) {
        this.service = service;
    }

    public static Runnable create(MelrerioChatService service) {
        AudioDisconnectedTask task = new AudioDisconnectedTask(service);
        return task;
    }

    @Override
    public void run() {
        service.handleAudioDisconnected();
    }
}
