/*
 * Builds a request to remove a hello device: its uid and id are copied from a HelloModel, and the
 * logged-in user's id is read from shared preferences.
 */
package com.elrelix.calls_implementation.models;

import com.elrelix.models.HelloModel;
import com.elrelix.utils.SharedPreferencesUtils;

public class DeleteHelloModel {
    private String deviceUID;
    private int helloDeviceId;
    private int userId;

    @Override
    public String toString() {
        return "DeleteHelloModel{" +
                "userId=" + userId +
                ", deviceUID='" + deviceUID + '\'' +
                ", helloDeviceId=" + helloDeviceId +
                '}';
    }

    /**
     * helloModel must be non-null because its getters are called directly; all three fields are
     * fixed here and have no setters.
     */
    public DeleteHelloModel(HelloModel helloModel) {
        this.userId = SharedPreferencesUtils.getLoggedUserId();
        this.deviceUID = helloModel.getUid();
        this.helloDeviceId = helloModel.getId();
    }

    public int getUserId() {
        return userId;
    }

    public String getDeviceUID() {
        return deviceUID;
    }

    public int getHelloDeviceId() {
        return helloDeviceId;
    }

}
