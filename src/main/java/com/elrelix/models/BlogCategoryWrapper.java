/*
 * Maps one blog category from short JSON keys; IsCheck is an int, so a missing bcatic key leaves
 * it 0.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

public class BlogCategoryWrapper {
    @SerializedName("bcatd")
    public String Description;
    @SerializedName("bcatic")
    public int IsCheck;
    @SerializedName("idbcat")
    public int IdBlogCategory;
}
