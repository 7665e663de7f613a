package com.elrelix.chat;

import android.util.Log;
import android.widget.Toast;

class JoinDeniedHubHandler {
final MelrerioChatService service;

    JoinDeniedHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    /**
     * Status 0 means there is no active call; any other value means a temporary block. The client
     * lists are cleared before the end-call timer is rescheduled.
     */
    public void JoinDenied(Integer status) {
        Log.d("CallStatus", "JoinDenied ");

        service.myClients = null;
        service.myTvDevices = null;
        service.callerClients = null;
        service.handler.post(() -> {
            Toast.makeText(service.context, status == 0 ? "There isn't an active Call." : "You have been blocked temporarily from this Call. Contact the Group Owner for an invite.", Toast.LENGTH_LONG).show();
        });
        service.reScheduleEndCallTimer(true, 9000);
    }
}
