/*
 * Holds the values sent to update a shared post: its contents and tag lists, the post UUID and a
 * visibility type, with no behavior of its own.
 */
package com.elrelix.models;

import java.util.UUID;

public class UpdateShareValues {
    public String ticket;
    public String postContents;
    public String postContentsOrg;
    public String TagList;
    public String NewTagsList;
    public String hashTagsList;
    public UUID idPost;
    public Integer idTypeOfVisibility;
}
