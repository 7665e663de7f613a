/*
 * One answer option of a poll question, bound to short JSON keys that all start with pl.
 * VotePercentage is a Float, and every field is boxed, so an absent key stays null.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class PollAnswers {

    @SerializedName("plidqa")
    public Integer IdQuestionAnswer;

    @SerializedName("plgidqav")
    public UUID IdQuestionAnswerVotes;

    @SerializedName("plidq")
    public Integer IdQuestion;

    @SerializedName("plades")
    public String ADescription;

    @SerializedName("plv")
    public Integer Vote;

    @SerializedName("plvc")
    public Integer VoteCount;

    @SerializedName("plvp")
    public Float VotePercentage;

    @SerializedName("pltnov")
    public Integer TotalNumberOfVotes;
}
