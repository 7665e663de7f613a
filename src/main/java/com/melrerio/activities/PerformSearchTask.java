/*
 * Runs a chat search when its timer fires. It posts to the main activity's handler, which builds a
 * users-and-groups search message from the trimmed text of the chat search field. The message goes
 * to the chat service, with the application's messenger set as the reply target. The activity's
 * current searchTimerTask is then cancelled.
 */
package com.melrerio.activities;

import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.melrerio.services.ChatService;

import java.util.TimerTask;

class PerformSearchTask extends TimerTask {
    final MainActivity mainActivity;

    PerformSearchTask(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        // Posting moves the work from the Timer's own thread onto the handler's thread, where the
        // activity's view is read.
        this.mainActivity.handler.post(() -> {
            Log.d("MelrerioChatSerice", "performSearch");
            if (MainActivity.globApp.getService() != null) {
                try {
                    Message msg = Message.obtain(null, ChatService.MSG_SEARCH_FOR_USERS_AND_GROUPS);
                    msg.getData().putString("search", this.mainActivity.txtSearchChatUsers.getText().toString().trim());
                    msg.replyTo = MainActivity.globApp.getmMessenger();
                    MainActivity.globApp.getService().send(msg);
                } catch (RemoteException e) {
                }
            }
            // The cancel runs even when no service is bound or the send fails, since
            // RemoteException is ignored.
            this.mainActivity.searchTimerTask.cancel();
        });
    }
}
