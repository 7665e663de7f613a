// Stand-in for org.webrtc.RtpReceiver (WebRTC library): the receiving side of one remote track,
// handed to PeerConnection.Observer.onAddTrack.
package org.webrtc;

public class RtpReceiver {

    private final MediaStreamTrack track;

    RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    @Override
    public String toString() {
        return "RtpReceiver{" + track + "}";
    }
}
