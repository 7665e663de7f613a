/*
 * Maps a user group record from JSON with Gson, where each short JSON key names one field.
 * Primitive int and boolean fields stay 0 or false when their key is absent, while the UUID,
 * String and list fields stay null. Several keys, such as cmgid, idcm, cmia and cmugid, are the
 * same ones UsergroupMemberItem uses for its matching fields.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class UsergroupItem implements Serializable {
    @SerializedName("cmgid")
    public UUID Id;
    @SerializedName("cmon")
    public String OwnerName;
    @SerializedName("cmofu")
    public String OwnerFriendlyUrl;
    @SerializedName("cmogid")
    public UUID OwnerGuid;
    @SerializedName("cmfs")
    public boolean FollowState;
    @SerializedName("idcomp")
    public int IdCompany;
    @SerializedName("iduser")
    public int IdUser;
    @SerializedName("idcm")
    public int IdCommunities;
    @SerializedName("idpro")
    public int IdProduct;
    @SerializedName("cmsc")
    public int ShareCount;
    @SerializedName("cmot")
    public int OwnerType;
    @SerializedName("cmit")
    public int InviteType;
    @SerializedName("cmia")
    public boolean IsAdmin;
    @SerializedName("cmimo")
    public boolean IsModerator;
    @SerializedName("cmime")
    public boolean IsMember;
    @SerializedName("cmd")
    public String Description;
    @SerializedName("cmmc")
    public int CommunitiesMembersCount;
    @SerializedName("cmdc")
    public String DateCreated;
    @SerializedName("cmdcd")
    public String DateCreatedDescription;
    @SerializedName("cmci")
    public String CoverImage;
    @SerializedName("cmft")
    public String CommunityFriendlyTitle;
    @SerializedName("cmn")
    public String CommunityName;
    @SerializedName("cmpp")
    public String CommunityProfilePicture;
    @SerializedName("cmub")
    public boolean UserBlocked;
    @SerializedName("cmugid")
    public UUID UserID;
    @SerializedName("cmufl")
    public String UserFullName;
    /**
     * An int, not a boolean, so the JSON value must be numeric.
     */
    @SerializedName("cmhi")
    public int HasInvitation;
    @SerializedName("cmfc")
    public int FollowCount;

    @SerializedName("cmvis")
    public int IdTypeOfVisibility;
    @SerializedName("cmis")
    public boolean InvitationSent;

    @SerializedName("cmhr")
    public boolean HasRequestToJoin;
    /**
     * Holds tag objects nested in the JSON array under key lcmtgs; the field is null when the key
     * is missing.
     */
    @SerializedName("lcmtgs")
    public List<MelrerioTag> MelrerioTagsList;

    /**
     * An explicit no-argument constructor gives Gson a constructor to call before it fills the
     * fields.
     */
    public UsergroupItem() {
    }

}
