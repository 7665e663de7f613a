// Stand-in for org.webrtc.SurfaceViewRenderer (WebRTC library): the SurfaceView video tracks
// render into. It keeps its rendering settings; no frames arrive (the engine carries no media).
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoRenderer.Callbacks {

    private EglBase.Context sharedContext;
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private boolean mirror;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the arguments are stored; the library's init also starts an EGL rendering thread, and
     * its release stops it.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.sharedContext = sharedContext;
        this.rendererEvents = rendererEvents;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
        requestLayout();
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void release() {
        sharedContext = null;
        rendererEvents = null;
    }

    @Override
    public String toString() {
        return "SurfaceViewRenderer{" + scalingType + (mirror ? ", mirrored" : "")
                + (sharedContext == null ? "" : ", initialised") + "}";
    }
}
