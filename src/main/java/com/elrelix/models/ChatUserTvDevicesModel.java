/*
 * Describes one device linked to a chat user and implements Serializable. Two flags are read from
 * the JSON keys IsBroadcasting and IsMotionDetectionOn through SerializedName, while other fields
 * use their own names.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

public class ChatUserTvDevicesModel implements Serializable
{
    public int IdDevice;
    public int IdUserOwner;
    public String FullName;
    public int DefaultRole;
    public UUID DeviceUserGuid;
    public String DeviceName;
    public String DeviceUid;
    public UUID Client;
    public UUID GroupId;
    public UUID ProfileId;
    public String QrCode;
    public String LastActivity;
    public String ProfilePicture;
    public String OwnerProfilePicture;
    public int DeviceUserId;
    public String DeviceUserPicture;
    public long LastActivityInt;
    public int Status;
    public boolean IsActive;
    /**
     * Because it is transient, this flag is skipped by Java serialization and by Gson's default
     * exclusion, so it resets to false after either round trip.
     */
    public transient boolean isViewExpanded;

    @SerializedName("IsBroadcasting")
    public boolean isLiveBroadcasting;

    @SerializedName("IsMotionDetectionOn")
    public boolean isMotionDetectionOn;

    /**
     * Treats Status 0 as online and every other value as offline. A Status that was never set is
     * also 0, so it counts as online.
     */
    public boolean isOnline() {
        return this.Status == 0;
    }
}
