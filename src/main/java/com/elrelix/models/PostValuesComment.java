/*
 * Request body for posting a comment on the object named by idObjectGuid and idObjectType,
 * optionally as a reply to another comment. lastDateItem is a Date, not a String.
 */
package com.elrelix.models;

import java.util.Date;
import java.util.UUID;

public class PostValuesComment {

    public UUID idObjectGuid;

    public String ticket;

    public String commentContents;

    public int idObjectType;

    public String replyToIdComment;

    public Date lastDateItem;

    public String richMediaJson;

    public String hashTagsList;

    public String solGeo;

    public String solAnl;

    public String inlineTagList;

}
