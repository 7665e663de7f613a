/*
 * Maps one document entry to and from JSON through Gson. Each @SerializedName gives the short wire
 * key, so a Java field can be renamed freely, but its annotation value must keep matching the
 * payload. Gson rejects a class in which two fields declare the same serialized name, so each key
 * must stay unique here.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class DocumentListItem {
    /**
     * Dates arrive as plain strings and are never parsed into date types in this class.
     */
    @SerializedName("da")
    public String DateAdd;
    @SerializedName("ddesc")
    public String Description;
    @SerializedName("tod")
    public String TypeOfDocument;
    @SerializedName("dtfurl")
    public String DocumentTitleFriendlyUrl;
    /**
     * Gson's built-in UUID adapter reads this value. A malformed id string makes parsing fail
     * instead of leaving the field null.
     */
    @SerializedName("idcr")
    public UUID IdCreator;
    @SerializedName("fext")
    public String FileExtension;
    @SerializedName("durl")
    public String DocumentUrl;
    @SerializedName("cpl")
    public String CustomPrivacyList;
    /**
     * Primitive int and boolean fields keep 0 or false when their key is missing from the JSON, so
     * a missing key looks the same as a real 0 or false.
     */
    @SerializedName("tofc")
    public int TypeOfCreator;

    /**
     * A company id of 0 can mean either that the key was absent or that the payload actually sent
     * 0.
     */
    @SerializedName("idcomp")
    public int IdCompany;
    @SerializedName("iddoc")
    public UUID IdDocuments;
    @SerializedName("dad")
    public String DateAddDescription;

    @SerializedName("idtofd")
    public int IdTypeOfDocument;
    @SerializedName("pvis")
    public int IdTypeOfVisibility;
    /**
     * Defaults to false when the isl key is absent.
     */
    @SerializedName("isl")
    public boolean IsLiked;

    @SerializedName("scou")
    public int ShareCount;
    @SerializedName("iscc")
    public int IsCompanyCreator;
    @SerializedName("ispc")
    public int IsProductCreator;
    @SerializedName("iscm")
    public int IsCompanyManager;
    @SerializedName("ispp")
    public int IsProductPosition;
    @SerializedName("dtit")
    public String Title;
    @SerializedName("cl")
    public int CountLikes;
    @SerializedName("cc")
    public int CountComments;

    /**
     * Every id from here down is a primitive int, so any wall id the payload leaves out reads as
     * 0.
     */
    @SerializedName("cwid")
    public int IdCompanyWall;
    @SerializedName("iduser")
    public int IdUser;
    @SerializedName("pwid")
    public int IdProductWall;
    @SerializedName("uwid")
    public int IdUserWall;
    @SerializedName("cowid")
    public int IdCommunitiesWall;
    @SerializedName("ewid")
    public int IdEventsWall;
    @SerializedName("idpro")
    public int IdProduct;

    /**
     * Stays null when the payload has no dltags key, rather than becoming an empty list.
     */
    @SerializedName("dltags")
    public List<MelrerioTag> MelrerioTagsList;
}
