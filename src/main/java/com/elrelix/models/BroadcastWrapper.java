/*
 * Describes one broadcast as read by Gson through SerializedName keys. Unlike BlogListItem, most
 * numeric and flag fields are primitives, so an absent key yields 0 or false rather than null. It
 * nests a CommentPgWraper under lco and a Date under cldi that Gson must parse from the JSON text.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

public class BroadcastWrapper
{
    @SerializedName("idbrd")
    public int IdBroadcast;

    @SerializedName("idbrdg")
    public UUID Id;

    @SerializedName("bclss")
    public boolean BroadcastState;

    @SerializedName("bpicture")
    public String BroadcastPicture;

    @SerializedName("bcij")
    public String BroadcastInfoJson;

    @SerializedName("bclsr")
    public boolean BroadcastIsRecorded;

    /**
     * Bound from cmcnt; CountComments below is bound separately from cc, and the two are filled
     * independently.
     */
    @SerializedName("cmcnt")
    public int CommentCount;

    @SerializedName("lco")
    public CommentPgWraper Comments;

    @SerializedName("bclcn")
    public String City;

    @SerializedName("bclcon")
    public String Country;

    @SerializedName("cldi")
    public Date LastDateItem;

    @SerializedName("cpr")
    public int PagedRows;

    @SerializedName("iduser")
    public int IdUser;

    @SerializedName("idcomp")
    public int IdCompany;

    @SerializedName("idpro")
    public int IdProduct;

    @SerializedName("ufn")
    public String CreatedByUser;

    @SerializedName("cbup")
    public String CreatedByUserPicture;

    @SerializedName("cbufu")
    public String CreatedByUserFrinedlyUrl;

    @SerializedName("cc")
    public int CountComments;

    @SerializedName("lkcnt")
    public int LikeCount;

    @SerializedName("shcount")
    public int ShareCount;

    @SerializedName("ul")
    public boolean UserLiked;

    @SerializedName("bcfu")
    public String FriendlyURL;

    @SerializedName("bct")
    public String Title;

    @SerializedName("bcd")
    public String Description;

    /**
     * Kept as text, while LastDateItem is parsed into a Date.
     */
    @SerializedName("bcsd")
    public String StartDate;

    @SerializedName("bcvis")
    public int IdTypeOfVisibility;

    @SerializedName("scoogid")
    public UUID CommentOnObjectGuid;

    @SerializedName("cotyp")
    public int CommentObjectType;

    @SerializedName("cog")
    public UUID CreatedObjectGuid;

    @SerializedName("bcld")
    public String LocationDescription;

    /**
     * X and Y stay strings, so any numeric use needs parsing by the caller.
     */
    @SerializedName("bclx")
    public String X;

    @SerializedName("bcly")
    public String Y;
}
