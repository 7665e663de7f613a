/*
 * Runs off the main thread. It asks the chat application to bind its service, then polls
 * getService every two seconds and calls the listener's refreshChat once a service is present.
 */
package com.melrerio.chat;

import android.os.AsyncTask;

import com.elrelix.ChatApplication;
import com.elrelix.interfaces.ChatHelperListener;

/**
 * Binds the chat service, waits until it is available and then refreshes the chat.
 */
public class ChatServicesStarterAsyncTask extends AsyncTask<Void, Void, Void> {

    private ChatHelperListener chatHelperListener;

    private ChatApplication globApp = null;

    public ChatServicesStarterAsyncTask(ChatHelperListener chatHelperListener, ChatApplication globApp) {
        this.chatHelperListener = chatHelperListener;
        this.globApp = globApp;
    }

    @Override
    protected Void doInBackground(Void... params) {

        globApp.doBindService();

        while (globApp.getService() == null) {
            try {
                // Polling continues after an interrupt, which is only printed.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (globApp.getService() != null) {
            // refreshChat is called on this background thread, not on the UI thread.
            chatHelperListener.refreshChat();
        }

        return null;
    }


}
