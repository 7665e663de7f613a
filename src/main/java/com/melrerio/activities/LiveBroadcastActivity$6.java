/*
 * Reacts to connectivity broadcasts during the pre-broadcast countdown. When the network drops
 * while the activity is ticking, it stops the countdown and turns the retry button into a shortcut
 * to the system settings screen.
 */
package com.melrerio.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;

class LiveBroadcastActivity$6 extends BroadcastReceiver {
    final LiveBroadcastActivity this$0;

    LiveBroadcastActivity$6(LiveBroadcastActivity this$0) {
        this.this$0 = this$0;
    }

    public void onReceive(Context context, Intent intent) {
        NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
        // A null extra, a network that is connected or connecting, or a countdown that is not
        // running leaves the screen unchanged.
        if (netInfo != null && !netInfo.isConnected() && !netInfo.isConnectedOrConnecting() && this.this$0.isTicking) {
            this.this$0.cdTimer.cancel();
            this.this$0.countingStart.setVisibility(View.GONE);
            this.this$0.rlErrorTicking.setVisibility(View.VISIBLE);
            this.this$0.tvErrorTicking.setText("Live broadcasting hasn't started.\nCheck your internet connection");
            this.this$0.btnStartAgainTicking.setText("Settings");
            // The settings result comes back to the activity under request code 121.
            this.this$0.btnStartAgainTicking.setOnClickListener(v -> LiveBroadcastActivity$6.this.this$0.startActivityForResult(new Intent("android.settings.SETTINGS"), 121));
        }
    }
}
