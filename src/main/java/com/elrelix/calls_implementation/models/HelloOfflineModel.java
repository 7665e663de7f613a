/*
 * Offline notice for a hello device, with the same two Gson fields as the busy notice; it is
 * exposed through HelloNotAvailable so both notices can be handled alike.
 */
package com.elrelix.calls_implementation.models;

import com.google.gson.annotations.SerializedName;

public class HelloOfflineModel implements HelloNotAvailable {
    @SerializedName("invokedMethod")
    private String invokedMethod;
    @SerializedName("helloDeviceId")
    private int helloDeviceId;

    /**
     * Leaves invokedMethod null and helloDeviceId 0; no setters exist.
     */
    public HelloOfflineModel() {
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
