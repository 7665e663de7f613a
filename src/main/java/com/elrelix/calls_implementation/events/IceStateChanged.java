/*
 * Pairs an int user id with a WebRTC PeerConnection.IceConnectionState value, both set once in the
 * constructor and exposed through getters, with no setters.
 */
package com.elrelix.calls_implementation.events;

import org.webrtc.PeerConnection;

public class IceStateChanged {

    private int userId;
    private PeerConnection.IceConnectionState iceConnectionState;

    public IceStateChanged(int userId, PeerConnection.IceConnectionState iceConnectionState) {
        this.userId = userId;
        this.iceConnectionState = iceConnectionState;
    }

    public int getUserId() {
        return userId;
    }

    public PeerConnection.IceConnectionState getIceConnectionState() {
        return iceConnectionState;
    }
}
