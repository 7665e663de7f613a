/*
 * Gson model of one job listing that also carries company, product, poster, location, counters,
 * paging values and tags, and implements Serializable. Most numbers and flags are primitives, so a
 * missing key reads 0 or false, unlike JobDisDto's boxed fields for the same keys. Serializing an
 * instance also requires each JobTags element to be serializable, or writeObject throws
 * NotSerializableException.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class JobListItem implements Serializable  {
    @SerializedName("idcomp")
    public int IdCompany;

    @SerializedName("jfu")
    public String JobFriendlyUrl;

    @SerializedName("cdj")
    public String CategoryDescriptionJson;

    @SerializedName("idtofj")
    public int IdTypeOfJob;

    @SerializedName("tofjd")
    public String TypeOfJobDescription;

    @SerializedName("nofa")
    public int NumberOfApplicants;

    @SerializedName("ufn")
    public String UserFullName;

    @SerializedName("upp")
    public String UserProfilePicture;

    @SerializedName("jid")
    public int IdJob;

    @SerializedName("iduser")
    public int IdUser;

    @SerializedName("pld")
    public String LocationDescription;

    @SerializedName("jexp")
    public String Experience;

    @SerializedName("plcon")
    public String Country;

    @SerializedName("plcn")
    public String City;

    @SerializedName("ufu")
    public String UserFriendlyUrl;

    /**
     * Paging values travel inside each item: cpp, cpn and cpr are ints, and cldi is a raw string.
     */
    @SerializedName("cpp")
    public int CommentPerPage;

    @SerializedName("cpn")
    public int CommentPageNumber;

    @SerializedName("ugid")
    public UUID IdUserGuid;

    @SerializedName("jac")
    public int AplicationsCount;

    @SerializedName("jct")
    public String CompanyType;

    @SerializedName("jd")
    public String JobDescription;

    @SerializedName("jurl")
    public String JobUrl;

    @SerializedName("jt")
    public String JobTitle;

    @SerializedName("cl")
    public int CountLikes;

    @SerializedName("cc")
    public int CountComments;

    @SerializedName("scou")
    public int ShareCount;

    @SerializedName("cldi")
    public String LastDateItem;

    @SerializedName("jcp")
    public String CompanyPhoto;

    @SerializedName("jcn")
    public String CompanyName;

    @SerializedName("jcd")
    public String CompanyDescription;

    @SerializedName("jcfu")
    public String CompanyFriendlyUrl;

    @SerializedName("isl")
    public boolean IsLiked;

    @SerializedName("cpr")
    public int PagedRows;

    /**
     * Key ply fills Y and plx fills X, and both stay strings rather than parsed numbers.
     */
    @SerializedName("ply")
    public String Y;

    @SerializedName("plx")
    public String X;

    @SerializedName("jc")
    public boolean JobClosed;

    /**
     * The id key fills a UUID that is separate from the int IdJob under jid, and it must be
     * standard UUID text.
     */
    @SerializedName("id")
    public UUID Id;

    /**
     * Both validity dates are kept as strings, so no date parsing happens here.
     */
    @SerializedName("vu")
    public String ValidUntil;

    @SerializedName("vf")
    public String ValidFrom;

    @SerializedName("idprog")
    public UUID IdProductGuid;

    @SerializedName("idpro")
    public int IdProduct;

    @SerializedName("jpn")
    public String ProductName;

    @SerializedName("jpd")
    public String ProductDescription;

    @SerializedName("jpfu")
    public String ProductFriendlyUrl;

    @SerializedName("jpp")
    public String ProductPicture;

    @SerializedName("idcompg")
    public UUID IdCompanyGuid;

    @SerializedName("iscc")
    public int IsCompanyCreator;

    @SerializedName("iscm")
    public int IsCompanyManager;

    @SerializedName("ispc")
    public int IsProductCreator;

    @SerializedName("ispp")
    public int IsProductPosition;

    /**
     * Industries and skills arrive as single strings, while tags come as a typed list with a
     * separate count under jctags.
     */
    @SerializedName("jlinds")
    public String IndustriesList;

    @SerializedName("jlskills")
    public String SkillsList;

    @SerializedName("jltags")
    public List<MelrerioTag> JobTags;

    @SerializedName("jctags")
    public int CountTags;

}
