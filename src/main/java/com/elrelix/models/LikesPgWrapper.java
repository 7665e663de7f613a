/*
 * Gson model holding likes and comments as two lists of the same wrapper type, plus paging values
 * under short keys.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class LikesPgWrapper {
    @SerializedName("lks")
    public List<MelrerioLikesWrapper> Likes;
    @SerializedName("cms")
    public List<MelrerioLikesWrapper> Comments;
    @SerializedName("pr")
    public int PagedRows;
    /**
     * Gson parses ldi into a Date using its configured date format, and unlike the other three
     * fields this one has no getter or setter.
     */
    @SerializedName("ldi")
    public Date LastDateItem;

    public List<MelrerioLikesWrapper> getLikes() {
        return Likes;
    }

    public void setLikes(List<MelrerioLikesWrapper> likes) {
        Likes = likes;
    }

    public List<MelrerioLikesWrapper> getComments() {
        return Comments;
    }

    public void setComments(List<MelrerioLikesWrapper> comments) {
        Comments = comments;
    }

    public int getPagedRows() {
        return PagedRows;
    }

    public void setPagedRows(int pagedRows) {
        PagedRows = pagedRows;
    }
}
