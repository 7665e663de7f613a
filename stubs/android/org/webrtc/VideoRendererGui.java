// Stand-in for org.webrtc.VideoRendererGui (WebRTC library): lays out video windows, in percent
// of one GLSurfaceView. It keeps each window's place, scaling and mirroring; nothing is drawn
// (no GL, the engine carries no media).
package org.webrtc;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

public class VideoRendererGui {

    /** One window: its rectangle in percent of the view, scaling and mirroring. */
    private static class Window implements VideoRenderer.Callbacks {
        int x;
        int y;
        int width;
        int height;
        RendererCommon.ScalingType scalingType;
        boolean mirror;

        void set(int x, int y, int width, int height, RendererCommon.ScalingType scalingType, boolean mirror) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.scalingType = scalingType;
            this.mirror = mirror;
        }

        @Override
        public String toString() {
            return "Window{" + x + "," + y + " " + width + "x" + height + " " + scalingType + (mirror ? " mirrored" : "") + "}";
        }
    }

    private static GLSurfaceView surface;
    private static final List<Window> windows = new ArrayList<Window>();

    private VideoRendererGui() {
    }

    /** Binds the view; onReady runs on the UI thread once the view is attached and ready. */
    public static synchronized void setView(GLSurfaceView view, Runnable onReady) {
        surface = view;
        windows.clear();
        if (onReady != null) {
            view.post(onReady);
        }
    }

    public static synchronized VideoRenderer.Callbacks create(int x, int y, int width, int height,
                                                              RendererCommon.ScalingType scalingType, boolean mirror) {
        Window window = new Window();
        window.set(x, y, width, height, scalingType, mirror);
        windows.add(window);
        return window;
    }

    public static synchronized void update(VideoRenderer.Callbacks renderer, int x, int y, int width, int height,
                                           RendererCommon.ScalingType scalingType, boolean mirror) {
        ((Window) renderer).set(x, y, width, height, scalingType, mirror);
        if (surface != null) {
            surface.postInvalidate();
        }
    }
}
