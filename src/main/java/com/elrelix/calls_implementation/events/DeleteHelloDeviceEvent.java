/*
 * Carries one HelloModel, set by the constructor and read through its getter; there is no setter.
 */
package com.elrelix.calls_implementation.events;

import com.elrelix.models.HelloModel;

public class DeleteHelloDeviceEvent {

    private HelloModel helloModel;

    public DeleteHelloDeviceEvent(HelloModel helloModel) {
        this.helloModel = helloModel;
    }

    public HelloModel getHelloModel() {
        return helloModel;
    }
}
