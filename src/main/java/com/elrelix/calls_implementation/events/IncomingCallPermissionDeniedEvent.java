/*
 * Holds one CallModel assigned by the constructor and returned unchanged by the getter; nothing
 * else is stored.
 */
package com.elrelix.calls_implementation.events;

import com.elrelix.calls_implementation.models.CallModel;

public class IncomingCallPermissionDeniedEvent {
    private CallModel callModel;

    public IncomingCallPermissionDeniedEvent(CallModel callModel) {
        this.callModel = callModel;
    }

    public CallModel getCallModel() {
        return callModel;
    }
}
