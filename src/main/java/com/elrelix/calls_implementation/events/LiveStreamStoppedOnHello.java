/*
 * Holds one int device id, fixed at construction and exposed only through its getter.
 */
package com.elrelix.calls_implementation.events;

public class LiveStreamStoppedOnHello {

    private int helloDeviceId;

    public LiveStreamStoppedOnHello(int helloDeviceId) {
        this.helloDeviceId = helloDeviceId;
    }

    public int getHelloDeviceId() {
        return helloDeviceId;
    }
}
