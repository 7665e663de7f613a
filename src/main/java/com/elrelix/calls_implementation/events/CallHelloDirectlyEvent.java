/*
 * Pairs a HelloModel with a CallType in final fields set once by the constructor and read back
 * through getters; neither value is checked for null.
 */
package com.elrelix.calls_implementation.events;

import com.elrelix.calls_implementation.models.CallType;
import com.elrelix.models.HelloModel;

public class CallHelloDirectlyEvent {

    private final HelloModel helloModel;
    private final CallType callType;

    public CallHelloDirectlyEvent(HelloModel helloModel, CallType callType) {
        this.helloModel = helloModel;
        this.callType = callType;
    }

    public HelloModel getHelloModel() {
        return helloModel;
    }

    public CallType getCallType() {
        return callType;
    }
}
