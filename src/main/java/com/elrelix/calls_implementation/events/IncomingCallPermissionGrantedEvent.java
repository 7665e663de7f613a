/*
 * Carries a single CallModel, set only through the constructor and handed back as is by its
 * getter.
 */
package com.elrelix.calls_implementation.events;

import com.elrelix.calls_implementation.models.CallModel;

public class IncomingCallPermissionGrantedEvent {
    private CallModel callModel;

    public IncomingCallPermissionGrantedEvent(CallModel callModel) {
        this.callModel = callModel;
    }

    public CallModel getCallModel() {
        return callModel;
    }
}
