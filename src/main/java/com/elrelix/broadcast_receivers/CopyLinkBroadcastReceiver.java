package com.elrelix.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elrelix.solaboratechat.R;

/**
 * Receives the "copy link" menu item of a Custom Tab. The tab sends the page URL as the intent
 * data, and it is put on the clipboard.
 */
public class CopyLinkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getDataString();
        if (url != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Link", url));
            Toast.makeText(context, R.string.libclasses_link_copied, Toast.LENGTH_SHORT).show();
        }
    }
}
