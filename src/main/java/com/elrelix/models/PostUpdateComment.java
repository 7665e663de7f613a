/*
 * Request body for editing a comment on a post, carrying the old and new tag lists together.
 * postType is a primitive int and reads 0 when unset.
 */
package com.elrelix.models;

import java.util.UUID;

public class PostUpdateComment {

    public String idComment;

    public UUID postId;

    public String hashTagsList;

    public String commentsListTags;

    public String newCommentsListTags;

    public String commentContents;

    public String commentRichMedia;

    public String replyToIdComment;

    public int postType;

    public String ticket;
}
