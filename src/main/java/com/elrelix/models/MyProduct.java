/*
 * Holds one product record decoded from JSON by Gson, each public field bound to a short key
 * through @SerializedName, so the payload must use that key and the Java field name plays no part
 * in matching. Every field is a boxed type, so a key missing from the payload leaves its field
 * null rather than zero or false. Callers reading counts or flags must check for null before
 * unboxing.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

public class MyProduct {

    /**
     * Changing an annotation value stops existing payloads from filling this field; renaming only
     * the Java field does not.
     */
    @SerializedName("pn")
    public String ProductName;

    @SerializedName("pidg")
    public UUID Id;

    @SerializedName("fc")
    public Integer FollowCount;

    @SerializedName("cn")
    public String CompanyName;

    @SerializedName("ispp")
    public Integer IdProductPosition;

    @SerializedName("idcomp")
    public Integer IdCompany;

    @SerializedName("idpro")
    public Integer IdProduct;

    @SerializedName("idtofp")
    public Integer IdTypeOfProduct;

    @SerializedName("pb")
    public Boolean ProductBlocked;

    /**
     * Held as an Integer, not a Boolean like ProductBlocked, so callers compare it as a number.
     */
    @SerializedName("ispc")
    public Integer IsProductCreator;

    @SerializedName("prot")
    public Integer ProductType;

    @SerializedName("prorc")
    public Integer RowCounts;

    @SerializedName("scou")
    public Integer ShareCount;

    @SerializedName("idcg")
    public UUID CompanyGuid;

    @SerializedName("pp")
    public String ProductPicture;

    @SerializedName("fs")
    public Boolean FollowState;

    @SerializedName("pdc")
    public Date ProductDateCreated;

    @SerializedName("pfu")
    public String FriendlyUrl;

    @SerializedName("pw")
    public String Website;

    @SerializedName("pld")
    public Date ProductLaunchDate;

    @SerializedName("isvlp")
    public Boolean IsVisibleLP;

    @SerializedName("likst")
    public Boolean LikeState;

    @SerializedName("lc")
    public Integer LikeCount;

    @SerializedName("pd")
    public String Description;

    @SerializedName("iscc")
    public Integer IsCompanyCreator;

    @SerializedName("isdf")
    public Boolean IsDeletedField;

    @SerializedName("ic")
    public String InfluenceConsole;
}
