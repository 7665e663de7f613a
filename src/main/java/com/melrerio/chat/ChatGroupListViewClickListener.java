/*
 * Shows an options dialog when a group chat message is long-pressed. The dialog lets the user
 * delete the message through a service Messenger, copy its text to the clipboard, or cancel. Each
 * listener is built for one message, with the model, the Messenger and a Context used for the
 * dialog and the clipboard. The public isMessageOptionsShown flag is set when the dialog opens and
 * cleared by its dismiss listener, so it tracks whether the options are on screen.
 */
package com.melrerio.chat;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.melrerio.mobile.R;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.MelrerioChatHelper;

public class ChatGroupListViewClickListener implements View.OnLongClickListener {
	/**
	 * The message acted on. Either its ids are read or the whole model is serialized into the
	 * delete request.
	 */
	private ChatMessageModel messageItem;
	/**
	 * May be null. In that case Delete only closes the dialog.
	 */
	private Messenger mService = null;
	public boolean isMessageOptionsShown;
	private Context context;

	public ChatGroupListViewClickListener(ChatMessageModel item,
			Messenger mService, Context context) {
		messageItem = item;
		this.mService = mService;
		this.context = context;
	}

	@Override
	public boolean onLongClick(View v) {
		// Set before the dialog is built. Only the dismiss listener below clears it again.
		isMessageOptionsShown = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.MyDialogTheme);
		builder.setMessage("Message Options?");

		builder.setPositiveButton("Delete",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Delete message request
						if (mService != null) {
							// If mService is null nothing is sent, but the dialog is still
							// dismissed below. A RemoteException is caught and logged, with the
							// same outcome.
							try {
								// IsSend == 3 sends ACTION_OFFLINE_MESSAGE with the group and
								// message ids as strings. Any other value sends DELETE_MESSAGE
								// with the whole model serialized.
								if (messageItem.IsSend == 3) {
									Log.d("ChatOfflineClckListener",
											" after checking the messanger");
									Message msg = Message.obtain(null, MelrerioChatHelper.ACTION_OFFLINE_MESSAGE);
									msg.getData().putInt("typeAction", 2);
									// GroupId and MessageId must be non-null, since toString is
									// called on both.
									msg.getData().putString("group",
											messageItem.GroupId.toString());
									msg.getData().putString("messageid",
											messageItem.MessageId.toString());
									msg.getData().putBoolean("isGroup", true);
									mService.send(msg);
								} else {
									Message msg = Message.obtain(null, MelrerioChatHelper.DELETE_MESSAGE);
									msg.getData().putBoolean("isGroup", true);
									msg.getData().putSerializable(
											"messageItem", messageItem);
									mService.send(msg);
								}
							} catch (RemoteException e) {
								Log.e("ChatOfflineClckListener",
										"Failed to send delete request", e);
							}

						}
						// Dismissing fires the dismiss listener, which resets
						// isMessageOptionsShown.
						dialog.dismiss();
					}
				});

		builder.setNeutralButton("Copy Text",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						// Puts Content on the clipboard as plain text under the label "label".
						android.content.ClipData clip = android.content.ClipData
								.newPlainText("label", messageItem.Content);
						clipboard.setPrimaryClip(clip);

						dialog.dismiss();
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// The dismiss listener goes on the created dialog, not the builder. Every button calls
		// dismiss, and a cancel by back or outside touch also dismisses, so the flag is cleared on
		// each exit path.
		AlertDialog alert = builder.create();
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isMessageOptionsShown = false;
			}

		});
		alert.show();
		// Returning true consumes the long click, so the view does not also treat it as an
		// ordinary click.
		return true;

	}

}
