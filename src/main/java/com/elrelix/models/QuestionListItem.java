/*
 * Gson model for one row in a question list. It sits question fields (title, asker, solver,
 * visibility, follow and share counts) beside fields read from the answer keys that
 * QuestionAnswerListItem uses (answer id, owner link and picture, answer votes and flags). Flags
 * are primitive booleans here, so a missing key reads false, whereas QAQuestionWrapper keeps null.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class QuestionListItem {
    @SerializedName("qagid")
    public UUID IdQAQuestions;

    @SerializedName("qascgid")
    public UUID IdCompanySolver;

    @SerializedName("qasugid")
    public UUID IdUserSolver;

    @SerializedName("qaspgid")
    public UUID IdProductSolver;

    @SerializedName("qaagid")
    public UUID IdQAAnswers;

    @SerializedName("idcomp")
    public UUID IdCompany;

    @SerializedName("iduser")
    public UUID IdUser;

    @SerializedName("idpro")
    public UUID IdProduct;

    @SerializedName("qaa")
    public String Asker;

    @SerializedName("qaafu")
    public String AskerFriendlyUrl;

    @SerializedName("cowid")
    public Integer IdCommunitiesWall;

    /**
     * Description reads the answer key qaad, not the question key qad that QAQuestionWrapper uses,
     * so it holds whatever text is sent under qaad.
     */
    @SerializedName("qaad")
    public String Description;

    @SerializedName("cwid")
    public Integer IdCompanyWall;

    @SerializedName("qadcf")
    public String DateCreatedFull;

    @SerializedName("qafu")
    public String QusetionFriendlyUrl;

    @SerializedName("uwid")
    public Integer IdUserWall;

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

    @SerializedName("qat")
    public String Title;

    @SerializedName("qafs")
    public boolean QAFollowStatus;

    @SerializedName("qais")
    public boolean IsSolved;

    @SerializedName("qaaic")
    public boolean IsCorrect;

    @SerializedName("qaim")
    public boolean IsMe;

    @SerializedName("qaaiap")
    public boolean IsAppend;

    @SerializedName("qavis")
    public int IdTypeOfVisibility;

    @SerializedName("qascd")
    public String ShortOwnerCreateDate;

    /**
     * IsOwner stays a boxed Integer and can be null, unlike the boolean flags beside it.
     */
    @SerializedName("qaio")
    public Integer IsOwner;

    @SerializedName("qavd")
    public int NumberOfVotesDown;

    @SerializedName("qavu")
    public int NumberOfVotesUp;

    /**
     * Two vote pairs live here: NumberOfVotesUp and NumberOfVotesDown use the question keys, and
     * these two use the answer keys; all four default to 0.
     */
    @SerializedName("qaavd")
    public int AnswerDownVoteCount;

    @SerializedName("qaavu")
    public int AnswerUpVoteCount;

    @SerializedName("cpp")
    public int CommentPerPage;

    /**
     * OwnerName uses the question key qaon, while OwnerFriendlyUrl and OwnerPicture use answer
     * keys, so the name and the link come from different keys.
     */
    @SerializedName("qaon")
    public String OwnerName;

    @SerializedName("qaaofu")
    public String OwnerFriendlyUrl;

    @SerializedName("pwid")
    public Integer IdProductWall;

    @SerializedName("qacpl")
    public String CustomPrivacyList;

    @SerializedName("qaaop")
    public String OwnerPicture;

    @SerializedName("ewid")
    public Integer IdEventsWall;

    @SerializedName("cc")
    public int CountComments;

    @SerializedName("cpn")
    public int CommentPageNumber;

    @SerializedName("qaac")
    public int AnswerCounts;

    @SerializedName("qafc")
    public int QuestionFollowCounts;

    @SerializedName("qasc")
    public int ShareCount;

    /**
     * The comment keys cc, cpn, cpp and cpr match those in both QAQuestionWrapper and
     * QuestionAnswerListItem.
     */
    @SerializedName("cpr")
    public int PagedRows;

    @SerializedName("qaaia")
    public boolean IsActive;

    @SerializedName("qaaiqo")
    public boolean IsQuestionOwner;

    @SerializedName("qaaiao")
    public boolean IsAnswerOwner;

    @SerializedName("qaaiba")
    public boolean IsBestAnswer;
}
