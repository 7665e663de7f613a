package com.elrelix.chat;

import android.util.Log;

class CallDeclinedHubHandler {
    final MelrerioChatService service;

    CallDeclinedHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    public void CallDeclined(String calleeId) {
        Log.d("CallStatus", "CallDeclined");
        // The decline runs on the handler's thread, and calleeId is passed to onCallDeclined
        // unchanged.
        service.handler.post(CallDeclinedRunnable.create(this, calleeId));
    }

    final void handleCallDeclined(String calleeId) {
        service.onCallDeclined(calleeId);
    }
}
