/*
 * Plain holder of a user id, a name and an IsNew flag.
 */
package com.elrelix.chat.models;

public class ChatGroupUserTView {
	public int UserId;
	public String Name;
	public boolean IsNew;
}
