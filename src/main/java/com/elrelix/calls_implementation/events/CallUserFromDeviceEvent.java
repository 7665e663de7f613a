/*
 * Holds a single CallModel in a final field, fixed at construction and exposed by one getter.
 */
package com.elrelix.calls_implementation.events;

import com.elrelix.calls_implementation.models.CallModel;

public class CallUserFromDeviceEvent {

    private final CallModel callModel;

    public CallUserFromDeviceEvent(CallModel callModel) {
        this.callModel = callModel;
    }

    public CallModel getCallModel() {
        return callModel;
    }
}
