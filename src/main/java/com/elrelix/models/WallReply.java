/*
 * Holds one reply to a wall comment. It has no @SerializedName, so Gson keys must equal the field
 * names, and the ids here are Strings, not UUIDs.
 */
package com.elrelix.models;

import java.util.List;

public class WallReply {
    public String IdReply;
    public int IdUser;
    public String FullName;
    public String ProfileId;
    public String FriendlyUrl;
    public int ProfileIntId;
    public String ProfilePicture;
    public String CommentDate;
    public String CommentContents;
    public String CommentOwnerParentFriendlyUrl;
    public List<MelrerioTag> CommentsListTags;
    public boolean IsEdited ;
    public String DateCreated;
    public boolean IsLiked;
    public int CommentOwnerType;
    public String RichMedia;
    public int Owner;
    public int CounterCommentLikes;
    public boolean CommentAdmin;
}
