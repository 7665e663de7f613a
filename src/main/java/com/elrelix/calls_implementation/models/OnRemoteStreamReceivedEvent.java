package com.elrelix.calls_implementation.models;

import org.webrtc.MediaStream;

/**
 * Event pairing a received remote WebRTC MediaStream with the id of the user it belongs to; both
 * values are final and fixed at construction.
 */
public class OnRemoteStreamReceivedEvent {

    private final MediaStream stream;
    private final int userId;

    public OnRemoteStreamReceivedEvent(MediaStream stream, int userId) {
        this.stream = stream;
        this.userId = userId;
    }

    public MediaStream getStream() {
        return stream;
    }

    public int getUserId() {
        return userId;
    }
}
