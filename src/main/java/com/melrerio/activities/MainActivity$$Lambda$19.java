/*
 * Sends a view click to a static chat-event handler on MainActivity, so no activity reference is
 * kept.
 */
package com.melrerio.activities;

import android.view.View;
import android.view.View.OnClickListener;

final /* synthetic */ class MainActivity$$Lambda$19 implements OnClickListener {
    /**
     * A field-less listener, so one instance is shared by all callers.
     */
    private static final MainActivity$$Lambda$19 instance = new MainActivity$$Lambda$19();

    private MainActivity$$Lambda$19() {
    }

    public static OnClickListener lambdaFactory$() {
        return instance;
    }

    public void onClick(View view) {
        MainActivity._lambda$initChatEvents$16(view);
    }
}
