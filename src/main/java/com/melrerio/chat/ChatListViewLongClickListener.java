/*
 * Long-press handler for one chat message row. It sets isMessageOptionsShown and opens a dialog
 * with Delete, Copy Text and Cancel buttons. Each button goes through a small forwarding listener
 * back to a method here, and a dismiss listener clears the flag again. Delete sends a request to
 * the chat service through the Messenger given at construction, and Copy Text puts the message's
 * rendered content on the clipboard. The message, context and Messenger are fixed per instance, so
 * each listener serves a single row.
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
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.melrerio.mobile.R;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.MelrerioChatHelper;

/**
 * listener to handle clicks for chat actions
 * handles deletion of messages as well as copying of text
 *
 */
public class ChatListViewLongClickListener implements View.OnLongClickListener {

    /**
     * True from the long-press until the dialog is dismissed, and public so callers can check
     * whether the options dialog is open.
     */
    public boolean isMessageOptionsShown;
    private ChatMessageModel messageItem;
    private Context context;
    private Messenger mService;

    public ChatListViewLongClickListener(ChatMessageModel item, Context context, Messenger mService) {
        messageItem = item;
        this.context = context;
        this.mService = mService;

    }

    @Override
    public boolean onLongClick(View v) {

        isMessageOptionsShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MyDialogTheme);
        builder.setMessage("Message Options?");
        builder.setPositiveButton("Delete", DeleteMessageClickListener.create(this));
        builder.setNeutralButton("Copy Text",CopyTextClickListener.create(this));
        builder.setNegativeButton("Cancel",CancelClickListener.create());


        AlertDialog alert = builder.create();
        alert.show();
        // Set after show(). Every button handler calls dismiss(), so this listener runs on each
        // way out and resets the flag.
        alert.setOnDismissListener(OptionsDismissListener.create(this));

        // Returning true marks the long-press as consumed, so the view does not also treat it as a
        // normal click.
        return true;
    }

    final void onDeleteMessageClicked(DialogInterface dialog, int which) {

        // With no service, nothing is sent, but the dialog is still dismissed below.
        if(mService != null) {
            try {

                // IsSend 3 sends ACTION_OFFLINE_MESSAGE with typeAction 2 and ids as strings.
                // Every other value sends DELETE_MESSAGE with the whole model.
                if(messageItem.IsSend == 3) {
                    Log.d("ChatOfflineClckListener", " after checking the messanger");
                    Message msg = Message.obtain(null, MelrerioChatHelper.ACTION_OFFLINE_MESSAGE);


                    msg.getData().putInt("typeAction", 2);
                    msg.getData().putString("group", messageItem.GroupId.toString());
                    msg.getData().putString("messageid", messageItem.MessageId.toString());
                    msg.getData().putBoolean("isGroup", false);

                    mService.send(msg);
                } else {
                    Message msg = Message.obtain(null, MelrerioChatHelper.DELETE_MESSAGE);
                    msg.getData().putBoolean("isGroup", false);
                    msg.getData().putSerializable("messageItem", messageItem);
                    mService.send(msg);
                }

            } catch (RemoteException e) {
                // A failed send is only logged, and the dialog still closes.
                Log.e("ChatListViewLongClickListener", "Failed to send delete message request", e);
            }
        }
        dialog.dismiss();
    }

    final void onCopyTextClicked(DialogInterface dialog, int which) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Content is parsed as HTML, so the clipboard gets the displayed text without tags.
        // "label" is only the clip's description.
        ClipData clip = ClipData.newPlainText("label", Html.fromHtml(messageItem.Content));
        clipboard.setPrimaryClip(clip);
        dialog.dismiss();
    }

    /**
     * Static because cancelling needs no message state, which lets CancelClickListener share one
     * instance across all rows.
     */
    static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final void onOptionsDismissed(DialogInterface dialog) {
        isMessageOptionsShown = false;
    }


}
