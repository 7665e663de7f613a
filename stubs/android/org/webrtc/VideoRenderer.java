// Stand-in for org.webrtc.VideoRenderer (WebRTC library): attaches a render target (Callbacks) to
// a video track.
package org.webrtc;

public class VideoRenderer {

    /** A render target: a SurfaceViewRenderer or a window made by VideoRendererGui.create. */
    public interface Callbacks {
    }

    private final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public String toString() {
        return "VideoRenderer{" + callbacks + "}";
    }
}
