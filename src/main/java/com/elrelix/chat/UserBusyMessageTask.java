/*
 * Runnable capturing a MelrerioChatService and a message String; when run it passes that exact
 * String, null included, to onUserBusyMessage, so the text is fixed when the task is created.
 */
package com.elrelix.chat;

final class UserBusyMessageTask implements Runnable {

    private final MelrerioChatService service;
    private final String message;

    private UserBusyMessageTask(MelrerioChatService service, String message) {
        this.service = service;
        this.message = message;
    }

    public static Runnable create(MelrerioChatService service, String message) {
        UserBusyMessageTask task = new UserBusyMessageTask(service, message);
        return task;
    }

    @Override
    public void run() {
        service.onUserBusyMessage(message);
    }
}
