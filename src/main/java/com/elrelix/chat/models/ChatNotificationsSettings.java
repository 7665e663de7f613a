/*
 * Serializable notification preferences; the three mobile flags start true, and the other booleans
 * start false.
 */
package com.elrelix.chat.models;

import java.io.Serializable;

public class ChatNotificationsSettings implements Serializable {
	public Integer IdChatUsers;
	public boolean BrowserNotifications;
	public boolean SoundNotifications;
	public boolean ContactListSorted;
	public boolean SoundMobileNotifications = true;
	public boolean PushMobileNotifications = true;
	public boolean VibrateOnNotification = true;
}
