package com.elrelix.utils;

/**
 * All call-related log lines share this tag so they can be filtered together.
 */
public class LogTag {
    /**
     * Tag used to log video/audio call messages
     */
    public static final String CALLS = "WebRtc_calls";
}
