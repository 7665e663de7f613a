/*
 * Message that ends a call, giving the group-call flag, the group id, the sender wrapped as a
 * user-id model and the hello device id.
 */
package com.elrelix.calls_implementation.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class EndCallModel {
    @SerializedName("groupCall")
    private Boolean isGroupCall;
    @SerializedName("groupId")
    private String groupId;
    @SerializedName("from")
    private UserIdModel from;
    @SerializedName("helloDeviceId")
    private Integer helloDeviceId;

    /**
     * The int device id is boxed into the Integer field, so it is never null when built through
     * this constructor.
     */
    public EndCallModel(Boolean isGroupCall, String groupId, int userId, int helloDeviceId) {
        this.isGroupCall = isGroupCall;
        this.groupId = groupId;
        this.from = new UserIdModel(userId);
        this.helloDeviceId = helloDeviceId;
    }

    @Override
    public String toString() {
        // Prints the Gson JSON form, which uses the serialized names such as groupCall.
        return new Gson().toJson(this);
    }
}
