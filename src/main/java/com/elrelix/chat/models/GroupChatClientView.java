/*
 * Plain group chat holder with name fields, member views, messages, presence and owner data.
 * GroupId, UserId and ProfileId are Strings here, unlike the UUID or int ids in the other models.
 */
package com.elrelix.chat.models;

import java.util.ArrayList;

public class GroupChatClientView {
	public String GroupId;
	public String GroupName;
	public String ShortName;
	public boolean IsGroup;
	public ArrayList<ChatUserClientView> GroupChatUsers;
	public ArrayList<ChatMessageModel> Messages;
	public boolean WithPicture;
	public String FullName;
	public int OwnerId;
	public String Status;
	public String Active;
	public String LastActivity;
	public long LastActivityInt;
	public long LastMessageTimeInt;
	public String UserId;
	public String ProfileId;
	public boolean IsOwner;
	public boolean IsActive;
}
