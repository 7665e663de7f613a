/*
 * Busy notice for a hello device, holding the device id and the name of the invoked method under
 * Gson keys and exposing both through HelloNotAvailable.
 */
package com.elrelix.calls_implementation.models;

import com.google.gson.annotations.SerializedName;

public class HelloBusyModel implements HelloNotAvailable {
    @SerializedName("invokedMethod")
    private String invokedMethod;
    @SerializedName("helloDeviceId")
    private int helloDeviceId;

    /**
     * Leaves invokedMethod null and helloDeviceId 0; no setters exist.
     */
    public HelloBusyModel() {
    }

    @Override
    public String toString() {
        return "HelloOfflineModel{" +
                "helloDeviceId=" + helloDeviceId +
                ", invokedMethod='" + invokedMethod + '\'' +
                '}';
    }

    @Override
    public int getHelloDeviceId() {
        return helloDeviceId;
    }

    @Override
    public String getInvokedMethod() {
        return invokedMethod;
    }
}
