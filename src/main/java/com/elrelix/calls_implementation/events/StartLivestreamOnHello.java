/*
 * Carries a device id and a user id as two ints; the constructor takes the device id first, so
 * argument order matters.
 */
package com.elrelix.calls_implementation.events;

public class StartLivestreamOnHello {

    private int helloDeviceId;
    private int userId;

    public StartLivestreamOnHello(int helloDeviceId, int userId) {
        this.helloDeviceId = helloDeviceId;
        this.userId = userId;
    }

    public int getHelloDeviceId() {
        return helloDeviceId;
    }

    public int getUserId() {
        return userId;
    }
}
