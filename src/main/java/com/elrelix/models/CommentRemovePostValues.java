/*
 * Carries a comment id as a string together with a ticket.
 */
package com.elrelix.models;

public class CommentRemovePostValues {
    public String idComment;
    public String ticket;
}
