/*
 * Holds a group id, a nullable boxed message type, a device id and a user id.
 */
package com.elrelix.chat.models;

import java.util.UUID;

public class SendMissedMessage {
    public UUID GroupId;
    public Integer MessageType;
    public String UniqueDeviceId;
    public int Userid;
}
