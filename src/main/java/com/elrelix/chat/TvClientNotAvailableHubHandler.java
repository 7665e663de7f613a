/*
 * Receives a TV-client-unavailable status from the hub, decodes it as an integer and posts it to
 * the service handler. There handleTvClientNotAvailable only logs it: its switch has no cases, so
 * no status value changes any state.
 */
package com.elrelix.chat;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

class TvClientNotAvailableHubHandler {
    final MelrerioChatService service;

    TvClientNotAvailableHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    public void TvClientNotAvailable(JsonElement status) {
        Log.d("Socket", "TvClientNotAvailable message:" + status);
        Gson gson = new Gson();
        Type Command_type = new TvClientStatusType(this).getType();
        final int nstatus = ((Integer) gson.fromJson(status, Command_type)).intValue();
        this.service.handler.post(TvClientNotAvailableRunnable.create(nstatus));
    }

    static void handleTvClientNotAvailable(int nstatus) {
        Log.d("Socket", "TvClientNotAvailable run: " + nstatus);
        switch (nstatus) {
            default:
        }
    }
}
