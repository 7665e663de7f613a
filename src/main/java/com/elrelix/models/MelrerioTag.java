/*
 * Gson model for one tag. The tag points at a user, company, product, group or community through
 * integer ids and some GUIDs, and carries a display name, link, picture, URL, colour type and
 * reference flag.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

/**
 * Serializable, so MelrerioTag lists held by other Serializable models serialize with them. Keys
 * share the st prefix.
 */
public class MelrerioTag implements Serializable {
    /**
     * Every field is boxed, so an absent key leaves null rather than a default; check for null
     * before unboxing.
     */
    @SerializedName("stgid")
    public UUID IdTagsTable;

    @SerializedName("stuid")
    public Integer IdUser;

    /**
     * The user GUID is kept as a String, while the company and product GUIDs are parsed into UUID.
     */
    @SerializedName("stugid")
    public String IdUserGuid;

    @SerializedName("stufn")
    public String FullName;

    @SerializedName("stfu")
    public String FriendlyUrl;

    @SerializedName("stpic")
    public String Picture;

    @SerializedName("stcid")
    public Integer IdCompany;

    @SerializedName("stcgid")
    public UUID IdCompanyGuid;

    @SerializedName("stpid")
    public Integer IdProduct;

    @SerializedName("stpgid")
    public UUID IdProductGuid;

    @SerializedName("stownt")
    public Integer TagOwnerType;

    @SerializedName("stisre")
    public Boolean IsReference;

    @SerializedName("stcolt")
    public String TagColorType;

    @SerializedName("sturl")
    public String TagUrl;

    @SerializedName("stisgr")
    public Integer IdGroup;

    @SerializedName("stcomid")
    public Integer IdCommunities;

    @SerializedName("stpft")
    public Integer ProfileType;


}
