/*
 * Ties a hello device id and a user id to live broadcast parameters. With the two-argument
 * constructor the broadcast data stays null, so getBroadcastData can return null.
 */
package com.elrelix.calls_implementation.models;

import com.google.gson.annotations.SerializedName;
import com.elrelix.models.tv_models.TVLiveStartParams;

public class HelloLivestreamModel {
    @SerializedName("helloDeviceId")
    private int helloDeviceId;
    @SerializedName("userId")
    private int userId;
    @SerializedName("broadcastData")
    private TVLiveStartParams broadcastData;


    public HelloLivestreamModel(TVLiveStartParams livestreamStartParamsModel, int helloId, int userId) {
        broadcastData = livestreamStartParamsModel;
        this.helloDeviceId = helloId;
        this.userId = userId;
    }

    /**
     * Used without broadcast parameters; by default Gson leaves the null broadcastData field out
     * of the JSON.
     */
    public HelloLivestreamModel(int helloId, int userId) {
        this.helloDeviceId = helloId;
        this.userId = userId;
    }

    public TVLiveStartParams getBroadcastData() {
        return broadcastData;
    }

    @Override
    public String toString() {
        return "HelloLivestreamModel { helloId= " + helloDeviceId + "userId= " + userId;
    }
}
