/*
 * Maps one wall activity entry with Gson: a post UUID, its sender, and an object described by
 * type, name, friendly URL, UUID, integer id and photo.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class WallActivityGroupPostsWrapper {
    @SerializedName("wapid")
    public UUID IdPost;
    /**
     * Integer type code of the object that the other Object fields describe.
     */
    @SerializedName("waot")
    public Integer ObjectType;
    @SerializedName("wasgid")
    public UUID SenderGuid;
    @SerializedName("waon")
    public String ObjectName;
    @SerializedName("wafu")
    public String ObjectFriendlyUrl;
    @SerializedName("waog")
    public UUID ObjectGuid;
    @SerializedName("waoi")
    public Integer ObjectInt;
    @SerializedName("wap")
    public String ObjectPhoto;
    /**
     * Both flags are primitive, so they read false when their keys are missing.
     */
    @SerializedName("wafs")
    public boolean FollowState;
    @SerializedName("waisfr")
    public boolean IsFriend;
}
