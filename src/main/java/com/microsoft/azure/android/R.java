package com.microsoft.azure.android;

/**
 * Dummy <code>R</code> class that is only useful for debugging <b>.aar</b> Android library within a
 * sample android application only.
 */
public final class R {

    public static final class string {

        public static final int dummyString = 2131165437;
    }
}
