/*
 * Identifies this client to the signaling server by user id, a unique device id and the previous
 * socket id. helloDeviceId has no setter or constructor argument, so it stays 0 unless it is set
 * by other means.
 */
package com.elrelix.calls_implementation.models;

import com.google.gson.annotations.SerializedName;

public class ClientInfoModel {
    @SerializedName("helloDeviceId")
    private int helloDeviceId;
    @SerializedName("oldSocketId")
    private String oldSocketId;
    @SerializedName("deviceUID")
    String deviceUniqueId;

    /**
     * Unlike the other fields it has no SerializedName, so Gson uses the field name.
     */
    private int userId;

    /**
     * The boxed userId is unboxed, so a null argument throws NullPointerException.
     */
    public ClientInfoModel(Integer userId, String deviceId, String oldSocketId) {
        this.userId = userId;
        this.deviceUniqueId = deviceId;
        this.oldSocketId = oldSocketId;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // oldSocketId is not part of the printed text.
        return "ClientInfoModel{" +
                "helloDeviceId= " + helloDeviceId +
                ",uniqueDeviceId= " + deviceUniqueId +
                ",userId= " + userId +
                '}';
    }
}
