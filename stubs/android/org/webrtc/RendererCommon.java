// Stand-in for org.webrtc.RendererCommon (WebRTC library): scaling types and renderer events.
package org.webrtc;

public class RendererCommon {

    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL }

    /** Renderer events; passed to SurfaceViewRenderer.init (the callers pass none). */
    public interface RendererEvents {
    }

    private RendererCommon() {
    }
}
