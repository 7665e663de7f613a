// Stand-in for org.webrtc.PeerConnectionFactory (WebRTC library): makes the engine's peer
// connections, local streams, sources and tracks. Nothing native is loaded.
package org.webrtc;

import java.util.List;

public class PeerConnectionFactory {

    public static class Options {
    }

    private final Options options;
    private boolean disposed;

    /** The engine needs no set-up here; the answer is always true. */
    public static boolean initializeAndroidGlobals(Object context, boolean initializeAudio,
                                                   boolean initializeVideo, boolean videoHwAcceleration) {
        return true;
    }

    public PeerConnectionFactory() {
        this(null);
    }

    public PeerConnectionFactory(Options options) {
        this.options = options;
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
                                               MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(iceServers, constraints, observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource(capturer);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        // The source is ignored here, so the track is not tied to it; in the WebRTC library the
        // new track carries that source's frames.
        return new VideoTrack(id);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        // Likewise the audio source is ignored.
        return new AudioTrack(id);
    }

    public void dispose() {
        disposed = true;
    }

    @Override
    public String toString() {
        return "PeerConnectionFactory{" + (disposed ? "disposed" : "live") + ", options=" + options + "}";
    }
}
