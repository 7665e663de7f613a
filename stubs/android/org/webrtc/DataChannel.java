// Stand-in for org.webrtc.DataChannel (WebRTC library). Only the type is used (as the argument of
// PeerConnection.Observer.onDataChannel); this engine negotiates no data channels, so none is made.
package org.webrtc;

public class DataChannel {

    private DataChannel() {
    }
}
