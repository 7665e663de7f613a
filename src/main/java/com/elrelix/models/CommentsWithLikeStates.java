/*
 * Combines a list of LikeStates, a CommentPgWraper page and an int object type, each bound to a
 * short SerializedName key.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentsWithLikeStates {
    @SerializedName("lls")
    public List<LikeStates> likeListForComments;

    @SerializedName("cpw")
    public CommentPgWraper commentPgWraper;

    @SerializedName("cotyp")
    public int objectType;
}
