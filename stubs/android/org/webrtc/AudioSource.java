// Stand-in for org.webrtc.AudioSource (WebRTC library): the microphone source behind local audio
// tracks, with the constraints it was made with.
package org.webrtc;

public class AudioSource {

    private final MediaConstraints constraints;
    private boolean disposed;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }

    public void dispose() {
        disposed = true;
    }

    @Override
    public String toString() {
        return "AudioSource{" + (disposed ? "disposed" : "live") + ", " + constraints + "}";
    }
}
