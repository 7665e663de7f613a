/*
 * Serializable chat message record holding ids, sender, content, type, profile text fields,
 * attachments and group data, with itemType starting as Message. The two grouping flags are not
 * set here: the first message of a group shows the profile picture, and the last one shows the
 * time.
 */
package com.elrelix.chat.models;

import com.elrelix.chat.ChatItemViewType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class ChatMessageModel implements Serializable {
    public UUID MessageId;

    public Integer MessageFrom;

    public String Content;

    public Integer MessageType;

    public ChatUserViewModel User;

    public boolean isOfflineMessageBeingResent;

    public long TimeOfSendingI;

    public String CompanyName;
    public String JobTitle;

    public String FromDate;

    public String When;

    public String EducationTitle;

    public String Education;

    public String Skills;

    public int IsSend;
    
    /**
     * transient, so Java serialization skips these flags and a deserialized message has both
     * false.
     */
    public transient boolean isFirstInMessageGroup;
    public transient boolean isLastInMessageGroup;
    
    public ChatItemViewType itemType = ChatItemViewType.Message;
    
    public UUID GroupId;
    
    public String NewUsers;
    
    public ArrayList<UploadFile> Attachments;

    public String City;

    public String Country;
    
    public Integer TotalMessages;
    
    public ArrayList<ChatClientGroupName> NewUsersF;
    
    public boolean shouldShowProfilePicture() {
        return isFirstInMessageGroup;
    }

    public boolean shouldShowChatTime() {
        return isLastInMessageGroup;
    }
    
}
