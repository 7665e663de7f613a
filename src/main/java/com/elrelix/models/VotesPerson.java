/*
 * Maps a person who voted on a question answer from short Gson keys to id, profile UUID, name,
 * friendly URL and picture. IdUser and IdQuestionAnswers are Integer and stay null when absent.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

public class VotesPerson implements Serializable {
    @SerializedName("idu")
    public Integer IdUser;
    @SerializedName("idp")
    public UUID IdProfile;
    @SerializedName("fn")
    public String FullName;
    @SerializedName("furl")
    public String FriendlyUrl;
    @SerializedName("pp")
    public String ProfilePicture;
    @SerializedName("idqa")
    public Integer IdQuestionAnswers;

}
