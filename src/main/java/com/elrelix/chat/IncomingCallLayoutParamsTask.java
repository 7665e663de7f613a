/*
 * Runnable that holds a MelrerioChatService and a WindowManager.LayoutParams and, when run, passes
 * those params to the service's onIncomingCallLayoutParams.
 */
package com.elrelix.chat;

import android.view.WindowManager;

final class IncomingCallLayoutParamsTask implements Runnable {

    private final MelrerioChatService service;
    /**
     * The same params object given to create is stored, so changes made to it before run are what
     * the service receives.
     */
    private final WindowManager.LayoutParams layoutparams;

    private IncomingCallLayoutParamsTask(MelrerioChatService service, WindowManager.LayoutParams layoutparams) {
        this.service = service;
        this.layoutparams = layoutparams;
    }

    public static Runnable create(MelrerioChatService service, WindowManager.LayoutParams layoutparams) {
        IncomingCallLayoutParamsTask task = new IncomingCallLayoutParamsTask(service, layoutparams);
        return task;
    }

    @Override
    public void run() {
        service.onIncomingCallLayoutParams(layoutparams);
    }
}
