/*
 * Maps one wall comment from short Gson keys, holding author data, content, dates, tags, likes and
 * nested replies. The replies use WallReply, whose fields carry no @SerializedName, so inside that
 * array Gson matches keys to field names instead.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class WallComment implements Serializable {

    @SerializedName("ccid")
    public UUID IdComment;
    @SerializedName("ccuid")
    public  int IdUser;
    @SerializedName("ccpiid")
    public int ProfileIntId;
    @SerializedName("ccpid")
    public UUID ProfileId;
    @SerializedName("ccfn")
    public String FullName;
    @SerializedName("cchp")
    public String HRefProfile;
    @SerializedName("ccpp")
    public String ProfilePicture;
    /**
     * Two date strings are kept: one under ccda and the UTC form under cdutc.
     */
    @SerializedName("ccda")
    public String CommentDate;
    @SerializedName("cdutc")
    public String CommentDateUTC;
    @SerializedName("ccon")
    public String CommentContents;
    @SerializedName("ccofu")
    public String CommentOwnerFriendlyUrl;
    @SerializedName("cclt")
    public List<MelrerioTag> CommentsListTags;
    /**
     * Nested list; each element is deserialized by WallReply field names.
     */
    @SerializedName("ccrpl")
    public List<WallReply> CommentReplies;
    @SerializedName("ccise")
    public boolean CommentIsEdited;
    @SerializedName("ccdc")
    public String DateCreated;
    @SerializedName("ccisl")
    public boolean IsLiked;
    @SerializedName("crm")
    public String CommentRichMedia;
    @SerializedName("ccll")
    public List<MelrerioLikesWrapper> CommentsListLikes;
    /**
     * A separate counter from CommentsListLikes, so the two are not tied to each other and can
     * disagree.
     */
    @SerializedName("cclc")
    public int CounterCommentLikes;
    @SerializedName("ccowt")
    public int CommentOwnerType;
    @SerializedName("cobid")
    public UUID IdObject;
    @SerializedName("ccowd")
    public boolean OwnerDelete;
    @SerializedName("cotyp")
    public int ObjectType;

}
