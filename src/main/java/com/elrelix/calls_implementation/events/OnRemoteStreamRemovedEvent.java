/*
 * Pairs a WebRTC MediaStream with an int user id in final fields set by the constructor and read
 * via getters.
 */
package com.elrelix.calls_implementation.events;

import org.webrtc.MediaStream;

public class OnRemoteStreamRemovedEvent {

    private final MediaStream stream;
    private final int userId;

    public OnRemoteStreamRemovedEvent(MediaStream stream, int userId) {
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
