// Stand-in for org.webrtc.EglBase (WebRTC library): the shared rendering context handed to
// renderers. No EGL context is made (nothing native).
package org.webrtc;

public class EglBase {

    public interface Context {
    }

    private final Context context = new Context() {
    };
    private boolean released;

    private EglBase() {
    }

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
        released = true;
    }

    @Override
    public String toString() {
        return "EglBase{" + (released ? "released" : "live") + "}";
    }
}
