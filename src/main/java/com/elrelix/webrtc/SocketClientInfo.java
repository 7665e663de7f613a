package com.elrelix.webrtc;

/**
 * Plain mutable holder. Fields start as null, 0 or false until assigned.
 */
public class SocketClientInfo {
    public String socketId; // The id of the socket

    public String profileId; // The id of the profile used

    public int profileIntId; // The int id of the profile

    public String signalId; // The id of the signal

    public boolean isTv;

    public String screenId;

}
