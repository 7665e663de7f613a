/*
 * A Runnable that clears the service's init-call flag when it runs.
 */
package com.elrelix.chat.runnables;

import com.elrelix.chat.MelrerioChatService;

import java.lang.ref.WeakReference;

public class ResetIsInitCallSCHS implements Runnable {

    /**
     * A weak reference lets the service be collected before the task runs, and in that case run
     * does nothing.
     */
    WeakReference<MelrerioChatService> weakService;

    public ResetIsInitCallSCHS(MelrerioChatService service) {
        this.weakService = new WeakReference<>(service);
    }

    @Override
    public void run() {
        MelrerioChatService service = weakService.get();

        if (service != null) {
            service.setIsInitCall(false);
        }
    }
}
