/*
 * Public-field model of one message: ids, sender details, contents, state flags, recipients and
 * attachments, with no behavior.
 */
package com.elrelix.models;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MessagesWrapperPublic {
    public Integer IdUser;
    /**
     * The creation time is held both as strings and as a long.
     */
    public String DateCreated;
    public String DateCreatedDescriptive;
    /**
     * Boxed ids here can be null, while counts such as RowNum default to 0.
     */
    public Integer SenderId;
    public Integer SenderType;
    public String MessageContents;
    public long DateCreatedLong;
    public UUID IdMessage;
    public UUID IdMessageRecipients;
    /**
     * Sender details repeat for three kinds: user, product and company each have a name, a
     * picture, an int id and a UUID.
     */
    public String SenderUserPicture;
    public Integer SenderUserId;
    public UUID SenderUserGuid;
    public String SenderUserName;
    public String SenderPicture;
    public int RowNum;
    public boolean IsUnread;
    public boolean IsSent;
    public boolean IsArchived;
    public int NumberOfRecipients;
    public String SenderProductName;
    public String SenderProductPicture;
    public Integer SenderProductId;
    public UUID SenderProductGuid;
    public String SenderCompanyName;
    public String SenderCompanyPicture;
    public Integer SenderCompanyId;
    public UUID SenderCompanyGuid;
    public String SenderName;
    public String ProfileUrl;
    public List<FileAttachment> FileAttachments;
    public String SenderUserFullName;
    /**
     * Recipients appear twice, once as typed MsgRecipient entries and once as plain string maps.
     */
    public List<MsgRecipient> RecepientsList;
    public int UnreadChildMessages;
    public List<Map<String, String>> Recepients;
    public int MessageAttachmentsCount;
    public boolean IsDeleted;
    public UUID IdParent;
    public int TypeOfMessages;
    public boolean IsSpam;
    public boolean ShowSenderUserName;
}
