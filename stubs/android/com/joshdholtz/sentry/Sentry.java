// Stand-in for com.joshdholtz.sentry.Sentry (Sentry Android client): captured messages are written
// to the device log instead of being sent to a Sentry server.
package com.joshdholtz.sentry;

import android.util.Log;

public final class Sentry {

    private Sentry() {
    }

    public static void captureMessage(String message) {
        Log.w("Sentry", message);
    }
}
