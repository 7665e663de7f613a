/*
 * Common view of hello-device unavailability notices, implemented by both the busy and the offline
 * models.
 */
package com.elrelix.calls_implementation.models;

public interface HelloNotAvailable {
    String getInvokedMethod();
    int getHelloDeviceId();
}
