// Stand-in for com.joshdholtz.sentry.R (the Sentry Android client's resource ids): in an app build
// a library's R carries the app's merged ids, so app_name is the app's own string.
package com.joshdholtz.sentry;

public final class R {

    public static final class string {
        public static final int app_name = com.melrerio.mobile.R.string.app_name;

        private string() {
        }
    }

    private R() {
    }
}
