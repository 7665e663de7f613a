/*
 * Holds a draft's recipients, text content and file attachments.
 */
package com.elrelix.models;

import java.util.List;

public class DraftMessage {
    public List<DraftRecipient> RecepientsList;
    public String MessagesContent;
    public List<FileAttachment> FileAttachments;
}
