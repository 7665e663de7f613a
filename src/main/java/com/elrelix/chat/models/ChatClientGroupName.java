/*
 * Serializable group record holding a group name, a user id and the member list.
 */
package com.elrelix.chat.models;

import java.io.Serializable;
import java.util.List;

public class ChatClientGroupName implements Serializable {
	public String GroupName;
	public int UserId;
	public List<ChatUserClientView> Users;
}
