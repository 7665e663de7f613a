/*
 * Pairs an option string, taken from the name argument, with a message id string.
 */
package com.elrelix.chat.models;

public class ChatActionListiItem {

	public ChatActionListiItem(String name, String messageId) {
		Option = name;
		MessageId = messageId;
	}
	
	public String Option;
	public String MessageId;
	
}
