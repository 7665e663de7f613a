// Stand-in for org.webrtc.VideoTrack (WebRTC library): a video track and the renderers attached
// to it.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {

    private final List<VideoRenderer> renderers = new CopyOnWriteArrayList<VideoRenderer>();

    VideoTrack(String id) {
        super(id, "video");
    }

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
    }

    public void removeRenderer(VideoRenderer renderer) {
        renderers.remove(renderer);
    }

    @Override
    public void dispose() {
        renderers.clear();
        super.dispose();
    }
}
