/*
 * Request body for saving a message draft; attachments, reference tags and friend suggestions each
 * travel as a ready-made JSON string.
 */
package com.elrelix.models;

public class PostValuesSaveDraftMessage {
    public String currentAttachmentsJson;

    public String draftMessageId;

    public String messageContent;

    public String referenceTagsJson;

    public String suggestionResultSearchOfFriendsJson;

    public String ticket;

}
