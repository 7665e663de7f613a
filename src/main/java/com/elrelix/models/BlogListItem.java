/*
 * Describes one blog entry as read by Gson, whose SerializedName annotations bind each field to a
 * short JSON key rather than to its Java name. Most fields are boxed Integer or Boolean, so an
 * absent key leaves them null instead of 0 or false. The entry nests lists of comments, likes,
 * tags and categories, and the category list uses a private static nested class that Gson can
 * still fill by reflection.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

public class BlogListItem {
    @SerializedName("bimg")
    public String blogImage;
    @SerializedName("bid")
    public UUID blogGuid;
    @SerializedName("ugid")
    public UUID userGuid;
    @SerializedName("bt")
    public String blogTitle;
    @SerializedName("bci")
    public String coverImage;
    @SerializedName("bc")
    public String blogContents;
    @SerializedName("iduser")
    public Integer userId;
    @SerializedName("pd")
    public String publishedDate;
    @SerializedName("lpd")
    public String longPublishDate;
    @SerializedName("agid")
    public UUID authorGuid;
    @SerializedName("aid")
    public Integer authorIdInt;
    @SerializedName("ap")
    public String authorPicture;
    @SerializedName("an")
    public String authorName;
    @SerializedName("bisp")
    public Boolean isPublished;
    @SerializedName("bspub")
    public Boolean showPublic;
    @SerializedName("cpl")
    public String customPrivacyList;
    @SerializedName("cc")
    public Integer countComments;
    @SerializedName("cl")
    public Integer countLikes;
    @SerializedName("scou")
    public Integer shareCount;
    @SerializedName("fu")
    public String friendlyUrl;
    @SerializedName("isl")
    public Boolean isLiked;
    @SerializedName("iss")
    public Boolean isSaved;
    /**
     * Starts as an empty string, and stays empty when the JSON has no bajt key, because the
     * implicit no-arg constructor runs the initializer before fields are bound.
     */
    @SerializedName("bajt")
    public String authorWorkPosition = "";
    /**
     * BigDecimal keeps the rating's decimal digits exactly as they appear in the JSON.
     */
    @SerializedName("rg")
    public BigDecimal ratingGrade;
    @SerializedName("rc")
    public Integer ratingCount;
    @SerializedName("fbt")
    public String friendlyBlogTitle;
    @SerializedName("lco")
    public List<WallComment> listComments;
    @SerializedName("bll")
    public List<MelrerioLikesWrapper> blogLikeList;
    @SerializedName("isdf")
    public Boolean isDeletedField;
    @SerializedName("at")
    public Integer authorType;
    @SerializedName("cpp")
    public Integer commentPerPage;
    @SerializedName("cpn")
    public Integer commentPageNumber;
    @SerializedName("ae")
    public Boolean allowEdit;
    @SerializedName("bcatl")
    public List<BlogCategoryList> blogCategoryList;
    @SerializedName("cpr")
    public Integer pagedRows;
    @SerializedName("ct")
    public Integer countTags;
    @SerializedName("btgs")
    public List<MelrerioTag> blogTags;
    @SerializedName("pvis")
    public Integer typeOfVisibilityId;
    @SerializedName("cldi")
    public String lastDateItem;

    /**
     * Private, so code outside BlogListItem cannot name this element type; Gson fills it from the
     * idbcat and bcatd keys.
     */
    private static class BlogCategoryList {
        @SerializedName("idbcat")
        public Integer blogCategoryId;
        @SerializedName("bcatd")
        public String blogCategoryDescription;
    }
}
