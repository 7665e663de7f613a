/*
 * Holds one chat user's details as public fields with no logic. LastActivity and LastActivityInt
 * are set separately, and nothing here keeps them in step.
 */
package com.elrelix.chat.models;

import java.util.Date;
import java.util.UUID;

public class MelrerioChatUsers {

    public int IdChatUsers;
    public int Status;
    public String FirstName;
    public String FullName;
    public String CurrentJob;
    public int NumUnread;
    public String ProfilePicture;
    public UUID ProfileId;
    public UUID VideoId;
    public Date LastActivity;
    public long LastActivityInt;
    public int ActiveFrom;
    public boolean IsAfk;
}
