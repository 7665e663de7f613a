/*
 * Holds two public string constants naming server endpoints; both are set to the same value.
 */
package com.melrerio.chat;

public class Constants {
    public static final String PREFERENCE_LOG_POST_URL = "http://chat-server.example:10001/";
    public static final String PREFERENCE_SIGNALR_URL = "http://chat-server.example:10001/";
}
