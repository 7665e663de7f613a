/*
 * Serializable view of a chat contact or group entry, with user and profile ids, names, status,
 * activity times, group membership and unread counts; isChecked starts false.
 */
package com.elrelix.chat.models;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class ChatUserClientView implements Serializable {
	
	public List<UUID> CGroupList;
	public int UserId;
	public Integer ActiveFrom;
	public String FullName;
	public String FirstName;
	public String Status;
	public UUID ProfileId;
	public String ShortName;
	public String ProfilePicture;

	public int LastMessageTimeInt;

	public String Active;
	public List<UUID> Clients;
	public long DateCreated1;
	public long LastActivityInt;
	public long LastActivity1;
	public UUID GroupId;
	public String GroupName;
	public boolean IsDefaultGroupName;
	public boolean IsGroup;
	public boolean IsOwner;
	public boolean WithPicture;
	public boolean IsActive;
	public int NumUnread;
	public int UnreadMessages;
	public boolean IsRegister;
	public String UserListName;
	public UUID VideoId;

	//encapsulation
	private String JobTitle;
	/**
	 * JobTitle has no setter here; this getter returns "-" instead of null.
	 */
	public String getJobTitle() {return this.JobTitle==null?"-":this.JobTitle;}
	
	public boolean isChecked = false;
	
}
