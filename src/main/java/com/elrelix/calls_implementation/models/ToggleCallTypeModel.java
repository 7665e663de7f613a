/*
 * Announces the local user's media state in the current call: audio, video and screen flags, plus
 * the user id and group id read at construction. The group id comes from the CallModelInteractor
 * singleton. A call model must therefore already be set there, or either constructor throws
 * NullPointerException.
 */
package com.elrelix.calls_implementation.models;

import com.google.gson.annotations.SerializedName;
import com.elrelix.utils.SharedPreferencesUtils;

public class ToggleCallTypeModel {
    @SerializedName("userId")
    private int userId;
    @SerializedName("groupId")
    private String groupId;
    @SerializedName("isAudio")
    private boolean isAudio;
    @SerializedName("isVideo")
    private boolean isVideo;
    @SerializedName("isScreen")
    private boolean isScreen;
    @SerializedName("helloDeviceId")
    private int helloDeviceId;

    /**
     * Leaves helloDeviceId at 0; only the four-argument constructor sets it.
     */
    public ToggleCallTypeModel(boolean isScreen, boolean isVideo, boolean isAudio) {
        this.userId = SharedPreferencesUtils.getLoggedUserId();
        this.groupId = CallModelInteractor.getInstance().getCallModel().getGroupId();
        this.isAudio = isAudio;
        this.isVideo = isVideo;
        this.isScreen = isScreen;
    }

    public ToggleCallTypeModel(boolean isScreen, boolean isVideo, boolean isAudio, int helloDeviceId) {
        this.userId = SharedPreferencesUtils.getLoggedUserId();
        this.groupId = CallModelInteractor.getInstance().getCallModel().getGroupId();
        this.isAudio = isAudio;
        this.isVideo = isVideo;
        this.isScreen = isScreen;
        this.helloDeviceId = helloDeviceId;
    }


    public int getUserId() {
        return userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public boolean isScreen() {
        return isScreen;
    }

    @Override
    public String toString() {
        // groupId and helloDeviceId are not part of the printed text.
        return "UserToggled = " +
                "userId = " + userId +
                ",isAudio = " + isAudio +
                ",isVideo = " + isVideo +
                ",isScreen = " + isScreen;
    }
}
