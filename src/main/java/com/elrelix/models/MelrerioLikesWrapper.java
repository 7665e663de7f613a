/*
 * Gson model for one entry in a likes list. It holds the liker's profile, job, company and
 * location, follow, friend and contact state, and whether the entry is a comment and whether it is
 * liked. Each field is read from the short key in its @SerializedName, so renaming a Java field
 * leaves the JSON format unchanged.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class MelrerioLikesWrapper {
    @SerializedName("lwgid")
    public UUID IdLike;

    @SerializedName("lwoid")
    public UUID IdObject;

    @SerializedName("lwpgid")
    public UUID ProfileId;

    @SerializedName("fn")
    public String FullName;

    @SerializedName("pp")
    public String ProfilePicture;

    @SerializedName("lwcna")
    public String CompanyName;

    @SerializedName("lwjt")
    public String JobTitle;

    @SerializedName("lwjd")
    public String JobDescription;

    @SerializedName("lwcfd")
    public String FromDate;

    @SerializedName("lwulo")
    public String UserLocation;

    @SerializedName("lwuid")
    public Integer IdUser;

    @SerializedName("lwfs")
    public Boolean FollowState;

    @SerializedName("fu")
    public String FriendlyUrl;

    /**
     * OwnerType and IsFriend are primitive ints and read 0 when their key is absent, while the
     * boxed fields stay null.
     */
    @SerializedName("cot")
    public int OwnerType;

    @SerializedName("lwif")
    public int IsFriend;

    @SerializedName("cst")
    public Integer ContactsStatus;

    @SerializedName("iscm")
    public Boolean IsComment;

    @SerializedName("lwisl")
    public Boolean IsLiked;
}
