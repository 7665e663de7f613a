/*
 * Holds message, group and client UUIDs, plus boxed type and user ids that may be null.
 */
package com.elrelix.chat.models;

import java.util.UUID;

public class SendAckMessage {
    public UUID Id;
    public UUID Messageid;
    public UUID Groupid;
    public Integer Messagetype;
    public UUID Clientid;
    public Integer Userid;
}
