/*
 * Handles a tap or reply on a push notification. It forwards the push's cnt string and any voice
 * reply to a freshly started MainActivity, then removes that notification and closes itself. It
 * reads the pushBundle and notificationId extras that GcmIntentService put into its launch intent.
 */
package com.melrerio.gcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;
import android.text.TextUtils;

import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;

public class PushHandlerActivity extends Activity {
    protected MelrerioApplication globApp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        globApp = ((MelrerioApplication)this.getApplication());

        Intent mainIntent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task, replacing what
        // was there.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Bundle bundle = extras.getBundle("pushBundle");
            if(bundle != null) {
                String cnt = bundle.getString("cnt");
                CharSequence messageText = getReplyMessageText(getIntent());
                // Reply text is forwarded only when non-empty, so a plain tap carries only
                // push_cnt.
                if(!TextUtils.isEmpty(messageText))
                    mainIntent.putExtra(GcmIntentService.EXTRA_VOICE_REPLY, messageText);
                mainIntent.putExtra("push_cnt", cnt);
            }
        }
        startActivity(mainIntent);

        // Passes this activity because its launch intent carries the notification id that
        // cancelNotification reads.
        GcmIntentService.cancelNotification(this);
        finish();
    }

    /**
     * Reads the voice reply from the intent's remote input results via
     * {@link RemoteInput#getResultsFromIntent(Intent)}.
     * @param intent The {@link Intent} that started this activity
     * @return the reply text, or null if there is none
     */
    private CharSequence getReplyMessageText(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            return remoteInput.getCharSequence(GcmIntentService.EXTRA_VOICE_REPLY);
        }
        return null;
    }
}
