/*
 * Carries a single int device id, set once in the constructor and read via its getter.
 */
package com.elrelix.calls_implementation.events;

public class LiveStreamStartedOnHello {

    private int helloDeviceId;

    public LiveStreamStartedOnHello(int helloDeviceId) {
        this.helloDeviceId = helloDeviceId;
    }

    public int getHelloDeviceId() {
        return helloDeviceId;
    }
}
