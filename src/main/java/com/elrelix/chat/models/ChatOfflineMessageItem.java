/*
 * Plain holder pairing sender and recipient views with a room, text, type codes, a group flag and
 * the full message model.
 */
package com.elrelix.chat.models;

public class ChatOfflineMessageItem {
	public ChatUserClientView from;
	public ChatUserClientView to;
	public String room;
	public String message;
	public boolean isGroup;
	public int messageType;
	public int messageFrom;
	public ChatMessageModel messageModel;
}
