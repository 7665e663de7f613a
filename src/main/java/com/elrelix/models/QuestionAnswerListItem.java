/*
 * Gson model for one answer to a question: answer and question ids, owner name, link, picture and
 * date, text, the viewer's question-owner and answer-owner flags, and correct, best, active and
 * append state. It also carries vote counts and comment paging. Keys start with qaa except the
 * shared qagid, idcomp, idpro, iduser, cc, cpn, cpp and cpr.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class QuestionAnswerListItem {
    @SerializedName("qaagid")
    public UUID IdQAAnswers;

    @SerializedName("qagid")
    public UUID IdQAQuestions;

    @SerializedName("idcomp")
    public UUID IdCompany;

    @SerializedName("idpro")
    public UUID IdProduct;

    @SerializedName("iduser")
    public UUID IdUser;

    @SerializedName("qaaofu")
    public String OwnerFriendlyUrl;

    @SerializedName("qaad")
    public String Description;

    /**
     * Every flag in this model is a primitive boolean, so a missing key reads false.
     */
    @SerializedName("qaaiqo")
    public boolean IsQuestionOwner;

    @SerializedName("qaaiao")
    public boolean IsAnswerOwner;

    @SerializedName("qaaiap")
    public boolean IsAppend;

    @SerializedName("qaaon")
    public String OwnerName;

    @SerializedName("qaaic")
    public boolean IsCorrect;

    @SerializedName("qaaop")
    public String OwnerPicture;

    @SerializedName("qaascd")
    public String ShortOwnerCreateDate;

    @SerializedName("qaaiba")
    public boolean IsBestAnswer;

    @SerializedName("qaaia")
    public boolean IsActive;

    @SerializedName("qaavd")
    public int AnswerDownVoteCount;

    @SerializedName("qaavu")
    public int AnswerUpVoteCount;

    @SerializedName("cc")
    public int CountComments;

    @SerializedName("cpn")
    public int CommentPageNumber;

    @SerializedName("cpp")
    public int CommentPerPage;

    @SerializedName("cpr")
    public int PagedRows;
}
