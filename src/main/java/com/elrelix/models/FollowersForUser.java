/*
 * Gson model of one follower that maps short JSON keys onto readable field names through
 * @SerializedName.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class FollowersForUser {
    /**
     * Boxed Integer and Boolean fields stay null when their key is absent, whereas IsFriend is a
     * primitive int and reads 0.
     */
    @SerializedName("uid")
    public Integer IdUser;

    @SerializedName("ucid")
    public Integer IdUserConnected;

    @SerializedName("fu")
    public String FriendlyUrl;

    @SerializedName("fn")
    public String FullName;

    @SerializedName("ulid")
    public Integer IdUserList;

    @SerializedName("jd")
    public  String JobDescription;

    @SerializedName("ul")
    public String UserLocation;

    @SerializedName("pp")
    public String ProfilePicture;

    @SerializedName("jt")
    public String JobTitle;

    @SerializedName("cn")
    public String CompanyName;

    @SerializedName("isf")
    public int IsFriend;

    @SerializedName("fd")
    public String FromDate;

    @SerializedName("fs")
    public Boolean FollowState;

    @SerializedName("cst")
    public Integer ContactsStatus;

    /**
     * Both UUID fields need standard UUID text in the JSON to parse.
     */
    @SerializedName("cid")
    public UUID IdConnectivity;

    @SerializedName("pid")
    public UUID ProfileId;
}
