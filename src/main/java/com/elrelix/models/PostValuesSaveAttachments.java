/*
 * Request body that attaches files, passed as one String, to a message id, along with the ticket.
 */
package com.elrelix.models;

import java.util.UUID;

public class PostValuesSaveAttachments {

    public String ticket;

    public UUID messageId;

    public String msgFiles;



}
