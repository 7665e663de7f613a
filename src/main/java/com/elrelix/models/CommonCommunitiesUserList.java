/*
 * Describes one user's relation to one community as read by Gson through short SerializedName
 * keys. Role and status flags are boxed Booleans, so a missing key leaves them null and callers
 * must handle three states. FollowCount, ShareCount and ContactsStatus are primitives that default
 * to 0. The rest carries the user's display data, such as name, location, job and picture.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class CommonCommunitiesUserList {
    @SerializedName("cmcuid")
    public Integer IdCommunitiesUserList;
    @SerializedName("idcm")
    public Integer IdCommunities;
    @SerializedName("cmime")
    public Boolean IsMember;
    @SerializedName("cmimo")
    public Boolean IsModerator;
    @SerializedName("cmia")
    public Boolean IsAdmin;
    @SerializedName("uhar")
    public Boolean HasAdminRequest;
    @SerializedName("cmis")
    public Boolean InvitationSent;
    @SerializedName("cmfs")
    public Boolean FollowState;
    @SerializedName("cmfc")
    public int FollowCount;
    @SerializedName("cmsc")
    public int ShareCount;
    @SerializedName("cmdf")
    public String DateFrom;
    @SerializedName("cmgid")
    public UUID Id;
    @SerializedName("iduser")
    public Integer IdUser;
    @SerializedName("cmufl")
    public String UserFullName;
    @SerializedName("cmul")
    public String UserLocation;
    @SerializedName("cmugid")
    public UUID IdUserGuid;
    @SerializedName("ucn")
    public String CompanyName;
    @SerializedName("ujd")
    public String JobDescription;
    @SerializedName("ujot")
    public String JobTitle;
    @SerializedName("cmub")
    public Boolean UserBlocked;
    @SerializedName("upp")
    public String UserProfilePicture;
    @SerializedName("ufu")
    public String FriendlyUrl;
    /**
     * Defaults to 0 when the cst key is absent, which cannot be told apart from a 0 that was sent.
     */
    @SerializedName("cst")
    public int ContactsStatus;
}
