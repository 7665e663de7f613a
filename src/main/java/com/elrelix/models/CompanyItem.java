/*
 * Describes one company as read by Gson through short SerializedName keys; the extra parentheses
 * in each annotation do not change the key. IdCountry and IdCompanyType are boxed and can be null,
 * while the counters, flags and IdCompany are primitives that default to 0 or false.
 * WaitingFeedBack and IsCompanyCreator are ints rather than booleans.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class CompanyItem {
    @SerializedName("cidg")
    public UUID Id;

    @SerializedName(("cd"))
    public String Description;

    @SerializedName(("idcon"))
    public Integer IdCountry ;

    @SerializedName(("ccit"))
    public String City;

    @SerializedName(("isdf"))
    public boolean IsDeletedField;

    @SerializedName(("fs"))
    public boolean FollowState;

    @SerializedName(("cw"))
    public String Website;

    @SerializedName(("likst"))
    public boolean LikeState;

    @SerializedName(("lc"))
    public int LikeCount;

    @SerializedName(("idcomt"))
    public Integer IdCompanyType;

    @SerializedName(("fc"))
    public int FollowCount;

    @SerializedName(("compt"))
    public int CompanyType;

    @SerializedName(("idcomp"))
    public int IdCompany;

    /**
     * Kept as text, so any parsing of the year is left to callers.
     */
    @SerializedName(("yf"))
    public String YearFounded;

    @SerializedName(("cl"))
    public String CompanyLocation;

    @SerializedName(("cn"))
    public String CompanyName;

    @SerializedName(("cb"))
    public boolean CompanyBlocked;

    @SerializedName(("ccomp"))
    public int CountCompanies;

    @SerializedName(("cp"))
    public String CompanyPhoto;

    @SerializedName(("wfb"))
    public int WaitingFeedBack;

    @SerializedName(("iscp"))
    public int IdCompanyPosition;

    @SerializedName(("iscc"))
    public int IsCompanyCreator;

    @SerializedName(("cfu"))
    public String FriendlyUrl;

    @SerializedName(("cadd"))
    public String Address;

    @SerializedName(("isa"))
    public boolean IsActivated;

    @SerializedName(("ac"))
    public String ActivationCode;

    /**
     * Holds category data as raw JSON text; unlike CompanyDisDto, nothing here parses it.
     */
    @SerializedName(("ccdj"))
    public String CategoryDescriptionJson;

    @SerializedName(("scou"))
    public int ShareCount;
}
