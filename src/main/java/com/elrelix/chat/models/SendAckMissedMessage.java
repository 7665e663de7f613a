package com.elrelix.chat.models;

import java.util.UUID;

public class SendAckMissedMessage {
    //GUID of the message that was sent
    public UUID Messageid;
    public UUID Groupid;
    /**
     * Userid and Messagetype are boxed Integers and may stay null.
     */
    public Integer Userid;
    public Integer Messagetype;
    public String UniqueDeviceId;
}
