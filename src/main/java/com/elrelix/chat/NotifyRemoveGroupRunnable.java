/*
 * Wraps a deferred call to listener.handleNotifyRemoveGroup with a fixed view and group id, so the
 * call can be queued as a plain Runnable. create hands off to createLambda, which calls the
 * private constructor, and nothing reaches the listener until run is called.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatGroupUserTView;

import java.util.UUID;

final class NotifyRemoveGroupRunnable implements Runnable {
    private final NotifyRemoveGroupListener listener;
    private final ChatGroupUserTView view;
    private final UUID group;

    private NotifyRemoveGroupRunnable(final NotifyRemoveGroupListener listener,
                                      final ChatGroupUserTView view,
                                      final UUID group) {
        this.listener = listener;
        this.view = view;
        this.group = group;
    }

    private static Runnable createLambda(final NotifyRemoveGroupListener listener,
                                         final ChatGroupUserTView view,
                                         final UUID group) {
        return new NotifyRemoveGroupRunnable(listener, view, group);
    }

    /**
     * Arguments are kept as given, without null checks, so a null listener only fails when run
     * executes.
     */
    public static Runnable create(NotifyRemoveGroupListener listener,
                                  final ChatGroupUserTView view,
                                  final UUID group) {
        return createLambda(listener, view, group);
    }

    @Override
    public void run() {
        listener.handleNotifyRemoveGroup(view, group);
    }
}
