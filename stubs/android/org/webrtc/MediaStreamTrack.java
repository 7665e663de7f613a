// Stand-in for org.webrtc.MediaStreamTrack (WebRTC library): the id, kind and enabled flag shared
// by audio and video tracks.
package org.webrtc;

public class MediaStreamTrack {

    private final String id;
    private final String kind;
    private volatile boolean enabled = true;
    private volatile boolean disposed;

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() {
        return id;
    }

    public String kind() {
        return kind;
    }

    public boolean enabled() {
        return enabled;
    }

    /** Returns false when the track was already disposed. */
    public boolean setEnabled(boolean enable) {
        if (disposed) {
            return false;
        }
        enabled = enable;
        return true;
    }

    public void dispose() {
        disposed = true;
        enabled = false;
    }

    @Override
    public String toString() {
        return kind + ":" + id;
    }
}
