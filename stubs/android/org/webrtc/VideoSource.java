// Stand-in for org.webrtc.VideoSource (WebRTC library): the source fed by a video capturer.
package org.webrtc;

public class VideoSource {

    private final VideoCapturer capturer;
    private boolean disposed;

    VideoSource(VideoCapturer capturer) {
        this.capturer = capturer;
    }

    /** Releases the source; the capturer is stopped and disposed by its owner. */
    public void dispose() {
        disposed = true;
    }

    @Override
    public String toString() {
        return "VideoSource{" + (disposed ? "disposed" : "live") + ", " + capturer + "}";
    }
}
