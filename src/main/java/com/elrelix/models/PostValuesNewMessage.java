/*
 * Request body for a new message, with account type, a product or company id, and a sent flag.
 */
package com.elrelix.models;

import java.util.UUID;

public class PostValuesNewMessage {

    public String ticket;

    public String messageContents;

    public Integer accountType;

    public UUID productId;

    public UUID companyId;

    public Boolean sent;

    public String suggestionResultSearchOfFriendsJson;

}
