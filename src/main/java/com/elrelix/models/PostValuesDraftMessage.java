/*
 * Request body for a draft message: the same fields as PostValuesNewMessage plus draftMessageId.
 */
package com.elrelix.models;

import java.util.UUID;

public class PostValuesDraftMessage {

    public String ticket;

    public String messageContents;

    public Integer accountType;

    public UUID productId;

    public UUID companyId;

    public UUID draftMessageId;

    public Boolean sent;

    public String suggestionResultSearchOfFriendsJson;

}
