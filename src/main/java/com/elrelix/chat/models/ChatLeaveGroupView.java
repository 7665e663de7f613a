/*
 * Plain holder of group status, group name, client id and user id.
 */
package com.elrelix.chat.models;

public class ChatLeaveGroupView {
	public boolean GroupStatus;
	public String GroupName;
	public String ClientId;
	public int UserId;
}
