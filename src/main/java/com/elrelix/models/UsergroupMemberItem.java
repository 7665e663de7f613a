/*
 * Maps one user group member record from JSON with Gson, covering role flags, profile, company and
 * follow data. IdCommunities, IdUser and ContactsStatus are Integer, so they stay null when
 * absent, while the int counters default to 0.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

public class UsergroupMemberItem implements Serializable {

    @SerializedName("cmgid")
    public UUID Id;
    @SerializedName("idcm")
    public Integer IdCommunities;
    @SerializedName("iduser")
    public Integer IdUser;
    @SerializedName("cmugid")
    public UUID IdUserUUID;
    @SerializedName("cmia")
    public boolean IsAdmin;
    @SerializedName("cmimo")
    public boolean IsModerator;
    /**
     * Key uhar differs from the cm-prefixed keys of the other role flags.
     */
    @SerializedName("uhar")
    public boolean HasAdminRequest;
    @SerializedName("cmime")
    public boolean IsMember;
    @SerializedName("cmub")
    public boolean UserBlocked;
    @SerializedName("cmis")
    public boolean InvitationSent;
    @SerializedName("cmfs")
    public boolean FollowState;
    @SerializedName("cmdf")
    public String DateFrom;
    @SerializedName("ufu")
    public String FriendlyUrl;
    @SerializedName("cmufl")
    public String UserFullName;
    @SerializedName("upp")
    public String UserProfilePicture;
    @SerializedName("cmul")
    public String UserLocation;
    @SerializedName("cmfc")
    public int FollowCount;
    @SerializedName("cmsc")
    public int ShareCount;
    /**
     * Key cmcuid holds an int here, whereas cmgid and cmugid hold UUIDs.
     */
    @SerializedName("cmcuid")
    public int IdCommunitiesUserList;
    @SerializedName("ucn")
    public String CompanyName;
    @SerializedName("ujot")
    public String JobTitle;
    @SerializedName("ujd")
    public String JobDescription;
    @SerializedName("cst")
    public Integer ContactsStatus;

    public String loggedUserGuid;
    public Integer loggedUserId;
    public String isModeratorMem;
    public String isAdminMem;
}
