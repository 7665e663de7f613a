/*
 * Carries one primitive int device id, fixed at construction because no setter exists.
 */
package com.elrelix.calls_implementation.events;

public class HelloDeviceDeletedEvent {

    private int helloDeviceId;

    public HelloDeviceDeletedEvent(int helloDeviceId) {
        this.helloDeviceId = helloDeviceId;
    }

    public int getHelloDeviceId() {
        return helloDeviceId;
    }
}
