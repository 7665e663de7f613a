/*
 * Serializable chat user or group model carrying identity, profile, presence, block flags, last
 * message data, group members, owner ids and a TV device list. toString lists a chosen subset of
 * fields, and getStatus never returns null. A new model has showInRecentsTab true and
 * showInPaginatedTab false.
 */
package com.elrelix.chat.models;

import com.elrelix.models.ChatUserTvDevicesModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChatUserViewModel implements Serializable {

	public List<UUID> CGroupList;

    public int IdChatUsers;

    public boolean IsActive;

    public int UserId;

    public String CurrentJob;

    public String Status;

    public String FullName;

    public String FirstName;

    public String FriendlyUrl;

    public String Active;

    public Integer ActiveFrom;

    public boolean IsAfk;

    public boolean HisBlock;

    public boolean MyBlock;

    public long LastActivityInt;

    public String LastMessage;

    public String LastMessageTime;

    public long LastMessageTimeInt;

    public String LastActivity;

    public String LmHtmlContentJson;

    public String ProfilePicture;

    public String UserListName;

    public boolean IsGroup;

    /**
     * GroupId is a String here, while ChatUserClientView holds it as a UUID.
     */
    public String GroupId;

    public UUID ProfileId;

    public int NumUnread;

    public UUID VideoId;

    public ArrayList<ChatUserClientView> groupChatUserList;
    
    public boolean IsOwner;
    public boolean IsRegister;
    public boolean WithPicture;

    public List<UUID> Clients;

    public boolean isDirect;

    public boolean MN;

    public String OrganisationLogo;    
    
    public boolean isLastMessageAttachment = false; // For showing little icon when last message is an attachment
    
    public int CompanyId;
    
    public int ProductId;
    
    public int GroupOwnerId;
    
    public boolean showInRecentsTab = true;
    
    public boolean showInPaginatedTab = false;   
    
    public List<ChatUserTvDevicesModel> ChatTVDeviceList;
    
    public String CallerFullName;
    
    /**
     * Leaves out FriendlyUrl, LmHtmlContentJson, groupChatUserList, Clients, isDirect,
     * OrganisationLogo, isLastMessageAttachment, the company, product and owner ids, both tab
     * flags and CallerFullName.
     */
    @Override
	public String toString() {
		return "ChatUserViewModel [CGroupList=" + CGroupList + ", IdChatUsers=" + IdChatUsers
				+ ", IsActive=" + IsActive + ", UserId=" + UserId + ", CurrentJob=" + CurrentJob + ", Status=" + Status
				+ ", FullName=" + FullName + ", FirstName=" + FirstName
				+ ", Active=" + Active + ", ActiveFrom=" + ActiveFrom + ", IsAfk=" + IsAfk + ", LastActivity=" + LastActivity
				+ ", LastActivityInt=" + LastActivityInt + ", ProfilePicture=" + ProfilePicture + ", UserListName="
				+ UserListName + ", IsGroup=" + IsGroup + ", GroupId=" + GroupId + ", ProfileId=" + ProfileId
				+ ", NumUnread=" + NumUnread + ", VideoId=" + VideoId + ", IsOwner=" + IsOwner + ", IsRegister="
				+ IsRegister + ", WithPicture=" + WithPicture + ", ChatTVDeviceList=" + ChatTVDeviceList + ", MN=" + MN
				+ ", MyBlock=" + MyBlock + ", HisBlock=" + HisBlock
				+ ", LastMessage=" + LastMessage + ", LastMessageTime=" + LastMessageTime + ", LastMessageTimeInt="
				+ LastMessageTimeInt + "]";
	}
	
	/**
	 * Maps a null Status to an empty string so callers can compare or display it without a null
	 * check.
	 */
	public String getStatus() {
    	return this.Status != null ? this.Status : "";
    }

}
