/*
 * Wraps one CallModel; the field is not final but has no setter, and toString embeds the model's
 * own toString output.
 */
package com.elrelix.calls_implementation.events;

import com.elrelix.calls_implementation.models.CallModel;

public class CallUserEvent {

    private CallModel callModel;

    public CallUserEvent(CallModel callModel) {
        this.callModel = callModel;
    }

    public CallModel getCallModel() {
        return callModel;
    }

    @Override
    public String toString() {
        return "CallUserEvent{" +
                "callModel=" + callModel +
                '}';
    }
}
