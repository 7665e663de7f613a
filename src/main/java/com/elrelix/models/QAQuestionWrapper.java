/*
 * Gson model for the header of one question view. It holds the question's ids, asker, owner,
 * title, text, image, dates, visibility and custom privacy list, and the company, user or product
 * that solved it. It also carries tags, votes, share, answer and follow counts, and a first page
 * of comments with its paging values. Each field is read from the short key in its
 * @SerializedName, and many of those keys also appear in QuestionListItem. QuestionListItemWrapper
 * holds one instance of this model under QuestionViewHeader.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class QAQuestionWrapper {
    @SerializedName("qagid")
    public UUID IdQAQuestions;

    @SerializedName("qascgid")
    public UUID IdCompanySolver;

    @SerializedName("qasugid")
    public UUID IdUserSolver;

    @SerializedName("qaspgid")
    public UUID IdProductSolver;

    @SerializedName("idcomp")
    public UUID IdCompany;

    @SerializedName("idpro")
    public UUID IdProduct;

    @SerializedName("iduser")
    public UUID IdUser;

    @SerializedName("qaa")
    public String Asker;

    /**
     * Tags arrive as nested MelrerioTag objects, and a missing key leaves the list null, not
     * empty.
     */
    @SerializedName("lqatgs")
    public List<MelrerioTag> MelrerioTagsList;

    @SerializedName("qaafu")
    public String AskerFriendlyUrl;

    @SerializedName("cowid")
    public Integer IdCommunitiesWall;

    @SerializedName("qad")
    public String Description;

    @SerializedName("cwid")
    public Integer IdCompanyWall;

    @SerializedName("qadc")
    public String DateCreated;

    @SerializedName("qadcf")
    public String DateCreatedFull;

    @SerializedName("qafu")
    public String QusetionFriendlyUrl;

    @SerializedName("qafs")
    public Boolean QAFollowStatus;

    @SerializedName("qascfu")
    public String CompanySolverFriendlyUrl;

    @SerializedName("qascn")
    public String CompanySolverName;

    @SerializedName("qasufn")
    public String UserSolverFullName;

    @SerializedName("qasufu")
    public String UserSolverFriendlyUrl;

    @SerializedName("qaspfu")
    public String ProductSolverFriendlyUrl;

    @SerializedName("qaspn")
    public String ProductSolverName;

    /**
     * Boxed Booleans such as IsSolved and IsAppend stay null when their key is missing, while the
     * int counts and votes default to 0.
     */
    @SerializedName("qais")
    public Boolean IsSolved;

    @SerializedName("qaiap")
    public Boolean IsAppend;

    @SerializedName("qavis")
    public int IdTypeOfVisibility;

    @SerializedName("qascd")
    public String ShortOwnerCreateDate;

    @SerializedName("qimg")
    public String QuestionImage;

    /**
     * IsOwner is a nullable Integer, unlike the Boolean IsMe and IsActive.
     */
    @SerializedName("qaio")
    public Integer IsOwner;

    @SerializedName("qavd")
    public int NumberOfVotesDown;

    @SerializedName("qavu")
    public int NumberOfVotesUp;

    @SerializedName("qat")
    public String Title;

    @SerializedName("qaon")
    public String OwnerName;

    @SerializedName("pwid")
    public Integer IdProductWall;

    @SerializedName("qacpl")
    public String CustomPrivacyList;

    @SerializedName("ewid")
    public Integer IdEventsWall;

    /**
     * Comments, CommentPageNumber, CommentPerPage, PagedRows and LastDateItem together describe
     * the loaded comment page. LastDateItem is a raw String here, whereas QACommentPgWraper holds
     * a Date.
     */
    @SerializedName("lco")
    public List<WallComment> Comments;

    @SerializedName("qasc")
    public int ShareCount;

    @SerializedName("cc")
    public int CountComments;

    @SerializedName("qaac")
    public int AnswerCounts;

    @SerializedName("qafc")
    public int QuestionFollowCounts;

    @SerializedName("uwid")
    public Integer IdUserWall;

    @SerializedName("cpn")
    public int CommentPageNumber;

    @SerializedName("cpp")
    public int CommentPerPage;

    @SerializedName("cpr")
    public int PagedRows;

    @SerializedName("cldi")
    public String LastDateItem;

    @SerializedName("qaim")
    public Boolean IsMe;

    @SerializedName("qaia")
    public Boolean IsActive;
}
