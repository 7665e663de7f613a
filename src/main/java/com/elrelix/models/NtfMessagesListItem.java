/*
 * One message thread entry between an owner and a receiver, with times held as Long values. Owner
 * and receiver ids are Strings, not UUIDs.
 */
package com.elrelix.models;

import java.util.UUID;

public class NtfMessagesListItem {

    public UUID IdMessage;

    public UUID IdParent;

    public Long DateLastReplyI;

    public String OwnerGuid;

    public String OwnerName;

    public String ReciverGuid;

    public String OwnerPicture;

    public String ReciverName;

    public String MessageContents;

    public Long DateCreatedI;

    public Boolean IsUnread;

    public Integer OwnerType;

    public Integer ReciverType;
}
