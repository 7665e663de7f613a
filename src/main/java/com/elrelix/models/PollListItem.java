/*
 * Holds one poll as posted: the poster's profile, text, counts, owning wall ids, visibility,
 * comment paging values and the answers in ListAnswers. Every field is bound to a short JSON key
 * through @SerializedName, so only the annotation value has to match the payload. Primitive int
 * and boolean fields become 0 or false when their key is absent, while Integer ids become null.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class PollListItem {
    @SerializedName("pi")
    public UUID ProfileId;

    @SerializedName("iduser")
    public Integer IdUser;

    @SerializedName("fn")
    public String FullName;

    @SerializedName("fu")
    public String FriendlyUrl;

    @SerializedName("pp")
    public String ProfilePicture;

    @SerializedName("desc")
    public String Description;

    @SerializedName("cl")
    public int CountLikes;

    @SerializedName("pd")
    public String PublishedDate;

    @SerializedName("pdf")
    public String PublishedDateFormated;

    @SerializedName("coutgs")
    public int CountTags;

    @SerializedName("cc")
    public int CountComments;

    @SerializedName("idq")
    public Integer IdQuestion;

    @SerializedName("idsur")
    public Integer IdSurvey;

    @SerializedName("gidq")
    public UUID UUIDQuestion;

    @SerializedName("top")
    public int Typeofposter;

    /**
     * These wall ids are boxed, so null means the key was absent; nothing in this class makes
     * exactly one of them set.
     */
    @SerializedName("iduw")
    public Integer IdUserWall;

    @SerializedName("idcw")
    public Integer IdCompanyWall;

    @SerializedName("idpw")
    public Integer IdProductWall;

    @SerializedName("idew")
    public Integer IdEventsWall;

    @SerializedName("idugw")
    public Integer IdCommunitiesWall;

    @SerializedName("ct")
    public int CreatorType;

    @SerializedName("pvis")
    public int IdTypeOfVisibility;

    @SerializedName("cpn")
    public int CommentPageNumber;

    @SerializedName("cpp")
    public int CommentPerPage;

    @SerializedName("cpr")
    public int PagedRows;

    @SerializedName("idpro")
    public Integer IdProduct;

    @SerializedName("idcomp")
    public Integer IdCompany;

    @SerializedName("cao")
    public boolean CanAddOptions;

    @SerializedName("isl")
    public boolean IsLiked;


    /**
     * Each element is a PollAnswers decoded with its own pl-prefixed keys.
     */
    @SerializedName("lia")
    public List<PollAnswers> ListAnswers;

    @SerializedName("ptags")
    public List<MelrerioTag> ListOfTags;

    @SerializedName("idobjg")
    public UUID IdObjectUUID;

    @SerializedName("pn")
    public String ProductName;

    @SerializedName("cn")
    public String CompanyName;

    @SerializedName("bm")
    public String BlockMode;

    @SerializedName("ia")
    public boolean IsActive;

    @SerializedName("cpl")
    public String CustomPrivacyList;

    /**
     * A primitive boolean here but a Boolean in MyProduct, so an absent key reads false here and
     * null there.
     */
    @SerializedName("isdf")
    public boolean IsDeletedField;

    @SerializedName("cfu")
    public String CreatorFriendlyUrl;

    @SerializedName("crnam")
    public String CreatorName;

    @SerializedName("cldi")
    public String LastDateItem;

    @SerializedName("scou")
    public int ShareCount;
}
