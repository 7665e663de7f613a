/*
 * Broadcast receiver that passes each received broadcast on to up to five registered screens by
 * calling toggleInternetConnection on each one that is set. Screens register through overloaded
 * setActivity methods, one slot per screen type, so a later call to the same overload replaces the
 * earlier screen. Slots left null are skipped, and the intent's contents are never read.
 */
package com.melrerio.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrerio.activities.MainActivity;
import com.melrerio.chat.ChatCreateGroupActivityStep1;
import com.melrerio.chat.ChatGroupChooseContactsActivity;
import com.melrerio.chat.ChatGroupWindowActivity;
import com.melrerio.chat.ChatWindowActivity;

public class NetworkChangeReceiver extends BroadcastReceiver {

	/**
	 * One slot per screen type; each stays null until its setActivity overload is called.
	 */
	private MainActivity activity = null;
	private ChatWindowActivity chatwindowactivity = null;
	private ChatGroupWindowActivity chatgroupwindowactivity = null;
	private ChatCreateGroupActivityStep1 chatCreateGroupActivityStep1 = null;
	private ChatGroupChooseContactsActivity chatGroupChooseContactsActivity = null;

	/**
	 * The argument's compile-time type decides which overload, and so which slot, is filled;
	 * passing null clears that slot and stops its notifications.
	 */
	public void setActivity(MainActivity activity) {
		this.activity = activity;
	}

	public void setActivity(ChatWindowActivity activity) {
		this.chatwindowactivity = activity;
	}

	public void setActivity(ChatGroupWindowActivity activity) {
		this.chatgroupwindowactivity = activity;
	}

	public void setActivity(ChatCreateGroupActivityStep1 activity) {
		this.chatCreateGroupActivityStep1 = activity;
	}

	public void setActivity(ChatGroupChooseContactsActivity activity) {
		this.chatGroupChooseContactsActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Notifies in a fixed order, main screen first and then the chat screens, each
		// independently of the others.
		if (activity != null)
			activity.toggleInternetConnection();
		if (chatwindowactivity != null)
			chatwindowactivity.toggleInternetConnection();
		if (chatgroupwindowactivity != null)
			chatgroupwindowactivity.toggleInternetConnection();
		if (chatCreateGroupActivityStep1 != null)
			chatCreateGroupActivityStep1.toggleInternetConnection();
		if (chatGroupChooseContactsActivity != null)
			chatGroupChooseContactsActivity.toggleInternetConnection();
	}

}
