/*
 * Click handler for an offline message's resend control in a list. It sends the resend request to
 * the chat service, marks the message as being resent and tells the adapter to redraw. The
 * message, group flag and adapter are fixed at construction, while the Messenger can be swapped
 * later through setmService.
 */
package com.melrerio.chat;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.MelrerioChatHelper;

/**
 * Asks the service to resend an offline message: ACTION_OFFLINE_MESSAGE with typeAction 1. The
 * delete path uses typeAction 2.
 */
public class ChatListViewOfflineClickListener implements View.OnClickListener {
    private ChatMessageModel messageItem;
    /**
     * May be null. Clicks then only log and change nothing.
     */
    private Messenger mService = null;
    private boolean isGroup;
    private ArrayAdapter adapter;

    public ChatListViewOfflineClickListener(ChatMessageModel item, Messenger mService, boolean isGroup, ArrayAdapter adapter) {
        messageItem = item;
        this.isGroup = isGroup;
        this.mService = mService;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (mService != null) {
            try {
                Log.d("ChatOfflineClckListener", " after checking the messanger");
                Message msg = Message.obtain(null, MelrerioChatHelper.ACTION_OFFLINE_MESSAGE);


                msg.getData().putInt("typeAction", 1);
                msg.getData().putString("group", messageItem.GroupId.toString());
                msg.getData().putString("messageid", messageItem.MessageId.toString());
                msg.getData().putBoolean("isGroup", isGroup);

                mService.send(msg);

                // Set only after send() returns, so a RemoteException leaves the flag untouched.
                // The adapter refresh lets the row show the new state.
                messageItem.isOfflineMessageBeingResent = true;

                adapter.notifyDataSetChanged();

            } catch (RemoteException e) {
                Log.d("offlineMessages", "remoteException " + e.getMessage());
            }
        } else {
            Log.d("offlineMessages", "serviceNull");
        }
    }

    /**
     * A replaced Messenger is used only by later clicks.
     */
    public void setmService(Messenger mService) {
        this.mService = mService;
    }
}
