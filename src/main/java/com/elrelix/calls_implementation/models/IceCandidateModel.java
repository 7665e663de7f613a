/*
 * Wraps a WebRTC ICE candidate for relay to one call member, addressed from the logged-in user to
 * a target user id within a group. Sender and recipient are held as UserIdModel wrappers, and the
 * id accessors read and write through them. The device string is built from the manufacturer and
 * model.
 */
package com.elrelix.calls_implementation.models;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.elrelix.utils.SharedPreferencesUtils;

import org.webrtc.IceCandidate;

public class IceCandidateModel {
    /**
     * Has no SerializedName, so Gson writes it under its field name, as it does for to and from.
     */
    private IceCandidate candidate;
    private UserIdModel to;
    private UserIdModel from;
    @SerializedName("groupId")
    String groupId;
    String device = Build.MANUFACTURER + Build.MODEL;
    @SerializedName("groupCall")
    Boolean isGroupCall;

    /**
     * The sender is always the logged-in user from shared preferences at construction;
     * setFromUserId can replace it later.
     */
    public IceCandidateModel(IceCandidate candidate, Integer toUserId, String groupId, Boolean isGroupCall) {
        this.candidate = candidate;
        this.to = new UserIdModel(toUserId);
        this.from = new UserIdModel(SharedPreferencesUtils.getLoggedUserId());
        this.groupId = groupId;
        this.isGroupCall = isGroupCall;
    }

    public String getGroupId() {
        return groupId;
    }

    public Boolean getGroupCall() {
        return isGroupCall;
    }

    public IceCandidate getCandidate() {
        return candidate;
    }

    public void setCandidate(IceCandidate candidate) {
        this.candidate = candidate;
    }

    public Integer getToUserId() {
        return to.getUserId();
    }

    /**
     * Changes the existing wrapper instead of replacing it, so it relies on the constructor having
     * created to.
     */
    public void setToUserId(Integer toUserId) {
        to.setUserId(toUserId);
    }

    public Integer getFromUserId() {
        return from.getUserId();
    }

    public void setFromUserId(Integer fromUserId) {
        from.setUserId(fromUserId);
    }

    @Override
    public String toString() {
        return "IceCandidateModel{" +
                "from=" + from +
                ", candidate=" + candidate +
                ", to=" + to +
                ", groupId='" + groupId + '\'' +
                ", isGroupCall=" + isGroupCall +
                '}';
    }
}
