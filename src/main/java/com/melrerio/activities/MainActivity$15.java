/*
 * Endless-scroll listener for the Contacts chat list: when more rows are wanted it asks the
 * activity for the next page and shows a bottom progress bar.
 */
package com.melrerio.activities;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;

import com.melrerio.utils.EndlessChatScrollListener;
import com.elrelix.models.ChatListType;

class MainActivity$15 extends EndlessChatScrollListener {
    final /* synthetic */ MainActivity this$0;

    MainActivity$15(MainActivity mainActivity, LinearLayoutManager layoutManager, boolean enabled) {
        super(layoutManager, enabled);
        this.this$0 = mainActivity;
    }

    public void onLoadMore(int pageIndex) {
        // Returns false when no request went out; that case is handled by the delayed failure
        // report below.
        boolean requestSent = this.this$0.getNextPageUsersInChat(pageIndex, ChatListType.Contacts);
        // The progress bar is added whether or not the request was sent.
        this.this$0.chatContactsAdapter.addBottomProgressBar();
        if (!requestSent) {
            // new Handler() uses the calling thread's looper, so this method must run on a thread
            // that has one; after 1000 ms the page is reported as failed.
            new Handler().postDelayed(MainActivity$15$$Lambda$1.lambdaFactory$(this, pageIndex), 1000);
        }
    }

    final void _lambda$onLoadMore$0(int pageIndex) {
        this.this$0.notifyChatListGetNewPageFailed(ChatListType.Contacts, pageIndex);
    }
}
