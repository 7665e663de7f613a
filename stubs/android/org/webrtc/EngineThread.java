// Stand-in for the WebRTC native library's signaling thread (org.webrtc, libjingle): every engine
// callback of this stand-in runs on this one thread, in the order posted.
package org.webrtc;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class EngineThread {

    private static final ThreadLocal<Boolean> ON_ENGINE = new ThreadLocal<Boolean>();

    private static final ExecutorService SIGNALING = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(() -> {
            ON_ENGINE.set(Boolean.TRUE);
            r.run();
        }, "signaling_thread");
        thread.setDaemon(true);
        return thread;
    });

    private EngineThread() {
    }

    /** Runs the task later on the signaling thread. */
    static void post(Runnable task) {
        SIGNALING.execute(task);
    }

    /** Runs the task on the signaling thread and waits for it, as the engine's blocking calls do. */
    static void invoke(Runnable task) {
        if (ON_ENGINE.get() != null) {
            task.run();
            return;
        }
        try {
            SIGNALING.submit(task).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
