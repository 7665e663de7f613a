/*
 * Request body for a reply: account type, optional company or product id, text, parent message id
 * and ticket.
 */
package com.elrelix.models;

import java.util.UUID;

public class PostValuesReply {
    public Integer accountType;
    public UUID companyId;

    public UUID productId;

//    Post values
    public String messageContents;
    public UUID parentMessageId;
    public String ticket;

}
