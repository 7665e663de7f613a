/*
 * Event object carrying a WebRTC MediaStream, set once in the constructor and exposed through a
 * getter.
 */
package com.elrelix.calls_implementation.models;

import org.webrtc.MediaStream;

public class OnLocalStreamChangeEvent {
    private MediaStream stream;

    public OnLocalStreamChangeEvent(MediaStream stream) {
        this.stream = stream;
    }

    public MediaStream getStream() {
        return stream;
    }
}
