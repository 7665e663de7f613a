/*
 * Groups a page of WallComment items under lco with the cpr row count and a cldi Date, each bound
 * through a SerializedName key.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class CommentPgWraper {
    @SerializedName("lco")
    public List<WallComment> Comments;

    @SerializedName("cpr")
    public int PagedRows;

    @SerializedName("cldi")
    public Date LastDateItem;
}
